/*
 * Contract a tab activity offers its presenter: add tabs, select one, and expose the lifecycle
 * signal.
 */
package app.norvator.tv.norvator.abstract_programs;

import app.norvator.tv.norvator.tabs.TabsView;

import io.reactivex.Maybe;

public interface TabsHost {

    void selectTab(int positon);

    void addTab(TabsView.TabItem tab);

    Maybe<Boolean> getLoadingState();

}
