// Stand-in for com.google.android.gms.cast.framework.SessionProvider (Google Cast SDK, not served
// for the support library): named by OptionsProvider only.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
