// Stand-in for com.google.android.gms.cast.framework.OptionsProvider (Google Cast SDK, not served
// for the support library): the interface the app's options provider implements.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {

    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
