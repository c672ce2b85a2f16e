/*
 * Loads recommended programs for a location and shows them in a compact poster grid inside a
 * TvProgramsView. The constructor wires an adapter to three lists that the presenter keeps and
 * refills in place, then starts loading. Station groups, all channels and recording stop markers
 * are fetched together. The channels and markers are stored, and the station groups are passed on
 * to fetch the recommendations. Both requests are bound to the view's detach signal, and an error
 * in either one only hides the progress indicator.
 */
package app.norvator.tv.norvator.recommendations;

import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

public class RecommendationsPresenter extends LifecycleBoundTask {
	private final TvProgramsView mView;
	private final String mLocID;
	private final boolean ifReplay;
	private List<Channel> mAllChannelsList;
	private List<Program> mRecommdationsList;
	private List<RecordingStopMarker> mRecordingStopMarkers;
	private TvProgramAdapter mAdapter;
	private boolean mWasAnimationShown = false;

	RecommendationsPresenter(ServiceComponent dataManager, TvProgramsView view, String locID, boolean ifReplay, Maybe<Boolean> onDetach) {
		super(dataManager, onDetach);
		mView = view;
		mLocID = locID;
		this.ifReplay = ifReplay;

		mAllChannelsList = new ArrayList<>();
		mRecommdationsList = new ArrayList<>();
		mRecordingStopMarkers = new ArrayList<>();
		// The adapter keeps references to these three lists, so later loads clear and refill them
		// instead of assigning new lists.
		mAdapter = new TvProgramAdapterBuilder()
				.setPrograms(mRecommdationsList)
				.setChannels(mAllChannelsList)
				.setChannelListener((context, channel, program) -> context.startActivity(
						PlaybackIntents.programPlaybackIntent(context, channel, program)))
				.setPrograms(mRecommdationsList)
				.setStopMarkers(mRecordingStopMarkers)
				.setCompactMode(true)
				.build();
		mAdapter
				.setAspectRatioAndHeight(R.dimen.replayPosterAspectRatio, R.dimen.replayPosterHeight)
				.setPostersMatchWidth(true);

		mView.setTextOnEmptyList(mView.getContext().getString(R.string.empty_view_all_list, mView.getContext().getString(R.string.programs)));
		mView.getRecycler().setAdapter(mAdapter);

		// This runs after TvProgramsView's own grid setup, so the replay poster dimensions are the
		// ones applied last.
		new RecyclerViewBuilder<>(mView.getRecycler()).setGridLayoutWithSize(R.dimen.replayPosterAspectRatio, R.dimen.replayPosterHeight);

		loadData();
	}


	void loadData() {
		// zip waits until each of the three sources emits and pairs their items in order. The
		// combiner stores the channels and markers as a side effect and forwards only the station
		// groups.
		Observable.zip(provider.getProgramApi().getStationGroups(),
				provider.getProgramApi().getAllChannels(),
				provider.getStopMarkerApi().getStopMarkers().toObservable(),
				(stationGroups, allChannels, stopMarkersContainer) -> {
					mAllChannelsList.clear();
					mAllChannelsList.addAll(allChannels);

					mRecordingStopMarkers.clear();
					mRecordingStopMarkers.addAll(stopMarkersContainer.getRecordingStopMarkers());

					return stationGroups;
				})
				.compose(this::bindUntilEnd)
				.subscribe(this::loadRecommendations, throwable -> mView.setInProgress(false));
	}

	private void loadRecommendations(List<StationGroup> stationGroupsCached) {
		provider.getProgramApi().getRecommendations(mLocID, ifReplay, false, stationGroupsCached)
				.compose(this::bindUntilEnd)
				.subscribe(programs -> {
					mRecommdationsList.clear();
					mRecommdationsList.addAll(programs);
					updateView();
				}, throwable -> mView.setInProgress(false));
	}

	/**
	 * Runs after each successful load. The layout animation is scheduled only the first time, so a
	 * reload does not play it again.
	 */
	private void updateView() {
		mView.setInProgress(false);
		mAdapter.notifyDataSetChanged();
		if (!mWasAnimationShown) {
			mView.getRecycler().scheduleLayoutAnimation();
			mWasAnimationShown = true;
		}
	}
}
