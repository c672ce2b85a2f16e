/*
 * Fills a compact program row from a ProgramViewModel: a click action on the content area, the
 * thumbnail, and the duration, title and description texts, with the description's visibility
 * following whether it is null. The model arrives through setVm, called directly or through
 * setVariable with id 172. setVm raises flag 0x1 and requests a rebind. executeBindings later
 * copies every model field into the views in one pass. Instances come from inflate, which inflates
 * without a parent and then goes through bind, or from bind, which first checks the root view's
 * tag.
 */
package app.norvator.tv.norvator.databinding;

public class ProgramCompactBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only program_view is mapped by id, into slot 1; the other views are found by their
        // binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.program_view, 1);
    }
    // views
    public final app.norvator.tv.norvator.common.ui.tv.ProgramView programView;
    public final android.widget.LinearLayout contentLayout;
    public final android.widget.ImageView thumbnailView;
    public final android.widget.TextView durationText;
    public final android.widget.TextView titleText;
    public final android.widget.TextView descriptionText;
    private final android.widget.FrameLayout mboundView0;
    // variables
    private app.norvator.tv.norvator.tvguide.ProgramViewModel mVm;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ProgramCompactBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root frame at 0, the program view at 1, and the five views that
        // executeBindings writes at 2 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The program view, found by id, keeps its tag; only tag-mapped views are reset.
        this.programView = (app.norvator.tv.norvator.common.ui.tv.ProgramView) bindings[1];
        this.contentLayout = (android.widget.LinearLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.thumbnailView = (android.widget.ImageView) bindings[3];
        this.thumbnailView.setTag(null);
        this.durationText = (android.widget.TextView) bindings[4];
        this.durationText.setTag(null);
        this.titleText = (android.widget.TextView) bindings[5];
        this.titleText.setTag(null);
        this.descriptionText = (android.widget.TextView) bindings[6];
        this.descriptionText.setTag(null);
        // Stores this binding on the root so DataBindingUtil can retrieve it from the view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit and falls inside executeBindings' 0x3 mask, so the
                // next pass writes all views even if no model has been set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 172 is the same id that setVm reports through notifyPropertyChanged; any other id
        // changes nothing and returns false.
        if (172 == variableId) {
            setVm((app.norvator.tv.norvator.tvguide.ProgramViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(app.norvator.tv.norvator.tvguide.ProgramViewModel Vm) {
        // The field is written before the flag is raised, so the pass started by requestRebind
        // reads this model.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear that the vm property changed before the rebind is
        // scheduled.
        notifyPropertyChanged(172);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copying to a local keeps one model for every view in this pass.
        app.norvator.tv.norvator.tvguide.ProgramViewModel vm = mVm;
        // The model's fields are plain, so only a new model or a full rebind refreshes the views.
        if ((dirtyFlags & 0x3L) != 0) {
            // Read once because it feeds both the description text and its visibility.
            String vmDescription = vm != null ? vm.description : null;
            // With no model, every view gets null, starting with a null click action here.
            app.norvator.tv.norvator.common.ViewUtils.setOnClickRunnable(this.contentLayout, vm != null ? vm.clickAction : null);
            // Only the icon label and the icon come from the model; the placeholder drawable, the
            // string argument and the flag are fixed at null, null and false.
            app.norvator.tv.norvator.common.ViewUtils.loadImage(this.thumbnailView, vm != null ? vm.iconLabel : null, (android.graphics.drawable.Drawable) null, (String) null, false, vm != null ? vm.icon : null);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, vm != null ? vm.duration : null);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, vm != null ? vm.title : null);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, vmDescription);
            // Example: a null description gives toVisibility(false), and any non-null text, even
            // an empty one, gives toVisibility(true).
            this.descriptionText.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(vmDescription != null));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static ProgramCompactBinding inflate(android.view.LayoutInflater inflater) {
        // Uses the app-wide default binding component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ProgramCompactBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then goes through bind so the tag check
        // applies.
        return bind(inflater.inflate(nl.wellaria.gelsennettv.R.layout.program_compact, null, false), bindingComponent);
    }
    public static ProgramCompactBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ProgramCompactBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for the program_compact layout; any other tag, including
        // null, throws a RuntimeException that names the tag found.
        if (!"layout/program_compact_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProgramCompactBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
