/*
 * Holds the observable view state of the player controls layout: titles, next-program text, flags
 * for which controls are enabled, and the click actions the layout invokes. Each setter stores its
 * value and then calls notifyPropertyChanged with a fixed numeric id, so bound views refresh only
 * after the new value is in place. The back-seek action cannot be set from outside; setupBackSeek
 * builds it from a time listener supplied by the owning view.
 */
package app.norvator.tv.norvator.playback.controls;

import android.databinding.BaseObservable;

import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

import java.util.concurrent.TimeUnit;

public class ControlsState extends BaseObservable {
    /**
     * Seek step in seconds; setupBackSeek negates it and converts it to milliseconds, giving
     * -30000.
     */
    private static final int BUTTON_SEEK_VALUE = 30;
    private String title;
    private String secondTitle;
    private String castString;
    private boolean isOwnerChannelIconVisible;
    private String nextString;
    private String nextTitle;
    private String nextSubtitle;
    private boolean isPlaying;
    private boolean playbackControlsEnabled;
    private boolean qualityButtonAsStaticIcon;
    private boolean shouldShowIconBlackBg;
    private boolean fullScreenEnabled;
    private boolean heroImageEnabled;
    private boolean inFullscreenView;
    private boolean channelListEnabled;
    private boolean restartEnabled;
    /**
     * Starts at 2, so bindings read 2 until a caller runs setType.
     */
    private int type = 2;
    private String typeString;
    private Runnable onPlayPauseClick;
    private Runnable onBackSeekBtnClick;
    private Runnable onRestartClick;
    private Runnable onLiveClick;
    private boolean playbackStarted;
    private Runnable onRecordClick;
    private boolean recorded;
    private boolean blockClicks;
    private boolean mirrored;
    private String owner;


    /**
     * Package-private, so instances are created only inside this package; the controls view
     * creates one and binds it to its layout.
     */
    ControlsState() {
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The field is stored before notifying, because observers that react to the notification read
     * the getter and must see the new value.
     */
    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(164);
    }

    public String getSecondTitle() {
        return this.secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
        notifyPropertyChanged(146);
    }

    public String getCastString() {
        return this.castString;
    }

    public void setCastString(String castString) {
        // Empty strings become null while null and non-empty values pass through, so the layout
        // sees a single "no cast text" value: "" becomes null, "abc" stays "abc".
        this.castString = (castString == null || !castString.isEmpty()) ? castString : null;
        notifyPropertyChanged(10);
    }

    public void setOwnerChannelIconVisible(boolean ownerChannelIconVisible) {
        this.isOwnerChannelIconVisible = ownerChannelIconVisible;
        notifyPropertyChanged(119);
    }

    public void setShouldShowIconBlackBg(boolean shouldShowIconBlackBg) {
        this.shouldShowIconBlackBg = shouldShowIconBlackBg;
        notifyPropertyChanged(150);
    }

    public boolean isQualityButtonAsStaticIcon() {
        return this.qualityButtonAsStaticIcon;
    }

    public void setQualityButtonAsStaticIcon(boolean qualityButtonAsStaticIcon) {
        this.qualityButtonAsStaticIcon = qualityButtonAsStaticIcon;
        notifyPropertyChanged(136);
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
        notifyPropertyChanged(167);
    }

    public String getTypeString() {
        return this.typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
        notifyPropertyChanged(168);
    }

    public String getNextString() {
        return this.nextString;
    }

    public void setNextString(String nextString) {
        this.nextString = nextString;
        notifyPropertyChanged(82);
    }

    public String getNextTitle() {
        return this.nextTitle;
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
        notifyPropertyChanged(84);
    }

    public String getNextSubtitle() {
        return this.nextSubtitle;
    }

    public void setNextSubtitle(String nextSubtitle) {
        this.nextSubtitle = nextSubtitle;
        notifyPropertyChanged(83);
    }

    public boolean isFullScreenEnabled() {
        return this.fullScreenEnabled;
    }

    /**
     * Only sets this flag; PlaybackControlsView.setControlsVisible changes it together with
     * inFullscreenView.
     */
    public void setFullScreenEnabled(boolean isFullScreenEnabled) {
        this.fullScreenEnabled = isFullScreenEnabled;
        notifyPropertyChanged(38);
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        // Driven by PlaybackControlsView.setPauseIcon; canShowControls there also reads it, so a
        // paused player lets controls show even for STB or LPVR playback.
        this.isPlaying = isPlaying;
        notifyPropertyChanged(130);
    }

