// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served on Maven Central): the type that
// Fabric.with takes; the kits of the stand-in do nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
