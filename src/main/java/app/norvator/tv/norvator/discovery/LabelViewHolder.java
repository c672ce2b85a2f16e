/*
 * Holds one group-label row: bind writes the section's title and the shared show-labels flag into
 * the data-binding layout, then runs the pending bindings at once so the row is correct before it
 * is drawn.
 */
package app.norvator.tv.norvator.discovery;

import android.databinding.ObservableBoolean;
import android.support.v7.widget.RecyclerView;

import app.norvator.tv.norvator.databinding.MyAccountGroupDividerLayoutBinding;
import app.norvator.tv.norvator.search.ResourceSection;

class LabelViewHolder extends RecyclerView.ViewHolder {

    private MyAccountGroupDividerLayoutBinding binding;

    LabelViewHolder(MyAccountGroupDividerLayoutBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(ResourceSection section, ObservableBoolean canShowLabels) {
        binding.setTitle(section.getTitle());
        binding.setCanShowLabels(canShowLabels);
        binding.executePendingBindings();
    }
}
