// Stand-in for com.google.android.gms.cast.framework.CastButtonFactory (Google Cast SDK, not served
// for the support library): only the member the app calls. No cast route exists here, so the menu
// item is hidden and handed back.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) throw new IllegalArgumentException("menu has no item " + menuResourceId);
        item.setVisible(false);
        return item;
    }
}
