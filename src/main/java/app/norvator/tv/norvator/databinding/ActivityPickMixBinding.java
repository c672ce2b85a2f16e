/*
 * Declares the view references and the loading-flag variable shared by the pick-mix bindings, so
 * callers can use either layout variant through one type. Subclasses pass their mapped views into
 * the constructor, which also registers the toolbar as a contained binding, and they implement
 * setLoading. The static bind methods map an existing view against the activity_pick_mix layout.
 */
package app.norvator.tv.norvator.databinding;

public abstract class ActivityPickMixBinding extends android.databinding.ViewDataBinding {
    protected android.databinding.ObservableBoolean mLoading;
    
    public final android.support.v7.widget.RecyclerView channelList;
    public final ToolbarBinding toolbar;
    public final android.support.constraint.ConstraintLayout root;
    public final android.widget.TextView headerText;
    public final android.support.v7.widget.RecyclerView pickedList;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.Button saveBtn;
    public final android.view.View topDiv;
    /**
     * Null when built by ActivityPickMixAltBindingImpl, whose layout has no vertical divider.
     */
    public final android.view.View vertDiv;
    /**
     * root_ is the inflated view handed to ViewDataBinding, while root is the ConstraintLayout
     * field taken from mapped slot 0.
     */
    protected ActivityPickMixBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , android.support.v7.widget.RecyclerView channelList, android.support.constraint.ConstraintLayout root, android.widget.TextView headerText, android.support.v7.widget.RecyclerView pickedList, android.widget.ProgressBar progressBar, android.widget.Button saveBtn, ToolbarBinding toolbar, android.view.View topDiv, android.view.View vertDiv) {
        super(bindingComponent, root_, localFieldCount);
        this.channelList = channelList;
        this.root = root;
        this.headerText = headerText;
        this.pickedList = pickedList;
        this.progressBar = progressBar;
        this.saveBtn = saveBtn;
        this.toolbar = toolbar;
        setContainedBinding(this.toolbar);
        this.topDiv = topDiv;
        this.vertDiv = vertDiv;
    }
    public abstract void setLoading(android.databinding.ObservableBoolean Loading);
    public static ActivityPickMixBinding bind(android.view.View view) {
        // Uses the default DataBindingComponent from DataBindingUtil.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPickMixBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityPickMixBinding)bind(bindingComponent, view, nl.wellaria.gelsennettv.R.layout.activity_pick_mix);
    }
}
