/*
 * Loads titles similar to a given VOD and owner and shows them in a VodProgressView. The
 * constructor picks the poster adapter from the isVod flag and attaches it over a list the
 * presenter owns. It then starts one bound request whose result replaces the list's contents.
 * Clicks on a title arrive through MovieClickListener and open playback for that title.
 */
package app.norvator.tv.norvator.recommendations;

import android.content.Context;

import app.norvator.tv.norvator.common.ui.PosterAdapter;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;
import app.norvator.tv.norvator.vod.VodAdapter;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

public class VodListPresenter extends LifecycleBoundTask implements MovieClickListener {
	private final PosterAdapter adapter;
	private final List<Vod> mVodList;
	private final VodProgressView view;
	private boolean mWasAnimationShown = false;
	private final String ownerID;
	private final String vodID;

	VodListPresenter(ServiceComponent serviceComponent, VodProgressView vodProgressView, String vodID, String ownerID, boolean isVod, Maybe<Boolean> onDetach) {
		super(serviceComponent, onDetach);
		this.view = vodProgressView;
		this.vodID = vodID;
		this.ownerID = ownerID;
		mVodList = new ArrayList<>();

		// Both adapters read mVodList directly, so updates refill it in place. The presenter is
		// the click listener in either branch.
		if (isVod) {
			adapter = new VodAdapter(mVodList, this);
		} else {
			adapter = new TvProgramAdapterBuilder()
					.setVods(mVodList)
					.setReminderListener(this)
					.build();
		}

		adapter.setPostersMatchWidth(true);

		view.setTextOnEmptyList(view.getContext().getString(R.string.empty_view_all_list, view.getContext().getString(R.string.movies)));
		view.getRecycler().setAdapter(adapter);
		loadVods();
	}

	private void loadVods() {
		provider.getVodApi().getMoreLikeThis(vodID, ownerID)
				.compose(this::bindUntilEnd)
				.subscribe(vodList -> {
					mVodList.clear();
					mVodList.addAll(vodList);
					updateView();
				});
	}

	/**
	 * Each successful load hides the progress indicator and refreshes the adapter, but the layout
	 * animation runs only on the first load.
	 */
	private void updateView() {
		view.setInProgress(false);
		adapter.notifyDataSetChanged();
		if (!mWasAnimationShown) {
			view.getRecycler().scheduleLayoutAnimation();
			mWasAnimationShown = true;
		}
	}

	@Override
	public void onMovieClicked(Context context, Vod vod) {
		context.startActivity(PlaybackIntents.vodIntent(context, vod, false));
	}
}
