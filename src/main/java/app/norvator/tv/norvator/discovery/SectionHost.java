/*
 * Gives a section presenter the list it fills and the activity whose lifecycle, strings and
 * loading state it uses.
 */
package app.norvator.tv.norvator.discovery;

import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;

public interface SectionHost {
    EmptyableRecyclerView getRecyclerView();

    LifecycleObservableActivity getHostActivity();
}
