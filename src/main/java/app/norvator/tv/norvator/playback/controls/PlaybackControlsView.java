/*
 * Implements the player controls as a FrameLayout that inflates the controls layout and binds it
 * to a ControlsState, so most visual changes are made by setting state fields. Presenter calls
 * arrive through the PlaybackControls2 methods; duration, buffer and seek go to a
 * SeekBarController, and poster, hero and logo images load through Picasso. The overlay fades in
 * and out on touches, on a delayed timer after start and on an activity event, with a pinned flag
 * letting manual toggles override the automatic ones. setPresenter must run before
 * onPlayerStarted, showCondition or a play-button click, since those use the presenter.
 */
package app.norvator.tv.norvator.playback.controls;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.PlayerBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.listeners.Condition;
import app.norvator.tv.norvator.ds.models.program.UViewProgram;
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType;
import app.norvator.tv.norvator.ds.models.vod.UViewVod;
import app.norvator.tv.norvator.details2.ParentalRatings;
import app.norvator.tv.norvator.no_connection.ConnectionMonitor;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.playback.cast.ExoPlayerController;
import app.norvator.tv.norvator.playback.presenter.BasePlayerPresenter2;
import app.norvator.tv.norvator.stats.PlayerStatsTracker;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;

abstract public class PlaybackControlsView extends FrameLayout implements PlaybackControls2 {

    /**
     * Fade length in milliseconds for every show or hide of the content container.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Delay before the automatic hide after start: 2 seconds, i.e. 2000 ms.
     */
    private static final long DELAY_ANIMATION_AFTER_START = TimeUnit.SECONDS.toMillis(2);
    /**
     * Remaining values above 15 clear the next-program text, 0 starts the next program, and any
     * other value shows the countdown.
     */
    private static long ALMOST_THRESHOLD = 15L;
    /**
     * Flips on every fade: true after a fade-out, false after a fade-in; ControlsState.blockClicks
     * mirrors it.
     */
    protected boolean controlsVisible = false;
    protected PlayerView player;
    protected PlayerBinding binding;
    protected LifecycleObservableActivity activity;
    protected BasePlayerPresenter2 presenter;
    /**
     * Set by any manual toggle; while set, automatic toggles are ignored until the
     * observeActivity(2) handler clears it.
     */
    protected boolean controlsPinned = false;

    protected SeekBarController seekBarController;
    /**
     * Built by setNextProgram; onPlayerStarted wires the countdown and the play-next poster only
     * when this is non-null, so setNextProgram must come first.
     */
    private Runnable onNextAction;

    private ConstraintSet constraintSet = new ConstraintSet();
    protected ControlsState controlsState = new ControlsState();

    public PlaybackControlsView(LifecycleObservableActivity activity, PlayerView playerView, PlayerStatsTracker statsTracker) {
        super(activity);
        // Inflates the layout into this view, then binds controlsState so its notifications update
        // the views.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.default_player_controls, this, true);
        binding.setVm(controlsState);
        this.activity = activity;
        this.player = playerView;

        seekBarController = new SeekBarController(activity, statsTracker.getQoSManager());
        // Routes the state's back-seek button through TimeListener to seekBarController.seek.
        controlsState.setupBackSeek(TimeListener.create(seekBarController));

        binding.signalIndicator.setOnClickListener(this::onPlayButtonClick);
        binding.thumbnailImage.setOnClickListener(this::onPlayButtonClick);

        // Seek and play controls start disabled when the stream is mirrored to an STB.
        this.controlsState.setPlaybackControlsEnabled(playerView.getMirrorType() != StreamDeviceType.STB);

        setupToolbar();
        setupTouchListeners();

        registerResumeCallback();
    }

    private void registerResumeCallback() {
        // On each emission of observeActivity(2), unpins the controls and, if controlsVisible is
        // true, runs a non-manual toggle, which fades the container back in.
        activity.observeActivity(2).subscribe(observedActivity -> {
            this.controlsPinned = false;
            if (this.controlsVisible)
                toggleControls(false, false);
        });
    }

