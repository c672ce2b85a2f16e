/*
 * Shared base for the "view all" screens. It runs the support action mode used to remove items and
 * builds the empty-list message. startActionMode creates a RemoveActionMode wired to the
 * subclass's selection presenter callback, and updateSelectedCount and setAllSelected forward to
 * that callback. confirmRemoval shows a removal dialog and closes the action mode once the
 * dialog's observable ends. The hosting context must be an AppCompatActivity.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

import app.norvator.tv.norvator.base_for_views.ListStateLayout;
import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.myaccount.view_all.ViewAllContract.SelectionPresenter;
import app.norvator.tv.norvator.myaccount.view_all.ViewAllContract.ViewAllScreen;

import io.reactivex.Observable;

import nl.wellaria.gelsennettv.R;

public abstract class AbstractViewAllView extends ListStateLayout implements ViewAllScreen {

    protected abstract SelectionPresenter getSelectablePresenter();
    private RemoveActionMode mActionModeCallbackRemove;
    private ActionMode actionMode;

    @Override
    public void startActionMode() {
        // The callback is kept so that later count and select-all updates reach the mode. Updates
        // that arrive before the first start are ignored by the null checks below.
        mActionModeCallbackRemove = new RemoveActionMode(getContext(), getSelectablePresenter().getActionCallback());
        actionMode = ((AppCompatActivity) getContext()).startSupportActionMode(mActionModeCallbackRemove);
    }

    @Override
    public void finishActionMode() {
        // Only the reference is dropped, because the mode is already ending when this is called.
        // Afterwards closeActionMode reports that no mode is open.
        actionMode = null;
    }

    @Override
    public void updateSelectedCount(int count) {
        if(mActionModeCallbackRemove != null) {
            mActionModeCallbackRemove.setCount(count);
        }
    }

    @Override
    public void setAllSelected(boolean all) {
        if(mActionModeCallbackRemove != null) {
            mActionModeCallbackRemove.setChecked(all);
        }
    }

    @Override
    public Observable<Boolean> confirmRemoval(int count) {
        // doFinally closes the action mode whether the user confirms or cancels, so
        // startActionMode must have set actionMode first.
        return DialogFactory.confirmRemoveContent((Activity) getContext(), count).doFinally(() -> actionMode.finish());
    }

    @Override
    public String getEmptyMessage(int stringId) {
        // The section's own string is inserted into the shared empty-list template.
        return getContext().getString(R.string.empty_view_all_list, getContext().getString(stringId));
    }

    /**
     * @return true when no action mode was open, false when an open one was closed
     */
    public boolean closeActionMode() {
        if(actionMode == null) {
            return true;
        }
        actionMode.finish();
        return false;
    }

    public AbstractViewAllView(Context context) {
        super(context);
    }
}
