package app.norvator.tv.norvator.tabs;

import android.os.Bundle;

import java.util.Collection;

/**
 * Used for saving and restoring the state of the TabsView
 */
public class TabStateManager {

    private int currentPage;
    private Bundle tabState;

    /**
     * The private constructor is only called with DEF_INITIAL_PAGE, so initialPage is always 1.
     */
    private int initialPage = DEF_INITIAL_PAGE;

    private TabStateManager(int initialPage) {
        this.initialPage = initialPage;
    }

    public TabStateManager() {
        this(DEF_INITIAL_PAGE);
    }

    private static final int DEF_INITIAL_PAGE = 1;
    private static final int DEF_INITIAL_PAGE_NO_CAT = 0;

    private static final String CURRENT_TAB_STATE = "TabState";
    private static final String CURRENT_TAB_PAGE = "Current";

    /**
     * Saves tab state to the provided bundle
     *
     * @param outBundle the bundle to save into
     * @param tabsView  the view whose state is saved
     */
    public void saveState(Bundle outBundle, TabsView tabsView) {
        if (tabsView != null) {
            outBundle.putInt(CURRENT_TAB_PAGE, tabsView.getCurrentPosition());
            outBundle.putBundle(CURRENT_TAB_STATE, tabsView.getCurrentTabState());
        }
    }

    /**
     * Restores the member variables from the existing state bundle
     *
     * @param existingState the saved state, may be null
     * @param hasCategory   indicates if the list has categories
     */
    public void restoreState(Bundle existingState, boolean hasCategory) {
        this.currentPage = hasCategory ? DEF_INITIAL_PAGE : DEF_INITIAL_PAGE_NO_CAT;
        if (existingState != null) {
            // Checked with containsKey because getInt returns 0 for a missing key, which would be
            // mistaken for a saved page 0.
            this.currentPage =
                    existingState.containsKey(CURRENT_TAB_PAGE) ? existingState.getInt(CURRENT_TAB_PAGE) : currentPage;
            this.tabState = existingState.getBundle(CURRENT_TAB_STATE);
        }
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Applies the restored state to the TabsView
     *
     * @param tabsView the view to which we apply the state
     */
    public void applyState(TabsView tabsView, Collection<TabsView.TabItem> items) {
        // Example: with 3 items and currentPage 2, page 2 is selected. With 1 item and page 5,
        // index 0 is selected. Otherwise page 1 is selected.
        if (items != null && currentPage < items.size()) {
            tabsView.setSelected(currentPage);
        } else if (items != null && items.size() == initialPage) {
            tabsView.setSelected(initialPage - 1);
        } else {
            tabsView.setSelected(initialPage);
        }

        // setSelected scrolled the strip to tab 1; scrolling back to 0 keeps the first tab in
        // view.
        if (currentPage == DEF_INITIAL_PAGE) {
            tabsView.scrollToTab(0);
        }
        if (tabState != null) {
            tabsView.restoreState(tabState);
            // Cleared so the saved page state is applied only once.
            tabState = null;
        }
    }
}
