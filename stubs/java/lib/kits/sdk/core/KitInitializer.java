// Stand-in for lib.kits.sdk.core.KitInitializer (a kit starter in no served artifact): only the
// member the app calls. It hands the kits to the Fabric stand-in, which starts nothing.
package lib.kits.sdk.core;

import android.content.Context;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public final class KitInitializer {

    private KitInitializer() {
    }

    public static void initialize(Context context, Kit... kits) {
        Fabric.with(context, kits);
    }
}
