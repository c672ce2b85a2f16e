// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services, not served
// for the support library): only the member the app calls.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
