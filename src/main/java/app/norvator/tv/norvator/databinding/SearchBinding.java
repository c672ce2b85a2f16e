/*
 * Binds a search screen layout whose only bound value is the visibility of a progress bar, driven
 * by an ObservableBoolean passed to setIsProgressShown. That observable is registered as local id
 * 1, and both its changes and the setter set dirty bit 0x2, while invalidateAll sets 0x4.
 * executeBindings reads the boolean only when either bit is set and writes the progress bar
 * visibility. It then runs the included empty-recycler binding, which invalidateAll and
 * hasPendingBindings also consult.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.norvator.tv.norvator.common.ViewUtils;

import nl.wellaria.gelsennettv.R;

public class SearchBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, a frame layout, includes the recycler_view layout, whose binding is stored in
        // slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(
            1,
            new String[] {"recycler_view"},
            new int[] {3},
            new int[] {R.layout.recycler_view});
        sViewsWithIds = new SparseIntArray();
        // The toolbar and query field have no bound values, so they are found by id and stored in
        // slots 4 and 5.
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.search_query_edit_text, 5);
    }
    // views
    private final FrameLayout mboundView1;
    public final ProgressBar progressBar;
    public final EmptyRecyclerBinding recyclerViewInclude;
    public final LinearLayout rootLayout;
    public final EditText searchQueryEditText;
    public final Toolbar toolbar;
    // variables
    private ObservableBoolean mIsProgressShown;
    private long mDirtyFlags = -1L;

    public SearchBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 matches the local ids 0 and 1 handled in onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerViewInclude = (EmptyRecyclerBinding) bindings[3];
        setContainedBinding(this.recyclerViewInclude);
        this.searchQueryEditText = (EditText) bindings[5];
        this.toolbar = (Toolbar) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x4 is in the 0x6 mask of executeBindings, so a full rebind rereads the
                // progress flag; the included binding is invalidated separately.
                mDirtyFlags = 0x4L;
        }
        this.recyclerViewInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included recycler binding also counts, even when this binding has no
        // dirty bits.
        if (this.recyclerViewInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (60 == variableId) {
            setIsProgressShown((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsProgressShown(ObservableBoolean IsProgressShown) {
        // Registering before storing moves the change listener from any earlier observable to this
        // one, so only the current flag triggers rebinds.
        updateRegistration(1, IsProgressShown);
        this.mIsProgressShown = IsProgressShown;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRecyclerViewInclude((EmptyRecyclerBinding) object, fieldId);
            case 1 :
                return onChangeIsProgressShown((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRecyclerViewInclude(EmptyRecyclerBinding RecyclerViewInclude, int fieldId) {
        // Only a fieldId of 0 sets the bit, 0x1 here and 0x2 in the handler below; other ids
        // return false.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsProgressShown(ObservableBoolean IsProgressShown, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The bits are snapshotted and cleared while holding the lock, so a change during this
            // pass sets new bits for the next pass.
            mDirtyFlags = 0;
        }
        boolean isProgressShownGet = false;
        ObservableBoolean isProgressShown = mIsProgressShown;

        if ((dirtyFlags & 0x6L) != 0) {

                    // A null observable leaves the flag false, so the bar receives
                    // toVisibility(false).
                    if (isProgressShown != null) {
                        // read isProgressShown.get()
                        isProgressShownGet = isProgressShown.get();
                    }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.progressBar.setVisibility(ViewUtils.toVisibility(isProgressShownGet));
        }
        // The included binding's pending work runs on every pass, whichever bits were set here.
        executeBindingsOn(this.recyclerViewInclude);
    }
}