    private void setupToolbar() {
        activity.setSupportActionBar(binding.toolbar.toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            binding.toolbar.toolbar.setNavigationIcon(R.drawable.player_back_accent);
        }
    }

    @Override
    public void setPresenter(BasePlayerPresenter2 presenter) {
        this.presenter = presenter;
        // Play and pause clicks do nothing until a presenter is set, because the runnable is only
        // created here.
        this.controlsState.setOnPlayPauseClick(() -> presenter.togglePlayPause(false));
    }

    @Override
    public void setProgress(int progress, int max) {
        // The signal indicator updates only in the fullscreen view; other calls are dropped.
        if (controlsState.isInFullscreenView())
            binding.signalIndicator.setSignalLevel(progress, max);
    }

    @Override
    public FrameLayout getView() {
        return this;
    }

    @Override
    public PlaybackControls2 setTitle(String title) {
        controlsState.setTitle(title);
        return this;
    }

    @Override
    public PlaybackControls2 setSecondTitle(String secondTitle) {
        controlsState.setSecondTitle(secondTitle);
        return this;
    }

    @Override
    public PlaybackControls2 setPosition(long position) {
        seekBarController.setDuration(position);
        return this;
    }

    @Override
    public PlaybackControls2 setMinimumAge(int age, ServiceComponent serviceComponent) {
        // Strictly greater than the flavor minimum: with a minimum of 6, age 12 gets a rating
        // badge after the name, while age 6 clears it.
        if (age > serviceComponent.getFlavorConstants().getMinSupportedAge()) {
            int mRes = ParentalRatings.Rating.getMinimumAgeViewPlayer(age).mRes;
            Drawable ageCompatDrawable = android.support.graphics.drawable.VectorDrawableCompat.create(getResources(), mRes, null);
            ageCompatDrawable.setBounds(0, 0, ageCompatDrawable.getIntrinsicWidth(), ageCompatDrawable.getIntrinsicHeight());
            binding.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, ageCompatDrawable, null);
        } else {
            binding.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }

