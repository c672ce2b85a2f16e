// Stand-in for com.crashlytics.android.core.CrashlyticsCore (Crashlytics core kit, not served on
// Maven Central): only what the app calls (the constructor of the kit handed to Fabric.with).
// It records and sends nothing.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
}
