/*
 * Drawer row that opens WebPageActivity on the FAQ URL. It is typed SELFCARE so DrawerAdapter
 * keeps it clickable, and it is never marked selected.
 */
package app.norvator.tv.norvator.drawer;

import android.app.Activity;
import android.os.Bundle;

import app.norvator.tv.norvator.webpage.WebPageActivity;

import nl.wellaria.gelsennettv.R;

public class FaqDrawerItem implements DrawerElement {

    /**
     * Filled once in the constructor and returned as is by getExtras.
     */
    private final Bundle extras = new Bundle();
    private final String name;

    public FaqDrawerItem(String name, String webUrl) {
        extras.putString("webPageUrl", webUrl);
        // Stores the string resource id of the title, not the text itself.
        extras.putInt("pageTitle", R.string.tab_faq_name);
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
