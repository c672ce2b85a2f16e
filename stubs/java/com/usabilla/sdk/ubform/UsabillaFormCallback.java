// Stand-in for com.usabilla.sdk.ubform.UsabillaFormCallback (Usabilla feedback SDK, served by no
// registry): what the SDK tells the screen that asked for a feedback form.
package com.usabilla.sdk.ubform;

import android.support.v4.app.Fragment;

public interface UsabillaFormCallback {

    /** The form, as a fragment for the screen to show. */
    void formLoadSuccess(Fragment form);

    /** No form could be had for the form id. */
    void formLoadFail();
}
