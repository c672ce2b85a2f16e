/*
 * Tracks multi-select state for a view-all list as a list of selected positions, shared by
 * reference with the adapters that draw checkboxes. A long press logs edit mode, starts the action
 * mode, selects the item and switches the adapter to edit mode. The action-mode callback handles
 * select-all, confirmed removal (which calls the subclass's onItemsRemoved) and dismissal (which
 * clears the selection). Each toggle and each select-all pushes the selected count back to the
 * screen, and each toggle also pushes the all-selected flag.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import app.norvator.tv.norvator.ds.navigation.AppNavigator;
import app.norvator.tv.norvator.ds.models.listeners.ItemActionListener;
import app.norvator.tv.norvator.myaccount.view_all.RemoveActionMode.RemoveCallback;
import app.norvator.tv.norvator.myaccount.view_all.ViewAllContract.ViewAllScreen;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectionHandler<T> implements ViewAllContract.SelectionPresenter {
    /**
     * Read by the presenters' click listeners to choose between toggling selection and opening
     * content.
     */
    public boolean inSelectionMode;
    /**
     * Holds positions in the order they were selected. It is returned by reference, so adapters
     * see changes without a copy.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    private ViewAllPresenter<T> abstractViewAllPresenter;
    private AppNavigator engagement;
    private ItemActionListener selectableClickHandler;
    private ViewAllScreen view;

    public SelectionHandler(ViewAllScreen pView, ViewAllPresenter<T> abstractViewAllPresenter, AppNavigator engagement) {
        this.abstractViewAllPresenter = abstractViewAllPresenter;
        this.engagement = engagement;
        disableChangeAnimations(pView);
        view = pView;
        initClickHandler();
    }

    /**
     * Turning off change animations stops RecyclerView from cross-fading a row each time it is
     * redrawn for a selection change.
     */
    private void disableChangeAnimations(ViewAllScreen pView) {
        RecyclerView.ItemAnimator animator = pView.getRecycler().getItemAnimator();
        if(animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    private void initClickHandler() {
        selectableClickHandler = new ItemActionListener() {
            @Override
            public void onLongClick(int pPosition) {
                engagement.logOpenEditMode();
                view.startActionMode();
                toggleSelection(pPosition);
                setSelectionMode(true);
            }

            @Override
            public void onCheckedChanged(int pPosition) {
                toggleSelection(pPosition);
            }
        };
    }

    @Override
    public RemoveCallback getActionCallback() {
        return new RemoveCallback() {
            @Override
            public void onRemove(ActionMode actionMode) {
                // onItemsRemoved runs only when the dialog emits true. The screen's dialog ends
                // the action mode either way.
                view.confirmRemoval(selectedPositions.size()).subscribe(confirmed -> {
                    if (confirmed) {
                        engagement.logDeleteAllSelected();
                        onItemsRemoved();
                    }
                });
            }

            @Override
            public void onCheckedChanged(boolean pChecked) {
                engagement.logIsAllSelectedToRemove(pChecked);
                selectAll(pChecked);
                view.updateSelectedCount(getSelectedCount());
                // Every row is redrawn because select-all changes every checkbox.
                abstractViewAllPresenter.getAdapter().notifyItemRangeChanged(0, abstractViewAllPresenter.getAdapter().getItemCount());
            }

            @Override
            public void onDismiss() {
                view.finishActionMode();
                // Leaving selection mode also empties the selection, so the next long press starts
                // from nothing.
                setSelectionMode(false);
                selectAll(false);
            }
        };
    }

    protected abstract void onItemsRemoved();

    public void toggleSelection(Integer pPosition) {
        // pPosition is an Integer, so remove takes the Object overload and deletes that value, not
        // the element at that index. For example, with [3, 0], toggling 0 removes the value 0 and
        // leaves [3].
        if(selectedPositions.contains(pPosition)) {
            selectedPositions.remove(pPosition);
        } else {
            selectedPositions.add(pPosition);
        }
        view.updateSelectedCount(getSelectedCount());
        // The all-selected flag is true when the count equals the adapter's item count, for
        // example 4 selected out of 4.
        view.setAllSelected(abstractViewAllPresenter.getAdapter().getItemCount() == getSelectedCount());
    }

    private void setSelectionMode(boolean pFlag) {
        inSelectionMode = pFlag;
        // The adapter may not exist yet when the selection mode changes.
        if(abstractViewAllPresenter.getAdapter() != null)
            abstractViewAllPresenter.getAdapter().setEditMode(inSelectionMode);
    }

    private int getSelectedCount() {
        return selectedPositions.size();
    }

    private void selectAll(boolean pFlag) {
        selectedPositions.clear();
        if(pFlag) {
            // Select-all fills positions 0 to size-1 of the presenter's items, so 3 items give [0,
            // 1, 2].
            for (int i = 0; i < abstractViewAllPresenter.getItems().size(); i++) {
                selectedPositions.add(i);
            }
        }
    }

    public List<T> getSelectedItems() {
        List<T> items = new ArrayList<>();
        // Items come back in selection order, so positions [2, 0] give item 2 and then item 0.
        for(Integer pos : selectedPositions) {
            items.add(abstractViewAllPresenter.getItems().get(pos));
        }
        return items;
    }

    public ItemActionListener getClickHandler() {
        return selectableClickHandler;
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }
}
