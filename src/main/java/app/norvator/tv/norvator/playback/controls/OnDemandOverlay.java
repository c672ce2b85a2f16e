/*
 * Drives the player controls for on-demand content: recordings, replays, movies and trailers. It
 * attaches the seek bar in mode 2, where position and duration come from the player. It labels the
 * content from the media type and, for movies and trailers, from the stats type. It also converts
 * movie and trailer positions to milliseconds before passing them to the base class.
 */
package app.norvator.tv.norvator.playback.controls;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.listeners.Condition;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.stats.PlayerStatsTracker;

import nl.wellaria.gelsennettv.R;

public class OnDemandOverlay extends PlaybackControlsView {

    public OnDemandOverlay(LifecycleObservableActivity activity, PlayerView player, PlayerStatsTracker statsTracker) {
        super(activity, player, statsTracker);
        seekBarController.attach(2, binding.progressContainer);

        // Any other media type leaves the type label unset.
        switch (player.getMediaIdentifier().getType()) {
            case RECORDINGS:
                controlsState.setTypeString(activity.getString(R.string.recording));
                break;
            case REPLAY:
                controlsState.setTypeString(activity.getString(R.string.tab_replay_name));
                break;
            case MOVIE:
            case TRAILER:
                String strType;
                // Stats type "c" marks catch-up content; everything else is labelled video on
                // demand.
                if (player.getMediaIdentifier().getStatsType().equals("c")) {
                    strType = activity.getString(R.string.player_catchup_name);
                } else {
                    strType = activity.getString(R.string.video_ondemand);
                }
                controlsState.setTypeString(strType);
                break;

        }
    }

    @Override
    public PlaybackControls2 setPosition(long position) {
        //If it is a movie, the state of the player will be in minutes.
        //If it was done this way, in the following lines, we can obtain the milliseconds of the position in the stream
        position = player.getMediaIdentifier().getType() == MediaIdentifier.MediaType.MOVIE || player.getMediaIdentifier().getType() == MediaIdentifier.MediaType.TRAILER
                ? (position * ((long) 60)) * 1000 : position;

        return super.setPosition(position);
    }

    @Override
    public void showCondition(int type, Condition<Boolean> condition) {
        super.showCondition(type, condition);
        // Type 1 stops play-when-ready and any other type resumes it; unlike the channel overlay,
        // there is no channel list to toggle.
        boolean enabled = type != 1;
        presenter.setPlayWhenReady(enabled);
    }

}
