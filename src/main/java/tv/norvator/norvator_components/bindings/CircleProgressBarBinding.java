/*
 * Holds direct references to the views of a circular progress layout and keeps the progress bar's
 * maximum in step with a nullable Integer variable. Callers set max through setMax or setVariable,
 * which mark a dirty bit and ask for a rebind. The data binding framework later calls
 * executeBindings, which reads and clears the flags under the lock and pushes the value to the
 * ProgressBar. The two inflate methods create an instance from the layout.
 */
package tv.norvator.norvator_components.bindings;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.v4.R;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CircleProgressBarBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the array mapBindings returns; only the text view has an
     * entry, and the other slots are filled by mapBindings without one.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ProgressBar progressBar;
    public final TextView text;
    // Bit 0: max changed, bit 1: full rebind requested.
    private long mDirtyFlags = -1L;
    private final RelativeLayout mboundView0;
    /**
     * Last value given to setMax; it may be null, which executeBindings turns into 0.
     */
    private Integer mMax;

    static {
        sViewsWithIds.put(R.id.text, 2);
    }

    public CircleProgressBarBinding(DataBindingComponent component, View view) {
        super(component, view, 0);
        // Asks for 3 slots: 0 is the root layout, 1 the progress bar and 2 the text view.
        Object[] views = mapBindings(component, view, 3, sIncludes, sViewsWithIds);
        mboundView0 = (RelativeLayout) views[0];
        mboundView0.setTag(null);
        this.progressBar = (ProgressBar) views[1];
        this.progressBar.setTag(null);
        this.text = (TextView) views[2];
        setRootTag(view);
        // Marks everything dirty so the first executeBindings pushes max, as 0 while mMax is still
        // null.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning bit 1 alone is enough, because executeBindings tests the mask 3 and so a
            // full rebind also covers any pending max change.
            this.mDirtyFlags = 2;
        }

        this.requestRebind();
    }

    // Whether any bindings are still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0 ? true : false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 74 is the id this class treats as max; any other id returns false and nothing is stored.
        if (74 == variableId) {
            // The cast throws ClassCastException if variable is not an Integer, while null passes
            // through.
            setMax((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMax(Integer max) {
        // mMax is written outside the lock; only the flag update is synchronized.
        this.mMax = max;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }

        // Notifies listeners with the same id 74 that setVariable accepts, then schedules
        // executeBindings.
        this.notifyPropertyChanged(74);
        super.requestRebind();
    }

    // Field change callback; no observable fields are bound.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Applies pending bindings to the views.
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        int maxValue = 0;
        Integer max = this.mMax;
        // Mask 3 covers both bits, so either setMax or invalidateAll leads here; after setMax(100)
        // the flags are 1, 1 & 3 = 1, and the bar's max becomes 100.
        if ((dirtyFlags & 3) != 0) {
            // safeUnbox gives 0 for a null max instead of throwing.
            maxValue = ViewDataBinding.safeUnbox(max);
        }

        if ((dirtyFlags & 3) != 0) {
            this.progressBar.setMax(maxValue);
        }
    }

    public static CircleProgressBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Uses the default DataBindingComponent from DataBindingUtil.
        return CircleProgressBarBinding.inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static CircleProgressBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, DataBindingComponent component) {
        // DataBindingUtil inflates the layout and builds its binding; the cast relies on that
        // layout producing this class.
        return (CircleProgressBarBinding) DataBindingUtil.inflate(inflater, nl.wellaria.gelsennettv.R.layout.circle_progress_bar, parent,
                attachToParent, component);
    }
}
