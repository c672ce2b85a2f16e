// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics kit, not served on Maven Central):
// only what the app calls (the constructor handed to Fabric.with). It records and sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