    public boolean isPlaybackControlsEnabled() {
        return this.playbackControlsEnabled;
    }

    /**
     * The controls view sets this false at construction for STB mirroring and later flips it
     * through showControlsForPlayback and hideControlsForPlayback.
     */
    public void setPlaybackControlsEnabled(boolean playbackControlsEnabled) {
        this.playbackControlsEnabled = playbackControlsEnabled;
        notifyPropertyChanged(128);
    }

    public boolean isHeroImageEnabled() {
        return this.heroImageEnabled;
    }

    public void setHeroImageEnabled(boolean heroImageEnabled) {
        this.heroImageEnabled = heroImageEnabled;
        notifyPropertyChanged(44);
    }

    public boolean isRestartEnabled() {
        return this.restartEnabled;
    }

    public void setRestartEnabled(boolean restartEnabled) {
        this.restartEnabled = restartEnabled;
        notifyPropertyChanged(144);
    }

    public boolean isInFullscreenView() {
        return this.inFullscreenView;
    }

    public void setInFullscreenView(boolean inFullscreenView) {
        this.inFullscreenView = inFullscreenView;
        notifyPropertyChanged(48);
    }

    public boolean isChannelListEnabled() {
        return this.channelListEnabled;
    }

    public void setChannelListEnabled(boolean channelListEnabled) {
        this.channelListEnabled = channelListEnabled;
        notifyPropertyChanged(13);
    }

    public Runnable getOnPlayPauseClick() {
        return this.onPlayPauseClick;
    }

    /**
     * The controls view installs a runnable that asks the presenter to toggle play and pause; it
     * stays null until a presenter is set.
     */
    public void setOnPlayPauseClick(Runnable onPlayPauseClick) {
        this.onPlayPauseClick = onPlayPauseClick;
        notifyPropertyChanged(106);
    }

    public Runnable getOnBackSeekBtnClick() {
        return onBackSeekBtnClick;
    }

    /**
     * Private, so the back-seek action can only come from setupBackSeek.
     */
    private void setOnBackSeekBtnClick(Runnable onBackSeekBtnClick) {
        this.onBackSeekBtnClick = onBackSeekBtnClick;
        notifyPropertyChanged(87);
    }

    public Runnable getOnRestartClick() {
        return onRestartClick;
    }

    public void setOnRestartClick(Runnable onRestartClick) {
        this.onRestartClick = onRestartClick;
        notifyPropertyChanged(112);
    }

    public Runnable getOnLiveClick() {
        return onLiveClick;
    }

    public void setOnLiveClick(Runnable onLiveClick) {
        this.onLiveClick = onLiveClick;
        notifyPropertyChanged(95);
    }

    public boolean isBlockClicks() {
        return blockClicks;
    }

    /**
     * Set true when the controls fade out in toggleControls or the fullscreen button is pressed,
     * and false by hideLoading or when the controls fade in.
     */
    public void setBlockClicks(boolean blockClicks) {
        this.blockClicks = blockClicks;
        notifyPropertyChanged(6);
    }

    /**
     * Wraps timeSetter in the back-seek runnable; each press hands it
     * TimeUnit.SECONDS.toMillis(-30) = -30000 as a Long. Calling this again replaces the previous
     * action.
     */
    void setupBackSeek(ValueListener<Long> timeSetter) {
        setOnBackSeekBtnClick(() -> {
            timeSetter.give(TimeUnit.SECONDS.toMillis(-BUTTON_SEEK_VALUE));
        });
    }

    public boolean isPlaybackStarted() {
        return playbackStarted;
    }

    /**
     * Set true in onPlayerStarted and false in onPlayerStopped of the controls view.
     */
    public void setPlaybackStarted(boolean playbackStarted) {
        this.playbackStarted = playbackStarted;
        notifyPropertyChanged(129);
    }

    public Runnable getOnRecordClick() {
        return onRecordClick;
    }

    public void setOnRecordClick(Runnable onRecordClick) {
        this.onRecordClick = onRecordClick;
        notifyPropertyChanged(108);
    }

    public boolean isRecorded() {
        return this.recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
        notifyPropertyChanged(138);
    }

    public boolean isMirrored() {
        return this.mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        notifyPropertyChanged(75);
    }
}
