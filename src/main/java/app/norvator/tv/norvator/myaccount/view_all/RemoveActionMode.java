/*
 * Drives the contextual action bar used while removing items. It inflates the remove menu plus a
 * custom view with a selection count and a select-all checkbox. Select-all taps, the remove action
 * and dismissal are all forwarded to a RemoveCallback. The owner pushes state back through
 * setCount and setChecked; the count is an ObservableInt bound into the layout, so updates appear
 * without touching views.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.norvator.tv.norvator.databinding.SelectAllBinding;

import nl.wellaria.gelsennettv.R;

public class RemoveActionMode implements ActionMode.Callback {
    private final Context context;
    private final RemoveCallback mRemoveCallback;
    private ObservableInt count = new ObservableInt();
    private SelectAllBinding binding;

    public RemoveActionMode(Context context, RemoveCallback callback) {
        this.context = context;
        this.mRemoveCallback = callback;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) {
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_remove, menu);

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.action_mode_remove_layout, null, false);
        binding.setCount(count);
        // A click listener fires only on user taps, unlike a checked-change listener, so
        // setChecked can update the box without echoing back through onCheckedChanged.
        binding.selectAllCheckBox.setOnClickListener(view -> {
            if (mRemoveCallback != null) {
                mRemoveCallback.onCheckedChanged(binding.selectAllCheckBox.isChecked());
            }
        });

        mode.setCustomView(binding.getRoot());

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, android.view.Menu menu) {
        // Returning false tells the action mode that nothing changed here, so the menu is not
        // updated.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_remove:
                if (mRemoveCallback != null) {
                    // The mode is passed on so the callback can act on it; returning true marks
                    // the item as handled.
                    mRemoveCallback.onRemove(mode);
                }
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (mRemoveCallback != null) {
            mRemoveCallback.onDismiss();
        }
    }

    public void setCount(int count) {
        this.count.set(count);
    }

    /**
     * binding is only assigned in onCreateActionMode, so this must not be called before the mode
     * has been created.
     */
    public void setChecked(boolean checked) {
        binding.selectAllCheckBox.setChecked(checked);
    }


    public interface RemoveCallback {
        void onDismiss();

        void onRemove(ActionMode mActionMode);

        void onCheckedChanged(boolean isChecked);
    }
}
