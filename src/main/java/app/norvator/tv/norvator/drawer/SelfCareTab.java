/*
 * Drawer entry that opens WebPageActivity on a given URL and is logged as selfcare_page.
 */
package app.norvator.tv.norvator.drawer;

import android.app.Activity;
import android.os.Bundle;

import app.norvator.tv.norvator.webpage.WebPageActivity;

import nl.wellaria.gelsennettv.R;

public class SelfCareTab implements DrawerElement {

    private final String name;
    private final Bundle extras;

    public SelfCareTab(String name, String url) {
        // Built once, and every getExtras call returns this same instance. openTab copies it into
        // the launch intent, which gives the web page its URL under webPageUrl and a title string
        // resource id under pageTitle.
        this.extras = new Bundle();
        extras.putString("webPageUrl", url);
        extras.putInt("pageTitle", R.string.tab_self_care_name);
        this.name = name;
    }

    @Override
    public boolean isCategory() {
        return false;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ElementType2 getType() {
        return ElementType2.SELFCARE;
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return WebPageActivity.class;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public String getStatsName() {
        return "selfcare_page";
    }
}
