/*
 * Source of the playback context that PlayerStatsTracker reads: whether stats are active, the
 * current media item, the overlay view, channel and session ids, start position, connectivity and
 * user id.
 */
package app.norvator.tv.norvator.stats;

import android.net.ConnectivityManager;

import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.controls.QosOverlayView;
import app.norvator.tv.norvator.playback.presenter.BasePlayerPresenter2;

public interface PlayerStatsModel {

    boolean isActive();

    void setPlaybackListener(BasePlayerPresenter2 basePlayerPresenter2);

    MediaIdentifier getPlaybackItem();

    QosOverlayView getQosOverlayView();

    String getChannelId();

    String getPlaybackSessionId();

    long getStartPosition();

    ConnectivityManager getConnectivityManager();

    String getUserId();
}
