/*
 * Hosts the TV recommendations grid. It inflates the layout, sets up a poster grid with spacing
 * and creates a RecommendationsPresenter that fills it. Detaching from the window completes the
 * Maybe that the presenter was given for ending its requests.
 */
package app.norvator.tv.norvator.recommendations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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

public class TvProgramsView extends ListStateLayout {
	private RecommendationsPresenter presenter;
	private MaybeEmitter<Boolean> onDetachSub;

	private final BroadcastReceiver mOfferChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			presenter.loadData();
		}
	};

	public TvProgramsView(Context context, Bundle arguments) {
		super(context);
		final ServiceComponent dataManager = ExApplication.getDataManager();
		View content = LayoutInflater.from(context).inflate(R.layout.tv_programs_layout, this, false);
		addView(content);
		assignViews(content, R.id.recycler_view);

		new RecyclerViewBuilder<>(getRecycler())
				.setGridLayoutWithSize(R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight)
				.setItemSpacing(R.dimen.spaceQuarter);
	    // Maybe.create runs its lambda only when something subscribes to it, so onDetachSub stays
	    // null until the presenter's lifecycle binding subscribes.
	    presenter = new RecommendationsPresenter(dataManager, this, arguments.getString("locid") ,arguments.getBoolean("isReplay", false), Maybe.create(onDetach -> onDetachSub = onDetach));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The null check covers the case where nothing has subscribed yet. Otherwise, emitting
		// true completes the detach Maybe handed to the presenter.
		if (onDetachSub != null) {
			onDetachSub.onSuccess(true);
		}
	}
}
