/*
 * Drawer entry leading to the login screen, with a name and a selected flag fixed at construction.
 */
package app.norvator.tv.norvator.drawer;

import android.app.Activity;
import android.os.Bundle;

import app.norvator.tv.norvator.login.LoginActivity;

class LogoutTab implements DrawerElement {

    private final String name;
    private final boolean selected;

    public LogoutTab(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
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
        return name;
    }

    @Override
    public ElementType2 getType() {
        // LOGOUT makes DrawerController call logout() before its delayed open, so neither
        // getActivityClass nor the select_logout stats name is read on that tap path.
        return ElementType2.LOGOUT;
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public String getStatsName() {
        return "select_logout";
    }
}
