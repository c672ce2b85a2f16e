package app.norvator.tv.norvator.abstract_programs;

import app.norvator.tv.norvator.tabs.TabsView;

import b.b.j_2;

public interface TabsHost {

    /**
     * A negative position asks for the saved tab state instead.
     */
    void selectTab(int positon);

    void addTab(TabsView.TabItem tab);

    j_2<Boolean> getLoadingState();

}
