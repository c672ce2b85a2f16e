// Stand-in for android.support.v7.app.MediaRouteButton (support library mediarouter-v7, not
// served): only the members the app uses. It draws its remote indicator (the theme's
// mediaRouteButtonStyle gives the default), and a tap opens the route chooser: a dialog listing the
// cast device of the Cast stand-in; picking it starts a session there. While a session is connected
// the tap offers to stop casting instead.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

public class MediaRouteButton extends View {

    private Drawable remoteIndicator;

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        // The library's attribute, merged into the app's resources as the library's R would be.
        this(context, attrs, context.getResources().getIdentifier("mediaRouteButtonStyle", "attr", context.getPackageName()));
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }

    public void setRemoteIndicatorDrawable(Drawable d) {
        remoteIndicator = d;
        setBackground(d);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        CastContext castContext = CastContext.getSharedInstance(getContext());
        SessionManager sessions = castContext.getSessionManager();
        CastSession session = sessions.getCurrentCastSession();
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        if (session != null && session.isConnected()) {
            dialog.setTitle(session.getCastDevice().getFriendlyName())
                    .setPositiveButton("Stop casting", (d, which) -> sessions.endCurrentSession(true));
        } else {
            CastDevice device = castContext.getDevice();
            if (device == null) return true;
            dialog.setTitle("Cast to")
                    .setItems(new CharSequence[]{device.getFriendlyName()}, (d, which) -> sessions.startSession(device));
        }
        dialog.show();
        return true;
    }
}
