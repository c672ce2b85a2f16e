// Stand-in for android.support.v7.mediarouter.R (the resource ids of the support library
// mediarouter-v7, not served): only the styleable the app reads. The stand-in MediaRouteButton
// reads no attribute, so the array is empty.
package android.support.v7.mediarouter;

public final class R {
    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] MediaRouteButton = {};
    }
}
