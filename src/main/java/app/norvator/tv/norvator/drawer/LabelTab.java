/*
 * A heading row in the drawer that carries only a display name. DrawerController returns early on
 * LABEL taps, so this row's null activity class, extras and stats name are never used on that
 * path.
 */
package app.norvator.tv.norvator.drawer;

import android.app.Activity;
import android.os.Bundle;

public class LabelTab implements DrawerElement {
    private final String mName;

    public LabelTab(final String name) {
        this.mName = name;
    }

    @Override
    public boolean isCategory() {
        return false;
    }

    @Override
    public Bundle getExtras() {
        return null;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public ElementType2 getType() {
        return ElementType2.LABEL;
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return null;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public String getStatsName() {
        return null;
    }
}
