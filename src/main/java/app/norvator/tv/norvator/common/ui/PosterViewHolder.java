/*
 * The base holder for poster cells; PosterAdapter calls both setters on every bind, and each
 * returns the holder for chaining.
 */
package app.norvator.tv.norvator.common.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class PosterViewHolder extends RecyclerView.ViewHolder {

	public PosterViewHolder(View itemView) {
		super(itemView);
	}

	public abstract PosterViewHolder setPosterSize(float ratio, int posterHeight);
	public abstract PosterViewHolder setPostersMatchWidth(boolean postersMatchWidth);

}
