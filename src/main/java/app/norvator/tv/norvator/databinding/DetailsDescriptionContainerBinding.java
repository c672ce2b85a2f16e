/*
 * Holds typed references to the views of the description-container layout, so that a phone variant
 * and a tablet variant can share one set of fields. Each variant finds its own views and passes
 * them to the protected constructor. Callers get an instance through either inflate overload,
 * which inflates R.layout.details_description_container_view and casts the result to this type.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.wellaria.gelsennettv.R;

public abstract class DetailsDescriptionContainerBinding extends ViewDataBinding {
    public final GridLayout descriptionGrid;
    public final TextView description;
    public final LinearLayout detailsDescriptionContainer;
    public final View dividerTop;
    public final View divider;
    /**
     * This is null when the phone variant builds the binding, and so is rightGuideline, so code
     * shared across layouts must check both before using them.
     */
    public final Guideline leftGuideline;
    public final TextView otherLabel;
    public final Guideline rightGuideline;

    protected DetailsDescriptionContainerBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, GridLayout descriptionGrid, TextView description, LinearLayout detailsDescriptionContainer, View dividerTop, View divider, Guideline leftGuideline, TextView otherLabel, Guideline rightGuideline) {
        super(bindingComponent, root, localFieldCount);
        this.descriptionGrid = descriptionGrid;
        this.description = description;
        this.detailsDescriptionContainer = detailsDescriptionContainer;
        this.dividerTop = dividerTop;
        this.divider = divider;
        this.leftGuideline = leftGuideline;
        this.otherLabel = otherLabel;
        this.rightGuideline = rightGuideline;
    }

    /**
     * Delegates using DataBindingUtil's default component.
     */
    public static DetailsDescriptionContainerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast relies on DataBindingUtil returning a binding of this type for this layout
     * resource; otherwise it throws ClassCastException.
     */
    public static DetailsDescriptionContainerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (DetailsDescriptionContainerBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.details_description_container_view, root, attachToRoot, bindingComponent);
    }
}
