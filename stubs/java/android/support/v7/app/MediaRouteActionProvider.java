// Stand-in for android.support.v7.app.MediaRouteActionProvider (support library mediarouter-v7,
// not served): only the members the app uses. It shows a MediaRouteButton, and, as the real one,
// decides the menu item's visibility: shown while a route exists. The routes are the cast devices
// of the Cast stand-in (CastContext), the one provider of routes here.
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

import com.google.android.gms.cast.framework.CastContext;

public class MediaRouteActionProvider extends ActionProvider {

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        return onCreateMediaRouteButton();
    }

    public MediaRouteButton onCreateMediaRouteButton() {
        return new MediaRouteButton(getContext());
    }

    @Override
    public boolean overridesItemVisibility() {
        return true;
    }

    @Override
    public boolean isVisible() {
        try {
            return CastContext.getSharedInstance(getContext()).getDevice() != null;
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