        return this;
    }

    @Override
    public PlaybackControls2 setBufferPosition(long bufferPosition) {
        seekBarController.setProgress(bufferPosition);
        return this;
    }

    @Override
    public PlaybackControls2 setPosterImage(String imageUrl, Drawable placeholder, boolean shouldShowIconBlackBg, boolean shouldApplyBlurTransformation) {
        controlsState.setOwnerChannelIconVisible(true);
        controlsState.setShouldShowIconBlackBg(shouldShowIconBlackBg);

        // An empty URL is passed as null, and only then is the placeholder set explicitly; failed
        // loads show the same drawable through error().
        RequestCreator requestCreator = Picasso.with(binding.posterImage.getContext()).load(TextUtils.isEmpty(imageUrl) ? null : imageUrl).error(placeholder);

        if (TextUtils.isEmpty(imageUrl)) {
            requestCreator.placeholder(placeholder);
        }

        if (shouldApplyBlurTransformation) {
            // Blur is added per request only when asked, here and in the channel image loaders.
            requestCreator.transform(new BlurTransformation(getContext()));
        }

        requestCreator.into(binding.posterImage);
        return this;
    }

    @Override
    public PlaybackControls2 setNextProgram(Long durationUntilProgramEnds, Runnable onComplete) {
        // makes sure the next program is only started once
        final boolean[] triggered = {false};

        // A fresh single-element flag array per call lets the lambda change it; the first run
        // starts the next program, clears the countdown text and removes the seek bar callback,
        // and later runs do nothing.
        onNextAction = () -> {
            if (!triggered[0]) {
                triggered[0] = true;
                onComplete.run();

                controlsState.setNextString(null);
                seekBarController.setStreamAlmostEndCallback(null);
            }
        };

        if (durationUntilProgramEnds != null)
            seekBarController.setStreamOverlap(durationUntilProgramEnds);

        seekBarController.resetRestartDuration();
        return this;
    }

    @Override
    public PlaybackControls2 setChannelInfo(String programName, String channelIdentifier, String channelIconUrl) {
        controlsState.setNextTitle(programName);
        controlsState.setNextSubtitle(channelIdentifier);

        ExApplication.getPicasso().load(channelIconUrl).into(binding.playNext.posterImage);
        return this;
    }

    @Override
    public void onPlayerStarted() {
        controlsState.setPlaybackStarted(true);

        // With STB mirroring no seek bar timer is started and the playback controls are disabled
        // instead.
        if (player.getMirrorType() != StreamDeviceType.STB) {
            seekBarController.start(presenter.getPlayer());
        } else {
            hideControlsForPlayback();
        }

        // While mirroring, the hero image and the control visibility are left unchanged.
        if (!player.isMirroring()) {
            controlsState.setHeroImageEnabled(false);

            // Either pins and hides right away, as a manual toggle does, or schedules a non-manual
            // hide that a later manual touch makes ineffective by pinning.
            if (ExApplication.getFlavorConstants().hideControlsOnStart()) {
                toggleControls(true, true);
            } else {
                scheduleHideControls();
            }
        }

        if (Build.VERSION.SDK_INT < 23) {
            binding.liveLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.player_label_color));
        }

        if (onNextAction != null) {
            seekBarController.setStreamAlmostEndCallback((remaining) -> {
                // Example: 20 clears the text, 10 shows the next_program_in string with 10, and 0
                // runs onNextAction, which fires once even if 0 is reported again.
                if (remaining > ALMOST_THRESHOLD) {
                    if (controlsState.getNextString() != null)
                        controlsState.setNextString(null);
                } else if (remaining == 0) {
                    onNextAction.run();
                } else {
                    controlsState.setNextString(getContext().getString(R.string.next_program_in, remaining));
                }
            });

            // Tapping the play-next poster starts the next program early through the same run-once
            // action.
            binding.playNext.posterImage.setOnClickListener(v -> onNextAction.run());
        }
    }

    @Override
    public void onPlayerStopped() {
        controlsState.setPlaybackStarted(false);
        seekBarController.cancelTimer();
    }

    @Override
    public void showCondition(int value, Condition<Boolean> callback) {
        // The layout change below applies only when the is_tablet resource is false and value is
        // not 2.
        boolean isTablet = !getResources().getBoolean(R.bool.is_tablet);
        boolean hasFullscreen = value == 2;

        setupBackButton(callback);

        controlsState.setInFullscreenView(hasFullscreen);
        updateConstraints(isTablet && !hasFullscreen);

        autoPlayIfNeeded();
    }

    @Override
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void updateConstraints(boolean shouldHide) {
        // Cloning first makes the set start from the container's current constraints, so applyTo
        // changes only the two connections made below.
        constraintSet.clone(binding.contentContainer);
        // When shouldHide is true the poster is tied to the bottom toolbar and the toolbar to
        // mainContainer; otherwise the poster is tied to mainContainer and the toolbar to the
        // poster.
        if (shouldHide) {
            constraintSet.connect(R.id.poster, 4, R.id.bottom_toolbar, 3);
            constraintSet.connect(R.id.bottom_toolbar, 1, R.id.mainContainer, 1);
        } else {
            constraintSet.connect(R.id.poster, 4, R.id.mainContainer, 4);
            constraintSet.connect(R.id.bottom_toolbar, 1, R.id.poster, 2);
        }
        constraintSet.applyTo(binding.contentContainer);
    }

    private void setupBackButton(Condition<Boolean> callback) {
        binding.fullscreenButton.setVisibility(VISIBLE);
        binding.fullscreenButton.setOnClickListener(v -> {
            // Clicks stay blocked during the switch until hideLoading or a fade-in unblocks them.
            controlsState.setBlockClicks(true);

            setControlsVisible(callback.check().booleanValue());
        });
    }

    @Override
    public void setControlsVisible(boolean controlsVisible) {
        controlsState.setFullScreenEnabled(controlsVisible);
        controlsState.setInFullscreenView(controlsVisible);
    }

    @Override
    public void hideLoading() {
        controlsState.setBlockClicks(false);
    }

    protected void scheduleHideControls() {
        Runnable action = () -> toggleControls(true, false);
        // The runnable is posted once and removed on the observeActivity(3) event; each call adds
        // another subscription.
        postDelayed(action, getUiAnimationDelay());

        activity.observeActivity(3).subscribe((observedActivity) -> removeCallbacks(action));
    }

    protected long getUiAnimationDelay() {
        return PlaybackControlsView.DELAY_ANIMATION_AFTER_START;
    }

    public void toggleControls(boolean hide, boolean manuallyTriggered) {
        // Any manual toggle pins the controls; only the observeActivity(2) handler clears the pin.
        if (!controlsPinned && manuallyTriggered) {
            controlsPinned = true;
        }

        Animation animation = binding.contentContainer.getAnimation();
        // Runs only if this is not an automatic call while pinned, not a hide request while
        // controlsVisible is true, and no fade is still running.
        if (!(controlsPinned && !manuallyTriggered) &&
                !(hide && controlsVisible) &&
                (animation == null || animation.hasEnded())) {

            // Trace from controlsVisible false: a touch fades out (1 to 0) and sets it true; the
            // next touch fades in (0 to 1) and sets it false; a hide request while it is true is
            // skipped above.
            boolean hidePlayerControls = controlsVisible && !hide;
            AlphaAnimation animationObject;

            if (hidePlayerControls) {
                animationObject = new AlphaAnimation(0.0f, 1.0f);
            } else {
                animationObject = new AlphaAnimation(1.0f, 0.0f);
            }

            controlsVisible = !hidePlayerControls;
            controlsState.setBlockClicks(controlsVisible);
            // Fill-after keeps the final alpha once the fade ends, so a faded-out container stays
            // invisible.
            applyAnimationSettings(animationObject, ANIMATION_DURATION, true);
            binding.contentContainer.startAnimation(animationObject);
        }
    }

    static private void applyAnimationSettings(Animation animationObject, long duration, boolean fillAfterAnimation) {
        animationObject.setDuration(duration);
        animationObject.setFillAfter(fillAfterAnimation);
    }

    @Override
    public void onPlaybackStateChanged() {
        player.setPlayingStatusOfPlayer(false);
        if (!canShowControls())
            hideControlsForPlayback();
        else
            showControlsForPlayback();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setupTouchListeners() {
        setOnTouchListener((v, e) -> {
            toggleControls(false, true);
            // Returning true consumes the touch, so every touch on the root or the overlay is a
            // manual toggle.
            return true;
        });

        binding.overlayContainer.setOnTouchListener((v, e) -> {
            toggleControls(false, true);
            return true;
        });
    }

    @Override
    public void setFastForwardDisabled(boolean fastForwardDisabled) {
        seekBarController.setFastForwardDisabled(fastForwardDisabled);
    }

    @Override
    public void setTrickPlayDisabled(boolean trickPlayDisabled) {
        seekBarController.setTrickPlayDisabled(trickPlayDisabled);
    }

    @Override
    public FrameLayout getBlockMask() {
        return binding.overlayContainer;
    }

    @Override
    public void setPauseIcon(boolean isPlaying) {
        controlsState.setPlaying(isPlaying);
    }

    @Override
    public void showLoading() {
        controlsState.setQualityButtonAsStaticIcon(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        seekBarController.release();
    }

    private boolean canShowControls() {
        // True unless the player is playing and either mirrors to an STB or plays LPVR media; for
        // example, STB mirroring while paused still returns true.
        return (player.getMirrorType() != StreamDeviceType.STB && (!player.getMediaIdentifier().getType().equals(MediaIdentifier.MediaType.LPVR))) || !controlsState.isPlaying();
    }

    public void showControlsForPlayback() {
        // Checks canShowControls again, so a direct call cannot enable controls that would be
        // hidden.
        if (canShowControls()) {
            controlsState.setPlaybackControlsEnabled(true);
        }
    }

    public void hideControlsForPlayback() {
        controlsState.setPlaybackControlsEnabled(false);
    }

    @Override
    public PlaybackControls2 setMediaInfo(
            ServiceComponent component,
            String imageUrl,
            String fallbackImageUrl,
            MediaIdentifier.MediaType type,
            boolean applyTransform
    ) {
        controlsState.setHeroImageEnabled(true);
        // An empty URL skips the type-specific rewrite and goes straight to the fallback image.
        if (TextUtils.isEmpty(imageUrl)) {
            loadChannelImage("", fallbackImageUrl, applyTransform, ExApplication.getPicasso());
        } else {
            // MOVIE rewrites the URL to a landscape icon, while LPVR, REPLAY and RECORDINGS
            // rewrite it to a hero cover; other types use the URL as given.
            switch (type) {
                case MOVIE:
                    imageUrl = UViewVod.getLandscapeIconUrl(activity, imageUrl, null, component);
                    break;
                case LPVR:
                case REPLAY:
                case RECORDINGS:
                    imageUrl = UViewProgram.getProgramHeroCover(imageUrl);
                    break;
                default:
                    break;
            }

            loadChannelImage(imageUrl, fallbackImageUrl, applyTransform, ExApplication.getPicasso());
        }
        return this;
    }

    private void loadChannelImage(String url, String fallbackUrl, boolean applyTransform, Picasso picasso) {
        // Cancelling the pending lockIcon request first keeps an older, slower load from
        // overwriting this one.
        picasso.cancelRequest(binding.lockIcon);
        if (url.isEmpty()) {
            loadImage(fallbackUrl, picasso, applyTransform);
        } else {
            RequestCreator creator = picasso
                    .load(url)
                    .error(R.drawable.channel_default_snapshot);

            if (applyTransform) {
                creator.transform(new BlurTransformation(getContext()));
            }

            creator
                    .into(binding.lockIcon, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // A failed primary load falls back to the fallback URL with the same
                            // blur setting.
                            loadImage(fallbackUrl, picasso, applyTransform);
                        }
                    });
        }
    }

    private void loadImage(String imageUrl, Picasso picasso, boolean applyTransform) {
        if (TextUtils.isEmpty(imageUrl)) {
            binding.lockIcon.setImageResource(R.drawable.channel_default_snapshot);
        } else {
            RequestCreator loader = picasso.load(imageUrl)
                    .error(R.drawable.channel_default_snapshot);

            if (applyTransform) {
                loader.transform(new BlurTransformation(getContext()));
            }

            loader.into(binding.lockIcon);
        }

    }

    @Override
    public void hideChannelInfo() {
        controlsState.setHeroImageEnabled(false);
    }

    @Override
    public void setChannelLogo(String channelIconUrl) {
        controlsState.setHeroImageEnabled(true);
        // Same cancellation as in loadChannelImage, so a pending hero load cannot replace the
        // logo.
        ExApplication.getPicasso().cancelRequest(binding.lockIcon);

        ExApplication.getPicasso().load(channelIconUrl)
                .error(R.drawable.channel_default_snapshot)
                .into(binding.lockIcon);
    }

    @Override
    public void setCastText(String value) {
        this.controlsState.setCastString(value);
    }

    @Override
    public void setMirrored(boolean mirrored) {
        this.controlsState.setMirrored(mirrored);
    }

    @Override
    public void setBranding(BrandingSettings brandingSettings) {
        BrandingStyler.applyBranding(binding, brandingSettings);
    }

    public void onPlayButtonClick(View v) {
        // On mobile data the presenter shows a dialog instead; otherwise the presenter's player
        // must be an ExoPlayerController, or the cast throws.
        if (ConnectionMonitor.getConnectionType(activity) == ConnectionMonitor.ConnectionType.MOBILE) {
            presenter.showMobileDataDialog();
        } else {
            ((ExoPlayerController) presenter.getPlayer()).attachView(v);
        }
    }

    private void autoPlayIfNeeded() {
        // Releases the player's resources only when a player exists and the view is not mirroring.
        if (presenter.getPlayer() != null && !player.isMirroring()) {
            ((ExoPlayerController) presenter.getPlayer()).releaseResources();
        }
    }
}
