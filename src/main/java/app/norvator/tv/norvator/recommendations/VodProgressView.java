/*
 * Hosts the list of similar titles. It inflates a progress-and-recycler layout, sizes its grid by
 * whether the items are VOD or TV posters, and creates a VodListPresenter that fills it. Detaching
 * from the window completes the Maybe the presenter was given.
 */
package app.norvator.tv.norvator.recommendations;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base_for_views.ListStateLayout;
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.ds.api.ServiceComponent;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;

import nl.wellaria.gelsennettv.R;

public class VodProgressView extends ListStateLayout {
	private MaybeEmitter<Boolean> onDetach;

	public VodProgressView(Context context, Bundle extras) {
		super(context);
		ServiceComponent dataManager = ExApplication.getDataManager();
		View content = LayoutInflater.from(context).inflate(R.layout.progress_recycler_layout, this, false);
		assignViews(content, R.id.recycler_view);

		// A missing "isVod" extra counts as true, which gives vertical VOD posters. A value of
		// false switches both the poster sizes and the presenter's adapter to the TV format.
		boolean ifVod = extras.getBoolean("isVod", true);

		new RecyclerViewBuilder<>(getRecycler())
				.setItemSpacing(R.dimen.spaceQuarter)
				.setGridLayoutWithSize(getAspectRatio(ifVod), getPosterHeight(ifVod));
		addView(content);
		// The presenter is not stored. The view keeps only the detach emitter, and that emitter is
		// set only once the Maybe is subscribed.
		new VodListPresenter(dataManager, this, extras.getString("vodid"), extras.getString("ownerid"), ifVod, Maybe.create(onDetach -> {
			this.onDetach = onDetach;
		}));
	}

	private int getPosterHeight(boolean isVod) {
		return isVod
				? R.dimen.verticalPosterHeight
				: R.dimen.tvPosterHeight;
	}

	public int getAspectRatio(boolean isVod) {
		return isVod
				? R.dimen.verticalAspectRatio
				: R.dimen.tvPosterAspectRatio;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (onDetach != null) onDetach.onSuccess(true);
		super.onDetachedFromWindow();
	}
}
