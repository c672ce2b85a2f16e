package app.norvator.tv.norvator.tabs;

import android.content.Context;
import android.os.Bundle;

import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView;
import app.norvator.tv.norvator.base_for_views.ListStateLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * One of the pages in the tabbed view.
 */
public abstract class TabPage extends ListStateLayout {

    public static final String BUNDLE_SCROLL = "scroll";
    public static final String BUNDLE_FILTERED_DATE = "current_date_filter";

    /**
     * The arguments bundle is not passed to the superclass; subclasses that need it must read it
     * themselves.
     */
    public TabPage(Context context, Bundle arguments) {
        super(context);
    }

    /**
     * Used when the TabsView has to update the arguments of the TabPage
     *
     * @param bundle The new arguments
     */
    public void onBundleUpdate(Bundle bundle) {
    }

    /**
     * Called when the TabsView is saving the state of the TabPage
     *
     * @param bundle The state to save
     */
    public void onSaveState(Bundle bundle) {
        EmptyableRecyclerView recyclerView = getRecycler();
        if (recyclerView != null) {
            // Nothing is written without a recycler, so a later restore reads the missing key as 0
            // and scrolls to the top.
            int position = recyclerView.getScrollPosition();
            bundle.putInt(BUNDLE_SCROLL, position);
        }
    }

    /**
     * Restores the scroll position of the list
     *
     * @param bundle The saved state
     */
    public void onRestoreState(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is absent, so a state without a saved position
        // restores to the first item.
        int position = bundle.getInt(BUNDLE_SCROLL);
        EmptyableRecyclerView recyclerView = getRecycler();
        if (recyclerView != null) {
            recyclerView.setScrollPosition(position);
        }
    }


    /**
     * Creates a TabPage based on the class passed.
     * Used by the TabPagerAdapter when it instantiates a page
     *
     * @param viewClass   The Class of the TabPage to be created
     * @param position    The pages position in the Viewpager
     * @param arguments   The arguments used when instantiating the TabPage
     * @return The created TabPage, or null if it could not be created
     */
    public static TabPage initItem(Context context, Class viewClass, int position, Bundle arguments) {
        try {
            // Every TabPage subclass needs a public (Context, Bundle) constructor, or this throws
            // NoSuchMethodException and null is returned.
            Constructor<TabPage> constructor = viewClass.getConstructor(new Class[]{Context.class, Bundle.class} );
            Bundle args = new Bundle();
            // A position of -1 means none, and the key is left out.
            if (position != -1) {
                args.putInt("extra-bundle-position", position);
            }
            if (arguments != null){
                // Caller arguments are copied last, so a caller key "extra-bundle-position"
                // overrides the one set above.
                args.putAll(arguments);
            }

            TabPage tabPage = constructor.newInstance(context, args);
            // TabsView looks pages up with findViewWithTag(position), so the tag must be exactly
            // the pager position.
            tabPage.setTag(position);
            return tabPage;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Any reflection failure ends here, so callers must handle a null page.
        return null;
    }
}
