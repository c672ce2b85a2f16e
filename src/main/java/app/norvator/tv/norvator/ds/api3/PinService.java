/*
 * Reactive PIN operations keyed by a page id: requestCode yields a String, and verifyPin yields a
 * Boolean.
 */
package app.norvator.tv.norvator.ds.api3;

import io.reactivex.Maybe;

public interface PinService {
    Maybe<String> requestCode(String pinPageId);

    Maybe<Boolean> verifyPin(String pinPageId, String code, String validationUrl);
}
