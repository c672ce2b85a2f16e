/*
 * Poster card holder for a movie that can be opened or selected. The constructor wires the item
 * click, long click and checkbox click once. Each bindMovie call updates one reused VodItemModel,
 * plus the runnable and position those callbacks read, so clicks act on the most recent bind.
 * Branding and poster-size changes write into the same model or views and flush the binding
 * immediately.
 */
package app.norvator.tv.norvator.common.ui.cards;

import android.databinding.DataBindingUtil;
import android.view.View;

import app.norvator.tv.norvator.common.ui.PosterViewHolder;
import app.norvator.tv.norvator.databinding.PosterCardBinding;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.listeners.ItemActionListener;
import app.norvator.tv.norvator.ds.models.vod.Vod;

public class SelectableMovieHolder extends PosterViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final ItemActionListener selectionClickListener;

    private PosterCardBinding binding;
    private Runnable movieClickListener;
    private int positionInModel;
    /**
     * One model per holder, rebound in place on each bindMovie call rather than replaced.
     */
    private final VodItemModel vm = new VodItemModel();

    public SelectableMovieHolder(View itemView) {
        this(itemView, null);
    }

    public SelectableMovieHolder(View itemView, ItemActionListener selectionClickListener) {
        super(itemView);
        binding = (PosterCardBinding) DataBindingUtil.bind(itemView);
        binding.setViewModel(vm);
        this.selectionClickListener = selectionClickListener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        binding.selectCheckBox.setOnClickListener(this::onSelectionToggle);
        binding.executePendingBindings();
    }

    @Override
    public void onClick(View v) {
        movieClickListener.run();
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a selection listener the long click is left unconsumed, so the view's default
        // handling continues.
        boolean consumed = false;
        if (selectionClickListener != null) {
            selectionClickListener.onLongClick(positionInModel);
            consumed = true;
        }
        return consumed;
    }

    private void onSelectionToggle(View v) {
        if (selectionClickListener != null) {
            selectionClickListener.onCheckedChanged(positionInModel);
        }
    }

    public SelectableMovieHolder bindMovie(Vod movie, boolean showLatest, Runnable movieClick) {
        // Uses position -1 and unselected, so selection callbacks from a card bound this way
        // report -1.
        return bindMovie(movie, showLatest, -1, false, movieClick);
    }

    public SelectableMovieHolder bindMovie(Vod movie, boolean showLatest, int position, boolean isSelected, Runnable movieClick) {
        movieClickListener = movieClick;
        // Stored so the long-click and checkbox callbacks can report which adapter item they
        // belong to.
        positionInModel = position;
        vm.bind(binding.getRoot().getContext(), movie, showLatest, isSelected);
        binding.setViewModel(vm);
        binding.executePendingBindings();
        return this;
    }


    public SelectableMovieHolder applyBranding(BrandingSettings branding) {
        // Null branding leaves the current colours untouched.
        if (branding != null) {
            binding.cardView.setBackgroundColor(branding.recommendationContentCardBgColorDef());
            binding.titleText.setTextColor(branding.recommendationContentCardTitleColorDef());

            binding.executePendingBindings();
        }
        return this;
    }


    @Override
    public PosterViewHolder setPostersMatchWidth(boolean matchWidth) {
        vm.getImageVm().expanded.set(matchWidth);
        binding.executePendingBindings();
        return this;
    }

    @Override
    public PosterViewHolder setPosterSize(float posterAspectRatio, int posterSize) {
        // The poster size is stored in the image model's progress field, next to the aspect ratio.
        vm.getImageVm().ratio.set(posterAspectRatio);
        vm.getImageVm().progress.set(posterSize);
        binding.executePendingBindings();
        return this;
    }
}
