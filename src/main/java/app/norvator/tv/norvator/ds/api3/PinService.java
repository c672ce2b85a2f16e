package app.norvator.tv.norvator.ds.api3;

import b.b.j_2;

/**
 * Requests and checks PIN codes, each call keyed by a pin page id.
 */
public interface PinService {
    j_2<String> requestCode(String pinPageId);

    j_2<Boolean> verifyPin(String pinPageId, String code, String validationUrl);
}
