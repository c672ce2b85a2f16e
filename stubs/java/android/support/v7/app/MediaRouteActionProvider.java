// Stand-in for android.support.v7.app.MediaRouteActionProvider (support library mediarouter-v7,
// not served): only the members the app uses. It shows a MediaRouteButton, which finds no route.
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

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
}
