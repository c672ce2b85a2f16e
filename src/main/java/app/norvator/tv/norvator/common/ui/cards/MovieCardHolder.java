/*
 * Holds a movie details card. Each bindMovie call builds a fresh MovieCardDetailsViewModel and
 * wires three views, which send their clicks to the movie runnable; for a watchable movie, one of
 * them goes to the card runnable instead.
 */
package app.norvator.tv.norvator.common.ui.cards;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.norvator.tv.norvator.databinding.DetailsBinding;
import app.norvator.tv.norvator.ds.models.vod.Vod;

/**
 * Card view holder for displaying movie details.
 */
public class MovieCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private DetailsBinding binding;
    private Runnable movieClickListener;

    public MovieCardHolder(View itemView) {
        super(itemView);
        binding = (DetailsBinding) DataBindingUtil.bind(itemView);
        binding.executePendingBindings();
    }

    public void bindMovie(Vod movie, boolean showLatest, Runnable movieClick, Runnable cardClick) {
        movieClickListener = movieClick;

        MovieCardDetailsViewModel vm = new MovieCardDetailsViewModel();
        vm.updateImages(binding.getRoot().getContext(), movie, showLatest);
        binding.setVm(vm);

        binding.mboundView4.setOnClickListener(this);
        binding.detailsContent.getRoot().setOnClickListener(this);
        // When the movie can be watched, this view runs cardClick; otherwise it falls back to the
        // movie runnable like the other two views.
        binding.mboundView1.setOnClickListener(movie.getCanWatch() ? view -> cardClick.run() : this);
    }

    @Override
    public void onClick(View v) {
        movieClickListener.run();
    }
}
