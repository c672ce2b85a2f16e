/*
 * Defines the contract between the view-all screens and their presenters. SelectionPresenter
 * supplies the action-mode callback. ViewAllScreen is what presenters and the selection handler
 * call to drive the recycler, progress, empty text, selection count and removal confirmation.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import android.content.Context;

import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView;
import app.norvator.tv.norvator.myaccount.view_all.RemoveActionMode.RemoveCallback;

import io.reactivex.Observable;

public interface ViewAllContract {
    interface SelectionPresenter {
        RemoveCallback getActionCallback();
    }

    interface ViewAllScreen {
        @Deprecated
        Context getContext();

        EmptyableRecyclerView getRecycler();
        void startActionMode();
        void updateSelectedCount(int count);
        void setAllSelected(boolean all);
        void setInProgress(boolean show);
        void setTextOnEmptyList(String text);
        /**
         * SelectionHandler removes the selected items only when this emits true.
         */
        Observable<Boolean> confirmRemoval(int size);
        void finishActionMode();
        String getEmptyMessage(int stringId);
    }
}
