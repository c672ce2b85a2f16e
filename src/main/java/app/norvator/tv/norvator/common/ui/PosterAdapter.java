/*
 * An adapter base that stores poster size resources and turns them into an aspect ratio and a
 * pixel height. It resolves them lazily on the first bind and then reuses them. Each bound
 * PosterViewHolder receives the size and the match-width flag. A ContinueWatchingHolder receives
 * the flag as its selected state. The setters return the adapter so calls can chain.
 */
package app.norvator.tv.norvator.common.ui;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;

import app.norvator.tv.norvator.common.ui.cards.ContinueWatchingHolder;
import app.norvator.tv.norvator.openx.HeaderAdapter;

public abstract class PosterAdapter extends HeaderAdapter {
	private int heightResource;
	/**
	 * Boxed caches: null means not yet resolved from the resource id.
	 */
	private Integer height;
	private int aspectRatioResource;
	private Float aspectRatio;
	private boolean postersMatchWidth;

	public PosterAdapter setAspectRatioAndHeight(int aspectRatioResource, int posterHeightResource) {
		// Only the ids change here; cached values are kept, so sizes must be set before the first
		// bind to take effect.
		heightResource = posterHeightResource;
		this.aspectRatioResource = aspectRatioResource;
		return this;
	}

	public PosterAdapter setSizeFromPair(Pair<Integer, Integer> p){
		// first is the aspect ratio resource and second the height resource.
		aspectRatioResource = p.first;
		heightResource = p.second;
		return this;
	}

	public PosterAdapter setPostersMatchWidth(boolean postersMatchWidth) {
		this.postersMatchWidth = postersMatchWidth;
		return this;
	}

	private float getAspectRatio(Context context){
		// Resolved once per adapter; a zero resource yields 0f, and that 0f is cached as well.
		return aspectRatio!=null ? aspectRatio : (aspectRatio = aspectRatioResource != 0 ? ViewUtils.getFloatResource(context, aspectRatioResource) : 0f);
	}

	private int getPosterHeight(Context context){
		// getDimension gives float pixels that the cast truncates, e.g. 150.7 becomes 150; a zero
		// resource caches 0.
		return height!=null ?  height : (height = heightResource != 0 ? (int) context.getResources().getDimension(heightResource) : 0);
	}

	@Override
	public <T extends RecyclerView.ViewHolder> void onBindItemViewHolder(T holder, int position) {
		if (holder instanceof PosterViewHolder) {
			((PosterViewHolder) holder).setPosterSize(getAspectRatio(holder.itemView.getContext()), getPosterHeight(holder.itemView.getContext()))
					.setPostersMatchWidth(postersMatchWidth);
		}
		// Not an else: a holder that is both types gets both updates.
		if (holder instanceof ContinueWatchingHolder) {
			((ContinueWatchingHolder) holder).setSelected(postersMatchWidth);
		}
	}
}
