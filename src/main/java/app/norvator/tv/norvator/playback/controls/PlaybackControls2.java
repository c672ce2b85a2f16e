/*
 * Declares the contract between the player presenter and its on-screen controls: setters that push
 * titles, positions, images and media info, plus hooks for when playback starts, stops or changes
 * state. In PlaybackControlsView the setters returning PlaybackControls2 return the view itself,
 * so calls can be chained.
 */
package app.norvator.tv.norvator.playback.controls;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.listeners.Condition;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.presenter.BasePlayerPresenter2;

public interface PlaybackControls2 {
    FrameLayout getView();

    PlaybackControls2 setTitle(String name);

    PlaybackControls2 setSecondTitle(String programName);

    PlaybackControls2 setPosition(long position);

    PlaybackControls2 setMinimumAge(int minimumAge, ServiceComponent serviceComponent);

    PlaybackControls2 setBufferPosition(long position);

    /**
     * PlaybackControlsView treats these parameters as image URL, placeholder drawable,
     * black-background flag and blur flag.
     */
    PlaybackControls2 setPosterImage(String owner, Drawable drawable, boolean ownerChannelIconVisible, boolean playInBackground);

    /**
     * PlaybackControlsView reads the Long as the time until the program ends, which may be null,
     * and runs the Runnable once when the remaining time reaches zero.
     */
    PlaybackControls2 setNextProgram(Long programName, Runnable channelName);

    void setProgress(int progress, int maxProgress);

    PlaybackControls2 setChannelInfo(String programName, String channelIdentifier, String channelIconUrl);

    void setPresenter(BasePlayerPresenter2 presenter);

    void onPlayerStarted();

    void onPlayerStopped();

    /**
     * In PlaybackControlsView a condition of 2 selects the fullscreen view; the callback decides
     * visibility when the fullscreen button is clicked.
     */
    void showCondition(int condition, Condition<Boolean> callback);

    boolean isLandscape();

    void setControlsVisible(boolean visible);

    void showLoading();

    void hideLoading();

    void onPlaybackStateChanged();

    void setFastForwardDisabled(boolean fastForwardDisabled);

    void setTrickPlayDisabled(boolean trickPlayDisabled);

    FrameLayout getBlockMask();

    void setPauseIcon(boolean isPlaying);

    void showControlsForPlayback();

    void hideControlsForPlayback();

    void hideChannelInfo();

    PlaybackControls2 setMediaInfo(ServiceComponent serviceComponent,
                                   String logoUrl,
                                   String lockIconUrl,
                                   MediaIdentifier.MediaType mediaType,
                                   boolean applyTransformation);

    void setChannelLogo(String channelIconUrl);

    void setCastText(String value);

    void setMirrored(boolean isMirrored);

    void setBranding(BrandingSettings brandingSettings);
}
