/*
 * Forwards the drawer CheckedTextView's check-change callback to a Listener. The view and its new
 * checked state are passed on together with the source id fixed at construction, so one listener
 * can route events from several views.
 */
package android.databinding.generated.callback;
public final class CheckedChangeListener implements app.norvator.tv.norvator.drawer.CheckedTextView.CheckedChangeListener {
    final Listener mListener;
    final int mSourceId;
    public CheckedChangeListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onCheckedChanged(android.view.View callbackArg_0, boolean callbackArg_1) {
        mListener._internalCallbackOnCheckedChanged(mSourceId , callbackArg_0, callbackArg_1);
    }
    public interface Listener {
        void _internalCallbackOnCheckedChanged(int sourceId , android.view.View callbackArg_0, boolean callbackArg_1);
    }
}
