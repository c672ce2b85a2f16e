/*
 * Binds a movie card details view model onto a details layout that also holds an included poster
 * binding. Setting the view model sets a dirty bit and schedules a rebind. executeBindings then
 * reads the title, description, metadata, watch flag and image view model, writes them to the text
 * views, and hands the image view model to the poster binding. The dirty bits in mDirtyFlags are
 * changed only under the instance lock, and executeBindings reads and clears them in one step.
 * invalidateAll marks every view and also invalidates the poster binding, so both layouts rebind
 * together.
 */
package app.norvator.tv.norvator.databinding;

import nl.wellaria.gelsennettv.R;

public class DetailsBinding extends android.databinding.ViewDataBinding  {

    /**
     * Describes the single included layout, the poster image, which is placed at slot 4 of the
     * 7-slot binding array.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding-array slots for views that carry an id but no bound expression.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    public final app.norvator.tv.norvator.databinding.DetailsPosterBinding detailsContent;
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.LinearLayout mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    public final android.widget.LinearLayout mboundView4;
    public final android.widget.TextView mboundView5;
    /**
     * Null until setVm is called. executeBindings treats null as no data: texts become null, the
     * description is hidden, the icon is cleared and the poster gets a null model.
     */
    private app.norvator.tv.norvator.common.ui.cards.MovieCardDetailsViewModel mVm;
    /**
     * Starting at -1 sets every bit; the constructor's invalidateAll then replaces this with the
     * full-rebind bit 0x4.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0
            , new java.lang.String[] {"details_content_image"}
            , new int[] {4}
            , new int[] {R.layout.details_content_image});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_info_container, 5);
        sViewsWithIds.put(R.id.description_info_container, 6);
    }

    public DetailsBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 1);
        // mapBindings walks the view tree once and fills the 7 slots, either by tag or through the
        // id table. Each cast below relies on these slot numbers matching the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.detailsContent = (app.norvator.tv.norvator.databinding.DetailsPosterBinding) bindings[4];
        // Registers the poster as a child binding, so its change notifications reach onFieldChange
        // at local id 0.
        setContainedBinding(this.detailsContent);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[6];
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5 = (android.widget.TextView) bindings[1];
        this.mboundView5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit. It passes each 0x6 test in executeBindings, so every
            // bound view is rewritten.
            mDirtyFlags = 0x4L;
        }
        this.detailsContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Bindings are pending if either this layout or the included poster binding still has
            // unflushed changes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (detailsContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 172 is accepted. Any other id returns false, which tells the caller the
        // variable does not belong to this layout.
        if (172 == variableId) {
            setVm((app.norvator.tv.norvator.common.ui.cards.MovieCardDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDetailsContent((app.norvator.tv.norvator.databinding.DetailsPosterBinding) variable, variableId);
        }
        return false;
    }
    /**
     * Sets bit 0x1 when the poster binding reports a whole-object change and returns true. Changes
     * to specific properties, with a non-zero fieldId, are ignored.
     */
    private boolean onChangeDetailsContent(app.norvator.tv.norvator.databinding.DetailsPosterBinding DetailsContent, int fieldId) {
        // 0 stands for a change of the whole included binding
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the model, then sets bit 0x2 under the lock. requestRebind only schedules
     * executeBindings; it does not run it now.
     */
    public void setVm(app.norvator.tv.norvator.common.ui.cards.MovieCardDetailsViewModel variable) {
        this.mVm = variable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(172);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the bits under the lock means a setter that runs during this
            // pass marks a fresh bit and gets another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.norvator.tv.norvator.common.ui.cards.MovieCardDetailsViewModel vm = mVm;
        java.lang.String title = null;
        java.lang.String description = null;
        boolean visibilityDescription = false;
        android.graphics.drawable.Drawable drawableSourceMboundView5DrawableHome_play_icon = null;
        java.lang.String publishedYear = null;
        app.norvator.tv.norvator.details2.observables.DetailsObservables detailsData = null;

        // 0x6 covers the view-model bit 0x2 and the full bit 0x4. For example, after setVm the
        // flags are 0x2, and 0x2 & 0x6 = 0x2, so the values are read.
        if ((dirtyFlags & 0x6L) != 0) {
                boolean canWatch = false;

                if (vm != null) {
                    title = vm.getTitle();
                    description = vm.description;
                    canWatch = vm.canWatch;
                    publishedYear = vm.metadata;
                    detailsData = vm.getImageVm();
                }


                if ((dirtyFlags & 0x6L) != 0) {
                    if (canWatch) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // The description view is shown only when the description is non-null; an empty
                // string still counts as present.
                visibilityDescription = description != null;
                // the play icon is shown only when the item can be watched
                drawableSourceMboundView5DrawableHome_play_icon = canWatch ? getDrawableFromResource(this.mboundView5, R.drawable.home_play_icon) : null;
        }

        if ((dirtyFlags & 0x6L) != 0) {

                this.detailsContent.setViewModel(detailsData);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, publishedYear);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, description);
                this.mboundView3.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(visibilityDescription));
                android.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.mboundView5, drawableSourceMboundView5DrawableHome_play_icon);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, title);
        }
        // Flushes the poster binding's own pending work, even when nothing in this layout was
        // dirty.
        executeBindingsOn(this.detailsContent);
    }
}
