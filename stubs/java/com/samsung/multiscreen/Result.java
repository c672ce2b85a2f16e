// Stand-in for com.samsung.multiscreen.Result (Samsung SmartView / MSF SDK, not served): the
// callback the app implements.
package com.samsung.multiscreen;

public interface Result<T> {
    void onSuccess(T result);

    void onError(Error error);
}
