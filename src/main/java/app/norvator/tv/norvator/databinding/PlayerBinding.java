/*
 * Binds a ControlsState view model to the player screen, including its buttons, title texts,
 * poster, overlays, channel list and three nested layouts. setVm registers a listener, and each
 * property notification turns into a bit in dirtyFlags through onFieldChange and onChangeVm.
 * executeBindings snapshots those bits and calls only the affected getters. It combines the
 * results into visibility and click values, for example showing the record button only when a
 * record handler exists, playback controls are enabled and playback has started. It then writes
 * only the views whose masks are dirty and finally runs the nested bindings. The flag words are
 * shared between these callbacks and guarded by the object's monitor.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.playback.SignalIndicator;
import app.norvator.tv.norvator.playback.controls.ControlsState;

import nl.wellaria.gelsennettv.R;

/**
 * Public fields expose the views located at construction and the three nested bindings. vm and the
 * two flag words hold the state that the change callbacks and executeBindings share.
 */
public class PlayerBinding extends ViewDataBinding {
    /**
     * Tells mapBindings which layouts are included under which parent view. It has 23 slots, one
     * per bound view, and each entry pairs a parent index with the index its nested binding will
     * take in the mapped array.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Views found by resource id instead of a binding tag; only upper_text_container is listed,
     * and it maps to index 22.
     */
    private static final SparseIntArray sViewsWithIds;
    public final FrameLayout overlayContainer;
    public final ConstraintLayout controlsContainer;
    public final TextView titleText;
    public final FrameLayout progressContainer;
    public final RecyclerView channelList;
    public final ImageView fullscreenButton;
    public final ImageView lockIcon;
    public final VisibleImageBinding logoPlayer;
    
    public final TextView liveLabel;
    
    public final ConstraintLayout contentContainer;
    /**
     * Index 0 of the mapped array, which is also the parent that play_next_container is included
     * under.
     */
    private final FrameLayout rootLayout;
    public final NextProgramBinding playNext;
    public final ImageView playPauseButton;
    public final ImageView posterImage;
    public final SignalIndicator signalIndicator;
    public final ImageView thumbnailImage;
    public final ImageView recordButton;
    public final ImageView skipButton;
    public final ImageView restartButton;
    public final TextView descriptionText;
    public final PlayerToolbarBinding toolbar;
    public final TextView nameText;
    public final LinearLayout upperTextContainer;
    /**
     * Current view model. Null is accepted: every derived value then falls back to its default
     * (false, null or 0), and the not-mirrored flag is true.
     */
    private ControlsState vm;
    /**
     * Bits 0x1 to 0x40000000 mark view-model properties, the nested bindings and the full-refresh
     * bit. Higher bits are set on the local copy inside executeBindings to record which branch of
     * a conditional was taken.
     */
    private long dirtyFlags;
    /**
     * Second word of branch markers, needed because the markers do not fit in one long.
     * invalidateAll resets it to zero, and its bits are set on a local copy inside
     * executeBindings.
     */
    private long dirtyFlags1;

    static {
        sIncludes = new IncludedLayouts(23);
        // The toolbar is included under contentContainer (3) and lands at 19, play_next_container
        // goes under the root (0) at 21, and logo_player goes under controlsContainer (10) at 20.
        // The constructor casts exactly these indices to the nested binding types.
        PlayerBinding.sIncludes.setIncludes(3, new String[] { "player_toolbar" }, new int[] { 19 }, new int[] { R.layout.player_toolbar });
        PlayerBinding.sIncludes.setIncludes(0, new String[] { "play_next_container" }, new int[] { 21 }, new int[] { R.layout.play_next_container });
        PlayerBinding.sIncludes.setIncludes(10, new String[] { "logo_player" }, new int[] { 20 }, new int[] { R.layout.logo_player });
        (sViewsWithIds = new SparseIntArray()).put(R.id.upper_text_container, 22);
    }
    
    public PlayerBinding(DataBindingComponent bindingComponent, View view) {
        // The 4 reserves listener slots for local field ids 0 to 3, which onFieldChange
        // dispatches: 0 is the view model and 1 to 3 are the nested bindings.
        super(bindingComponent, view, 4);
        // Starts with every bit set; invalidateAll at the end of the constructor replaces this
        // with the single full-refresh bit.
        this.dirtyFlags = -1L;
        this.dirtyFlags1 = -1L;
        // Walks the inflated hierarchy once and returns the 23 views and nested bindings by index.
        // Every index used below must agree with sIncludes and sViewsWithIds.
        Object[] array = mapBindings(bindingComponent, view, 23, PlayerBinding.sIncludes, PlayerBinding.sViewsWithIds);
        this.overlayContainer = (FrameLayout)array[18];
        // Each view located this way has its tag reset to null once it is assigned.
        this.overlayContainer.setTag(null);
        this.controlsContainer = (ConstraintLayout)array[10];
        this.controlsContainer.setTag(null);
        this.titleText = (TextView)array[13];
        this.titleText.setTag(null);
        this.progressContainer = (FrameLayout)array[14];
        this.progressContainer.setTag(null);
        this.channelList = (RecyclerView)array[9];
        this.channelList.setTag(null);
        this.fullscreenButton = (ImageView)array[17];
        this.fullscreenButton.setTag(null);
        this.lockIcon = (ImageView)array[1];
        this.lockIcon.setTag(null);
        this.logoPlayer = (VisibleImageBinding)array[20];
        // Nested bindings are attached as children instead of having a tag cleared. They are
        // refreshed through executeBindingsOn at the end of executeBindings.
        setContainedBinding(this.logoPlayer);
        this.liveLabel = (TextView)array[4];
        this.liveLabel.setTag(null);
        this.contentContainer = (ConstraintLayout)array[3];
        this.contentContainer.setTag(null);
        this.rootLayout = (FrameLayout)array[0];
        this.rootLayout.setTag(null);
        this.playNext = (NextProgramBinding)array[21];
        setContainedBinding(this.playNext);
        this.playPauseButton = (ImageView)array[5];
        this.playPauseButton.setTag(null);
        this.posterImage = (ImageView)array[11];
        this.posterImage.setTag(null);
        this.signalIndicator = (SignalIndicator)array[16];
        this.signalIndicator.setTag(null);
        this.thumbnailImage = (ImageView)array[15];
        this.thumbnailImage.setTag(null);
        this.recordButton = (ImageView)array[7];
        this.recordButton.setTag(null);
        this.skipButton = (ImageView)array[6];
        this.skipButton.setTag(null);
        this.restartButton = (ImageView)array[8];
        this.restartButton.setTag(null);
        this.descriptionText = (TextView)array[2];
        this.descriptionText.setTag(null);
        this.toolbar = (PlayerToolbarBinding)array[19];
        setContainedBinding(this.toolbar);
        this.nameText = (TextView)array[12];
        this.nameText.setTag(null);
        // Found through sViewsWithIds by id, so unlike the tagged views its tag is left untouched.
        this.upperTextContainer = (LinearLayout)array[22];
        setRootTag(view);
        // Makes the first executeBindings pass write every view from the current view model, which
        // is still null here.
        this.invalidateAll();
    }
    
    /**
     * Requests a full refresh. Bit 0x40000000 is part of every mask that guards a view write in
     * executeBindings, so each view is rewritten on the next pass. The nested bindings are
     * invalidated as well before the rebind is requested.
     */
    public void invalidateAll() {
        synchronized (this) {
            // dirtyFlags1 needs no bits here, because its branch markers are derived again from
            // the full-refresh bit during executeBindings.
            this.dirtyFlags = 1073741824L;
            this.dirtyFlags1 = 0L;
        }
        this.toolbar.invalidateAll();
        this.logoPlayer.invalidateAll();
        this.playNext.invalidateAll();
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own pending bits are checked first; the nested bindings are asked only when both
            // words are zero.
            if (this.dirtyFlags != 0L || this.dirtyFlags1 != 0L) {
                return true;
            }
        }
        return this.toolbar.hasPendingBindings() || this.logoPlayer.hasPendingBindings() || this.playNext.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (172 == variableId) {
            setVm((ControlsState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    
    public void setVm(ControlsState vm) {
        // Moves the change listener to the new view model under local field id 0, so later
        // property notifications from vm arrive in onFieldChange.
        this.updateRegistration(0, vm);
        this.vm = vm;
        synchronized (this) {
            // Bit 0x1 is in every mask that reads the view model or writes a view, so a new view
            // model re-evaluates all of its properties.
            this.dirtyFlags |= 0x1L;
        }
        // Announces the variable change under id 172 and schedules a rebind instead of binding
        // immediately.
        this.notifyPropertyChanged(172);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        boolean changed = false;
        switch (localFieldId) {
            default: {
                return changed;
            }
            case 0: {
                changed = this.onChangeVm((ControlsState)object, fieldId);
                return changed;
            }
            case 1: {
                changed = this.onChangeLogoPlayer((VisibleImageBinding)object, fieldId);
                return changed;
            }
            case 2: {
                changed = this.onChangeToolbar((PlayerToolbarBinding)object, fieldId);
                return changed;
            }
            case 3: {
                changed = this.onChangePlayNext((NextProgramBinding)object, fieldId);
                return changed;
            }
        }
    }
    
    /**
     * Turns a view-model property id into its dirty bit. Id 0 means the whole object changed, and
     * each listed id sets its own bit; an unknown id returns false, so no rebind follows. For
     * example, id 130 sets 0x400, which the mask 0x40000401 uses to re-read isPlaying and reset
     * the play/pause icon.
     */
    private boolean onChangeVm(ControlsState vm, final int fieldId) {
        boolean changed = true;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return changed;
            }
        }
        if (fieldId == 44) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
                return changed;
            }
        }
        if (fieldId == 10) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
                return changed;
            }
        }
        if (fieldId == 168) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;
                return changed;
            }
        }
        // Id 129 sets two bits. 0x80 is part of the playbackStarted mask 0x40100081 and 0x80000 is
        // part of the channel-list mask 0x400C0801, so both groups of bindings refresh together.
        if (fieldId == 129) {
            synchronized (this) {
                this.dirtyFlags |= 0x80080L;
                return changed;
            }
        }
        if (fieldId == 128) {
            synchronized (this) {
                this.dirtyFlags |= 0x100L;
                return changed;
            }
        }
        if (fieldId == 106) {
            synchronized (this) {
                this.dirtyFlags |= 0x200L;
                return changed;
            }
        }
        if (fieldId == 130) {
            synchronized (this) {
                this.dirtyFlags |= 0x400L;
                return changed;
            }
        }
        if (fieldId == 167) {
            synchronized (this) {
                this.dirtyFlags |= 0x800L;
                return changed;
            }
        }
        if (fieldId == 95) {
            synchronized (this) {
                this.dirtyFlags |= 0x1000L;
                return changed;
            }
        }
        if (fieldId == 108) {
            synchronized (this) {
                this.dirtyFlags |= 0x2000L;
                return changed;
            }
        }
        if (fieldId == 138) {
            synchronized (this) {
                this.dirtyFlags |= 0x4000L;
                return changed;
            }
        }
        if (fieldId == 144) {
            synchronized (this) {
                this.dirtyFlags |= 0x8000L;
                return changed;
            }
        }
        if (fieldId == 112) {
            synchronized (this) {
                this.dirtyFlags |= 0x10000L;
                return changed;
            }
        }
        if (fieldId == 87) {
            synchronized (this) {
                this.dirtyFlags |= 0x20000L;
                return changed;
            }
        }
        if (fieldId == 13) {
            synchronized (this) {
                this.dirtyFlags |= 0x40000L;
                return changed;
            }
        }
        if (fieldId == 48) {
            synchronized (this) {
                this.dirtyFlags |= 0x100000L;
                return changed;
            }
        }
        if (fieldId == 164) {
            synchronized (this) {
                this.dirtyFlags |= 0x200000L;
                return changed;
            }
        }
        if (fieldId == 146) {
            synchronized (this) {
                this.dirtyFlags |= 0x400000L;
                return changed;
            }
        }
        if (fieldId == 136) {
            synchronized (this) {
                this.dirtyFlags |= 0x800000L;
                return changed;
            }
        }
        if (fieldId == 75) {
            synchronized (this) {
                this.dirtyFlags |= 0x1000000L;
                return changed;
            }
        }
        if (fieldId == 38) {
            synchronized (this) {
                this.dirtyFlags |= 0x2000000L;
                return changed;
            }
        }
        if (fieldId == 6) {
            synchronized (this) {
                this.dirtyFlags |= 0x4000000L;
                return changed;
            }
        }
        if (fieldId == 82) {
            synchronized (this) {
                this.dirtyFlags |= 0x8000000L;
                return changed;
            }
        }
        if (fieldId == 83) {
            synchronized (this) {
                this.dirtyFlags |= 0x10000000L;
                return changed;
            }
        }
        if (fieldId == 84) {
            synchronized (this) {
                this.dirtyFlags |= 0x20000000L;
                return changed;
            }
        }
        changed = false;
        return changed;
    }
    
    /**
     * Nested-binding notifications count only for field id 0. The resulting bits 0x2, 0x4 and 0x8
     * lie outside 0x7FFFFFF1 and every view-write mask, so they only make hasPendingBindings true
     * and cause a pass that ends by running the nested bindings.
     */
    private boolean onChangeLogoPlayer(final VisibleImageBinding visibleImageBinding, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        return true;
    }
    
    /**
     * Same rule as onChangeLogoPlayer, marking bit 0x4.
     */
    private boolean onChangeToolbar(final PlayerToolbarBinding playerToolbarBinding, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }
        return true;
    }
    
    /**
     * Same rule as onChangeLogoPlayer, marking bit 0x8.
     */
    private boolean onChangePlayNext(final NextProgramBinding nextProgramBinding, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        return true;
    }
    
    /**
     * Runs in stages. It snapshots and clears the flags, then reads the dirty getters. Next it
     * combines the results into visibility and click values, marking branch bits for whichever
     * operands each condition still needs. Finally it writes only the views whose masks intersect
     * the snapshot.
     */
    @Override
    protected void executeBindings() {
        // Each bit of dirtyFlags / dirtyFlags1 marks a bound property or derived expression to re-evaluate.
        long dirtyFlags;
        long dirtyFlags1;
        // Snapshot and clear happen under the lock, so a property change arriving while this pass
        // runs sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
            dirtyFlags1 = this.dirtyFlags1;
            this.dirtyFlags1 = 0L;
        }
        // Copied into a local so every getter call in this pass targets the same view model, even
        // if setVm replaces the field meanwhile.
        final ControlsState vm = this.vm;
        // These defaults are what the views receive when vm is null or a value is not recomputed.
        // Each value reaches a view only when that view's own mask is dirty.
        boolean typeNotZero = false;
        boolean signalIndicatorVisible = false;
        Drawable fullscreenDrawable = null;
        String title = null;
        boolean inFullscreenView = false;
        boolean signalIndicatorShown = false;
        float posterWidth = 0.0F;
        String typeString = null;
        int restartIcon = 0;
        boolean restartShown = false;
        boolean channelListVisible = false;
        boolean heroImageEnabled = false;
        boolean hasTitle = false;
        boolean recordControlsEnabled = false;
        boolean recordButtonVisible = false;
        boolean blockClicks = false;
        boolean typeIsZero = false;
        String castString = null;
        boolean notStaticIcon = false;
        boolean skipButtonVisible = false;
        String nextTitle = null;
        boolean typeIsOne = false;
        boolean controlsStarted = false;
        String secondTitle = null;
        boolean skipControlsEnabled = false;
        boolean hasRecordClick = false;
        float posterBottomMargin = 0.0F;
        int progressVisibility = 0;
        boolean channelListStarted = false;
        String nextSubtitle = null;
        boolean channelListTypeZero = false;
        boolean logoVisible = false;
        int type = 0;
        boolean secondTitleVisible = false;
        Runnable onLiveClick = null;
        Runnable onBackSeekBtnClick = null;
        boolean playbackControlsEnabled = false;
        String nextString = null;
        boolean thumbnailShown = false;
        boolean thumbnailVisible = false;
        boolean startedWithStaticIcon = false;
        boolean hasCastString = false;
        boolean channelListEnabled = false;
        boolean titleVisible = false;
        boolean playbackStarted = false;
        Runnable onRecordClick = null;
        boolean notMirrored = false;
        int playPauseIcon = 0;
        float posterHeight = 0.0F;
        boolean hasSecondTitle = false;
        boolean qualityButtonAsStaticIcon = false;
        Runnable onPlayPauseClick = null;
        boolean startedWithoutStaticIcon = false;
        // recordIcon has no default: the view-model branch and the final else branch both assign
        // it.
        int recordIcon;
        // 0x7FFFFFF1 covers the view-model bits and the full-refresh bit but not 0x2, 0x4 or 0x8,
        // so a change that touches only a nested binding skips every getter call.
        if ((dirtyFlags & 0x7FFFFFF1L) != 0L) {
            if ((dirtyFlags & 0x40004001L) != 0L) {
                boolean recorded;
                if (vm != null) {
                    recorded = vm.isRecorded();
                } else {
                    recorded = false;
                }
                // The repeated mask test is where each conditional records its branch, here
                // 0x10000 or 0x8000 in dirtyFlags1. Later stages test such bits to decide whether
                // a dependent operand must be read.
                if ((dirtyFlags & 0x40004001L) != 0L) {
                    if (recorded) {
                        dirtyFlags1 |= 0x10000L;
                    } else {
                        dirtyFlags1 |= 0x8000L;
                    }
                }
                // With vm null, recorded is false and the inactive record drawable is used.
                recordIcon = recorded ? R.drawable.tv_guide_record_active : R.drawable.player_record_inactive;
            } else {
                recordIcon = 0;
            }
            // The drawable is loaded from resources on each dirty pass: the exit icon while
            // full-screen is enabled, the enter icon otherwise.
            if ((dirtyFlags & 0x42000001L) != 0L) {
                boolean fullScreenEnabled;
                if (vm != null) {
                    fullScreenEnabled = vm.isFullScreenEnabled();
                } else {
                    fullScreenEnabled = false;
                }
                if ((dirtyFlags & 0x42000001L) != 0L) {
                    if (fullScreenEnabled) {
                        dirtyFlags |= 0x400000000L;
                    } else {
                        dirtyFlags |= 0x200000000L;
                    }
                }
                fullscreenDrawable = fullScreenEnabled ? getDrawableFromResource(this.fullscreenButton, R.drawable.ic_fullscreen_exit) : getDrawableFromResource(this.fullscreenButton, R.drawable.ic_fullscreen);
            }
            // Only the title is fetched here, but titleVisible also needs inFullscreenView.
            // Example: only property 164 changes, so dirtyFlags is 0x200000. This block reads
            // getTitle, a non-null title sets 0x4000 in dirtyFlags1, the full-screen block below
            // is skipped, and the later 0x4010 check reads isInFullscreenView.
            if ((dirtyFlags & 0x40300001L) != 0L) {
                if (vm != null) {
                    title = vm.getTitle();
                }
                hasTitle = title != null;
                if ((dirtyFlags & 0x40300001L) != 0L) {
                    if (hasTitle) {
                        dirtyFlags1 |= 0x4000L;
                    } else {
                        dirtyFlags1 |= 0x2000L;
                    }
                }
            }
            // Full-screen state drives the poster's size and bottom margin, title and second-title
            // visibility, the signal indicator, the thumbnail and the logo.
            if ((dirtyFlags & 0x40100001L) != 0L) {
                if (vm != null) {
                    inFullscreenView = vm.isInFullscreenView();
                }
                if ((dirtyFlags & 0x40100001L) != 0L) {
                    if (inFullscreenView) {
                        dirtyFlags = dirtyFlags | 0x4000000000L | 0x1000000000000000L;
                        dirtyFlags1 |= 0x100000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x2000000000L | 0x800000000000000L;
                        dirtyFlags1 |= 0x80000L;
                    }
                }
                // Each of the three poster values switches between the full-screen dimen and the
                // normal one; the normal bottom margin is padding_null.
                posterWidth = inFullscreenView ? this.posterImage.getResources().getDimension(R.dimen.player_poster_fullscreen_width) : this.posterImage.getResources().getDimension(R.dimen.player_poster_width);
                posterBottomMargin = inFullscreenView ? this.posterImage.getResources().getDimension(R.dimen.player_bot_poster_margin) : this.posterImage.getResources().getDimension(R.dimen.padding_null);
                posterHeight = inFullscreenView ? this.posterImage.getResources().getDimension(R.dimen.player_poster_fullscreen_height) : this.posterImage.getResources().getDimension(R.dimen.player_poster_height);
            }
            if ((dirtyFlags & 0x40000041L) != 0L && vm != null) {
                typeString = vm.getTypeString();
            }
            if ((dirtyFlags & 0x40000011L) != 0L && vm != null) {
                heroImageEnabled = vm.isHeroImageEnabled();
            }
            if ((dirtyFlags & 0x44000001L) != 0L && vm != null) {
                blockClicks = vm.isBlockClicks();
            }
            // hasCastString drives the visibility of descriptionText, so a null cast string hides
            // the description while setText receives null.
            if ((dirtyFlags & 0x40000021L) != 0L) {
                if (vm != null) {
                    castString = vm.getCastString();
                }
                hasCastString = castString != null;
            }
            if ((dirtyFlags & 0x60000001L) != 0L && vm != null) {
                nextTitle = vm.getNextTitle();
            }
            if ((dirtyFlags & 0x40500001L) != 0L) {
                if (vm != null) {
                    secondTitle = vm.getSecondTitle();
                }
                hasSecondTitle = secondTitle != null;
                if ((dirtyFlags & 0x40500001L) != 0L) {
                    if (hasSecondTitle) {
                        dirtyFlags1 |= 0x10L;
                    } else {
                        dirtyFlags1 |= 0x8L;
                    }
                }
            }
            // Picks the pause drawable while playing and the play drawable otherwise; with vm null
            // the play drawable is shown.
            if ((dirtyFlags & 0x40000401L) != 0L) {
                boolean playing;
                if (vm != null) {
                    playing = vm.isPlaying();
                } else {
                    playing = false;
                }
                if ((dirtyFlags & 0x40000401L) != 0L) {
                    if (playing) {
                        dirtyFlags1 |= 0x40000L;
                    } else {
                        dirtyFlags1 |= 0x20000L;
                    }
                }
                playPauseIcon = playing ? R.drawable.player_pause : R.drawable.player_play;
            }
            if ((dirtyFlags & 0x50000001L) != 0L && vm != null) {
                nextSubtitle = vm.getNextSubtitle();
            }
            // type is read once for three derived flags, each under its own narrower mask:
            // typeNotZero for the restart icon, typeIsZero for the restart click and typeIsOne for
            // the skip button.
            if ((dirtyFlags & 0x40030981L) != 0L) {
                if (vm != null) {
                    type = vm.getType();
                }
                if ((dirtyFlags & 0x40000801L) != 0L) {
                    typeNotZero = type != 0;
                    if ((dirtyFlags & 0x40000801L) != 0L) {
                        if (typeNotZero) {
                            dirtyFlags |= 0x10000000000L;
                        } else {
                            dirtyFlags |= 0x8000000000L;
                        }
                    }
                    if ((dirtyFlags1 & 0x100L) != 0L) {
                        if (typeNotZero) {
                            dirtyFlags |= 0x1000000000000L;
                        } else {
                            dirtyFlags |= 0x800000000000L;
                        }
                    }
                    restartIcon = typeNotZero ? R.drawable.ic_replay_30 : R.drawable.player_restart;
                }
                if ((dirtyFlags & 0x40030801L) != 0L) {
                    typeIsZero = type == 0;
                    if ((dirtyFlags & 0x800000000000L) != 0L) {
                        if (typeIsZero) {
                            dirtyFlags |= 0x40000000000L;
                        } else {
                            dirtyFlags |= 0x20000000000L;
                        }
                    }
                    if ((dirtyFlags & 0x40030801L) != 0L) {
                        if (typeIsZero) {
                            dirtyFlags |= 0x10000000000000L;
                        } else {
                            dirtyFlags |= 0x8000000000000L;
                        }
                    }
                }
                // typeIsOne is the first operand of skipControlsEnabled. Its branch bit
                // 0x400000000000000 tells the second stage to read playbackControlsEnabled.
                if ((dirtyFlags & 0x40000981L) != 0L) {
                    typeIsOne = type == 1;
                    if ((dirtyFlags & 0x40000981L) != 0L) {
                        if (typeIsOne) {
                            dirtyFlags |= 0x400000000000000L;
                        } else {
                            dirtyFlags |= 0x200000000000000L;
                        }
                    }
                }
            }
            if ((dirtyFlags & 0x40001001L) != 0L && vm != null) {
                onLiveClick = vm.getOnLiveClick();
            }
            // Read here when any bit of 0x40008981 is dirty. Otherwise it may still be read at the
            // 0x400400000000000 check when typeIsOne or hasRecordClick needs it.
            if ((dirtyFlags & 0x40008981L) != 0L) {
                if (vm != null) {
                    playbackControlsEnabled = vm.isPlaybackControlsEnabled();
                }
                if ((dirtyFlags & 0x40008981L) != 0L) {
                    if (playbackControlsEnabled) {
                        dirtyFlags |= 0x100000000000000L;
                    } else {
                        dirtyFlags |= 0x80000000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x48000001L) != 0L && vm != null) {
                nextString = vm.getNextString();
            }
            // A true value sets dirtyFlags1 0x1, so the second stage fetches type for
            // channelListTypeZero.
            if ((dirtyFlags & 0x400C0801L) != 0L) {
                if (vm != null) {
                    channelListEnabled = vm.isChannelListEnabled();
                }
                if ((dirtyFlags & 0x400C0801L) != 0L) {
                    if (channelListEnabled) {
                        dirtyFlags1 |= 0x1L;
                    } else {
                        dirtyFlags |= 0x8000000000000000L;
                    }
                }
            }
            // playbackStarted gates most controls. Its branch bits, 0x4 for started and 0x2 for
            // not started in dirtyFlags1, feed the later full-screen read used by the logo.
            if ((dirtyFlags & 0x40100081L) != 0L) {
                if (vm != null) {
                    playbackStarted = vm.isPlaybackStarted();
                }
                if ((dirtyFlags & 0x40100081L) != 0L) {
                    if (playbackStarted) {
                        dirtyFlags1 |= 0x4L;
                    } else {
                        dirtyFlags1 |= 0x2L;
                    }
                }
            }
            // onRecordClick serves both as the record button's click handler and, through
            // hasRecordClick, as a condition for the button's visibility.
            if ((dirtyFlags & 0x40002181L) != 0L) {
                if (vm != null) {
                    onRecordClick = vm.getOnRecordClick();
                }
                hasRecordClick = onRecordClick != null;
                if ((dirtyFlags & 0x40002181L) != 0L) {
                    if (hasRecordClick) {
                        dirtyFlags |= 0x400000000000L;
                    } else {
                        dirtyFlags |= 0x200000000000L;
                    }
                }
            }
            // The quality-button flag splits the started state: with it set, a started player can
            // show the thumbnail; without it, the signal indicator. Each side's branch bit, 0x1000
            // or 0x400000 in dirtyFlags1, later triggers the isPlaybackStarted read.
            if ((dirtyFlags & 0x41900081L) != 0L) {
                if (vm != null) {
                    qualityButtonAsStaticIcon = vm.isQualityButtonAsStaticIcon();
                }
                if ((dirtyFlags & 0x41900081L) != 0L) {
                    if (qualityButtonAsStaticIcon) {
                        dirtyFlags1 |= 0x1000L;
                    } else {
                        dirtyFlags1 |= 0x800L;
                    }
                }
                notStaticIcon = !qualityButtonAsStaticIcon;
                if ((dirtyFlags & 0x41900081L) != 0L) {
                    if (notStaticIcon) {
                        dirtyFlags1 |= 0x400000L;
                    } else {
                        dirtyFlags1 |= 0x200000L;
                    }
                }
            }
            if ((dirtyFlags & 0x40000201L) != 0L && vm != null) {
                onPlayPauseClick = vm.getOnPlayPauseClick();
            }
        } else {
            // With no view-model bit dirty, the record icon mask 0x40004001 is also clear, so this
            // value never reaches the view.
            recordIcon = 0;
        }
        // Second stage: fetch operands skipped earlier because their own bits were clean, although
        // a taken branch now needs them. In dirtyFlags1, 0x4010 means a non-null title or second
        // title needs inFullscreenView, 0x1 means an enabled channel list needs type, and 0x401000
        // means either quality-icon branch needs playbackStarted. 0x400400000000000 in dirtyFlags
        // means typeIsOne or hasRecordClick needs playbackControlsEnabled.
        if ((dirtyFlags & 0x400400000000000L) != 0L || (dirtyFlags1 & 0x405011L) != 0L) {
            if ((dirtyFlags1 & 0x4010L) != 0L) {
                if (vm != null) {
                    inFullscreenView = vm.isInFullscreenView();
                }
                if ((dirtyFlags & 0x40100001L) != 0L) {
                    if (inFullscreenView) {
                        dirtyFlags = dirtyFlags | 0x4000000000L | 0x1000000000000000L;
                        dirtyFlags1 |= 0x100000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x2000000000L | 0x800000000000000L;
                        dirtyFlags1 |= 0x80000L;
                    }
                }
            }
            if ((dirtyFlags1 & 0x1L) != 0L) {
                if (vm != null) {
                    type = vm.getType();
                }
                typeIsZero = type == 0;
                if ((dirtyFlags & 0x800000000000L) != 0L) {
                    if (typeIsZero) {
                        dirtyFlags |= 0x40000000000L;
                    } else {
                        dirtyFlags |= 0x20000000000L;
                    }
                }
                if ((dirtyFlags & 0x40030801L) != 0L) {
                    if (typeIsZero) {
                        dirtyFlags |= 0x10000000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x400400000000000L) != 0L) {
                if (vm != null) {
                    playbackControlsEnabled = vm.isPlaybackControlsEnabled();
                }
                if ((dirtyFlags & 0x40008981L) != 0L) {
                    if (playbackControlsEnabled) {
                        dirtyFlags |= 0x100000000000000L;
                    } else {
                        dirtyFlags |= 0x80000000000000L;
                    }
                }
            }
            if ((dirtyFlags1 & 0x401000L) != 0L) {
                if (vm != null) {
                    playbackStarted = vm.isPlaybackStarted();
                }
                if ((dirtyFlags & 0x40100081L) != 0L) {
                    if (playbackStarted) {
                        dirtyFlags1 |= 0x4L;
                    } else {
                        dirtyFlags1 |= 0x2L;
                    }
                }
            }
        }
        // recordControlsEnabled is hasRecordClick and playbackControlsEnabled. With no record
        // handler, the button stays hidden whatever the controls flag says.
        if ((dirtyFlags & 0x40002181L) != 0L) {
            if (hasRecordClick) {
                recordControlsEnabled = playbackControlsEnabled;
            } else {
                recordControlsEnabled = false;
            }
            if ((dirtyFlags & 0x40002181L) != 0L) {
                if (recordControlsEnabled) {
                    dirtyFlags |= 0x4000000000000L;
                } else {
                    dirtyFlags |= 0x2000000000000L;
                }
            }
        }
        // skipControlsEnabled requires type 1 and enabled playback controls; any other type hides
        // the skip button.
        if ((dirtyFlags & 0x40000981L) != 0L) {
            if (typeIsOne) {
                skipControlsEnabled = playbackControlsEnabled;
            } else {
                skipControlsEnabled = false;
            }
            if ((dirtyFlags & 0x40000981L) != 0L) {
                if (skipControlsEnabled) {
                    dirtyFlags |= 0x40000000000000L;
                } else {
                    dirtyFlags |= 0x20000000000000L;
                }
            }
        }
        // The channel list needs both channelListEnabled and type 0, and visibility later also
        // requires playback to have started.
        if ((dirtyFlags & 0x400C0801L) != 0L) {
            if (channelListEnabled) {
                channelListTypeZero = typeIsZero;
            } else {
                channelListTypeZero = false;
            }
            if ((dirtyFlags & 0x400C0801L) != 0L) {
                if (channelListTypeZero) {
                    dirtyFlags |= 0x100000000000L;
                } else {
                    dirtyFlags |= 0x80000000000L;
                }
            }
        }
        // secondTitleVisible, like titleVisible below, requires a non-null text and full-screen
        // view.
        if ((dirtyFlags & 0x40500001L) != 0L) {
            secondTitleVisible = hasSecondTitle ? inFullscreenView : false;
        }
        // At most one of the two started flags can be true: both need playbackStarted, and they
        // differ only in qualityButtonAsStaticIcon. Example: started with the flag off gives
        // startedWithoutStaticIcon true and sets 0x1000000000.
        if ((dirtyFlags & 0x41900081L) != 0L) {
            if (qualityButtonAsStaticIcon) {
                startedWithStaticIcon = playbackStarted;
            } else {
                startedWithStaticIcon = false;
            }
            if (notStaticIcon) {
                startedWithoutStaticIcon = playbackStarted;
            } else {
                startedWithoutStaticIcon = false;
            }
            if ((dirtyFlags & 0x41900081L) != 0L) {
                if (startedWithStaticIcon) {
                    dirtyFlags1 |= 0x40L;
                } else {
                    dirtyFlags1 |= 0x20L;
                }
            }
            if ((dirtyFlags & 0x41900081L) != 0L) {
                if (startedWithoutStaticIcon) {
                    dirtyFlags |= 0x1000000000L;
                } else {
                    dirtyFlags |= 0x800000000L;
                }
            }
        }
        if ((dirtyFlags & 0x40300001L) != 0L) {
            titleVisible = hasTitle ? inFullscreenView : false;
        }
        // Third stage: branch bits marking a true left operand pull in the right one.
        // channelListTypeZero needs isPlaybackStarted, either started flag needs isMirrored, and
        // enabled controls, skip or record need playbackStarted.
        if ((dirtyFlags & 0x144101000000000L) != 0L || (dirtyFlags1 & 0x40L) != 0L) {
            if ((dirtyFlags & 0x100000000000L) != 0L && vm != null) {
                channelListStarted = vm.isPlaybackStarted();
            }
            if ((dirtyFlags & 0x1000000000L) != 0L || (dirtyFlags1 & 0x40L) != 0L) {
                // With vm null the player counts as not mirrored.
                notMirrored = vm != null ? !vm.isMirrored() : true;
            }
            if ((dirtyFlags & 0x144000000000000L) != 0L) {
                if (vm != null) {
                    playbackStarted = vm.isPlaybackStarted();
                }
                if ((dirtyFlags & 0x40100081L) != 0L) {
                    if (playbackStarted) {
                        dirtyFlags1 |= 0x4L;
                    } else {
                        dirtyFlags1 |= 0x2L;
                    }
                }
            }
        }
        // Both overlays are suppressed while mirrored. signalIndicatorShown is
        // startedWithoutStaticIcon and not mirrored; thumbnailShown is startedWithStaticIcon and
        // not mirrored.
        if ((dirtyFlags & 0x41900081L) != 0L) {
            if (startedWithoutStaticIcon) {
                signalIndicatorShown = notMirrored;
            } else {
                signalIndicatorShown = false;
            }
            if (startedWithStaticIcon) {
                thumbnailShown = notMirrored;
            } else {
                thumbnailShown = false;
            }
            if ((dirtyFlags & 0x41900081L) != 0L) {
                if (signalIndicatorShown) {
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x80000000L;
                }
            }
            if ((dirtyFlags & 0x41900081L) != 0L) {
                if (thumbnailShown) {
                    dirtyFlags1 |= 0x400L;
                } else {
                    dirtyFlags1 |= 0x200L;
                }
            }
        }
        if ((dirtyFlags & 0x400C0801L) != 0L) {
            // channelListStarted comes from a separate isPlaybackStarted call, made only when
            // channelListTypeZero is true.
            channelListVisible = !channelListTypeZero ? false : channelListStarted;
        }
        if ((dirtyFlags & 0x40002181L) != 0L) {
            recordButtonVisible = recordControlsEnabled ? playbackStarted : false;
        }
        if ((dirtyFlags & 0x40000981L) != 0L) {
            skipButtonVisible = skipControlsEnabled ? playbackStarted : false;
        }
        // controlsStarted is playbackControlsEnabled and playbackStarted. It drives the progress
        // container and gates the restart button.
        if ((dirtyFlags & 0x40008981L) != 0L) {
            if (playbackControlsEnabled) {
                controlsStarted = playbackStarted;
            } else {
                controlsStarted = false;
            }
            if ((dirtyFlags & 0x40000181L) != 0L) {
                if (controlsStarted) {
                    dirtyFlags |= 0x4000000000000000L;
                } else {
                    dirtyFlags |= 0x2000000000000000L;
                }
            }
            if ((dirtyFlags & 0x40008981L) != 0L) {
                if (controlsStarted) {
                    dirtyFlags1 |= 0x100L;
                } else {
                    dirtyFlags1 |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x40000181L) != 0L) {
                // 0 and 4 are View.VISIBLE and View.INVISIBLE, so the progress area keeps its
                // space while hidden.
                progressVisibility = controlsStarted ? 0 : 4;
            }
        }
        // Fourth stage: a shown signal indicator or thumbnail, or started playback for the logo,
        // needs inFullscreenView. Started controls need type to settle the restart button.
        if ((dirtyFlags & 0x100000000L) != 0L || (dirtyFlags1 & 0x504L) != 0L) {
            if ((dirtyFlags & 0x100000000L) != 0L || (dirtyFlags1 & 0x404L) != 0L) {
                if (vm != null) {
                    inFullscreenView = vm.isInFullscreenView();
                }
                if ((dirtyFlags & 0x40100001L) != 0L) {
                    if (inFullscreenView) {
                        dirtyFlags = dirtyFlags | 0x4000000000L | 0x1000000000000000L;
                        dirtyFlags1 |= 0x100000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x2000000000L | 0x800000000000000L;
                        dirtyFlags1 |= 0x80000L;
                    }
                }
            }
            if ((dirtyFlags1 & 0x100L) != 0L) {
                if (vm != null) {
                    type = vm.getType();
                }
                typeNotZero = type != 0;
                if ((dirtyFlags & 0x40000801L) != 0L) {
                    if (typeNotZero) {
                        dirtyFlags |= 0x10000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }
                if ((dirtyFlags1 & 0x100L) != 0L) {
                    if (typeNotZero) {
                        dirtyFlags |= 0x1000000000000L;
                    } else {
                        dirtyFlags |= 0x800000000000L;
                    }
                }
            }
        }
        // Both overlays appear only in full-screen view. Example: started, flag off, not mirrored
        // and full-screen gives signalIndicatorVisible true and thumbnailVisible false.
        if ((dirtyFlags & 0x41900081L) != 0L) {
            signalIndicatorVisible = signalIndicatorShown ? inFullscreenView : false;
            thumbnailVisible = thumbnailShown ? inFullscreenView : false;
        }
        // logoVisible is playbackStarted and inFullscreenView, and it is handed to the nested logo
        // binding.
        if ((dirtyFlags & 0x40100081L) != 0L) {
            logoVisible = !playbackStarted ? false : inFullscreenView;
        }
        // 0x800000000000 marks type 0 under started controls. typeIsZero then decides whether
        // restartEnabled must be read.
        if ((dirtyFlags & 0x800000000000L) != 0L) {
            if (vm != null) {
                type = vm.getType();
            }
            typeIsZero = type == 0;
            if ((dirtyFlags & 0x800000000000L) != 0L) {
                if (typeIsZero) {
                    dirtyFlags |= 0x40000000000L;
                } else {
                    dirtyFlags |= 0x20000000000L;
                }
            }
            if ((dirtyFlags & 0x40030801L) != 0L) {
                if (typeIsZero) {
                    dirtyFlags |= 0x10000000000000L;
                } else {
                    dirtyFlags |= 0x8000000000000L;
                }
            }
        }
        // Only the restart handler for the branch in use is fetched: onRestartClick for type 0 and
        // onBackSeekBtnClick otherwise.
        Runnable onRestartClick = (dirtyFlags & 0x10000000000000L) != 0L && vm != null ? vm.getOnRestartClick() : null;
        if ((dirtyFlags & 0x8000000000000L) != 0L && vm != null) {
            onBackSeekBtnClick = vm.getOnBackSeekBtnClick();
        }
        boolean restartEnabled = (dirtyFlags & 0x40000000000L) != 0L && vm != null ? vm.isRestartEnabled() : false;
        if ((dirtyFlags & 0x800000000000L) != 0L) {
            restartShown = !typeIsZero ? false : restartEnabled;
        }
        // For type 0 the restart button binds the restart handler; for any other type it binds the
        // back-seek handler.
        Runnable restartClick = (dirtyFlags & 0x40030801L) != 0L ? typeIsZero ? onRestartClick : onBackSeekBtnClick : null;
        // When controls are started, a non-zero type shows restart, and type 0 shows it only if
        // isRestartEnabled returned true. Without the started branch bit the result is false.
        if ((dirtyFlags1 & 0x100L) != 0L) {
            if (typeNotZero) {
                restartShown = true;
            }
        } else {
            restartShown = false;
        }
        // The result is then cleared unless controlsStarted holds. The branch bit 0x1000000
        // (shown) or 0x800000 (hidden) drives the type check below.
        if ((dirtyFlags & 0x40008981L) != 0L) {
            if (!controlsStarted) {
                restartShown = false;
            }
            if ((dirtyFlags & 0x40008981L) != 0L) {
                if (restartShown) {
                    dirtyFlags1 = 0x1000000L | dirtyFlags1;
                } else {
                    dirtyFlags1 = 0x800000L | dirtyFlags1;
                }
            }
        } else {
            restartShown = false;
        }
        // Even when restart would be shown, type 3 hides the button; this calls getType again.
        // Example: with controls started, type 2 is visible, type 3 is hidden, and type 0 with
        // restart disabled is hidden.
        boolean restartButtonVisible = (dirtyFlags1 & 0x1000000L) != 0L ? (vm != null ? vm.getType() : type) != 3 : false;
        if ((dirtyFlags & 0x40008981L) != 0L) {
            if (!restartShown) {
                restartButtonVisible = false;
            }
        } else {
            restartButtonVisible = false;
        }
        // Writing phase: each view is touched only when its mask intersects the snapshot, so
        // unrelated views keep their current state.
        if ((dirtyFlags & 0x44000001L) != 0L) {
            this.overlayContainer.setVisibility(ViewUtils.toVisibility(blockClicks));
        }
        if ((dirtyFlags & 0x40400001L) != 0L) {
            // titleText shows the second title and nameText shows the title. Text and visibility
            // have separate masks for each.
            TextViewBindingAdapter.setText(this.titleText, secondTitle);
        }
        if ((dirtyFlags & 0x40500001L) != 0L) {
            this.titleText.setVisibility(ViewUtils.toVisibility(secondTitleVisible));
        }
        if ((dirtyFlags & 0x40000181L) != 0L) {
            this.progressContainer.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x400C0801L) != 0L) {
            this.channelList.setVisibility(ViewUtils.toVisibility(channelListVisible));
        }
        if ((dirtyFlags & 0x42000001L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.fullscreenButton, fullscreenDrawable);
        }
        // The full-screen button and the live label both follow plain playbackStarted, unlike the
        // controls gated by full-screen view or enabled controls.
        if ((dirtyFlags & 0x40000081L) != 0L) {
            this.fullscreenButton.setVisibility(ViewUtils.toVisibility(playbackStarted));
            this.liveLabel.setVisibility(ViewUtils.toVisibility(playbackStarted));
        }
        if ((dirtyFlags & 0x40000011L) != 0L) {
            this.lockIcon.setVisibility(ViewUtils.toVisibility(heroImageEnabled));
        }
        if ((dirtyFlags & 0x40100081L) != 0L) {
            // Values for nested layouts are pushed through their setters and take effect when
            // executeBindingsOn runs at the end of this pass.
            this.logoPlayer.setVisible(Boolean.valueOf(logoVisible));
        }
        if ((dirtyFlags & 0x40000041L) != 0L) {
            TextViewBindingAdapter.setText(this.liveLabel, typeString);
        }
        // Next-program strings are forwarded unchanged, each on its own bit: 0x8000000, 0x10000000
        // and 0x20000000.
        if ((dirtyFlags & 0x48000001L) != 0L) {
            this.playNext.setNextString(nextString);
        }
        if ((dirtyFlags & 0x50000001L) != 0L) {
            this.playNext.setNextSubtitle(nextSubtitle);
        }
        if ((dirtyFlags & 0x60000001L) != 0L) {
            this.playNext.setNextTitle(nextTitle);
        }
        if ((dirtyFlags & 0x40000101L) != 0L) {
            this.playPauseButton.setVisibility(ViewUtils.toVisibility(playbackControlsEnabled));
        }
        if ((dirtyFlags & 0x40000201L) != 0L) {
            ViewUtils.setOnClickRunnable(this.playPauseButton, onPlayPauseClick);
        }
        if ((dirtyFlags & 0x40000401L) != 0L) {
            ViewUtils.setImageResource(this.playPauseButton, playPauseIcon);
        }
        // Poster width, height and bottom margin change together under the full-screen mask.
        if ((dirtyFlags & 0x40100001L) != 0L) {
            ViewUtils.setWidthDp(this.posterImage, posterWidth);
            ViewUtils.setHeightDp(this.posterImage, posterHeight);
            ViewUtils.setBottomMarginDp(this.posterImage, posterBottomMargin);
        }
        if ((dirtyFlags & 0x41900081L) != 0L) {
            this.signalIndicator.setVisibility(ViewUtils.toVisibility(signalIndicatorVisible));
            this.thumbnailImage.setVisibility(ViewUtils.toVisibility(thumbnailVisible));
        }
        if ((dirtyFlags & 0x40002181L) != 0L) {
            this.recordButton.setVisibility(ViewUtils.toVisibility(recordButtonVisible));
        }
        // The click handler and the icon use narrower masks than visibility (0x40002001 against
        // 0x40002181), so a playbackStarted change does not rebind the handler.
        if ((dirtyFlags & 0x40002001L) != 0L) {
            ViewUtils.setOnClickRunnable(this.recordButton, onRecordClick);
        }
        if ((dirtyFlags & 0x40004001L) != 0L) {
            ViewUtils.setImageResource(this.recordButton, recordIcon);
        }
        if ((dirtyFlags & 0x40000981L) != 0L) {
            this.skipButton.setVisibility(ViewUtils.toVisibility(skipButtonVisible));
        }
        if ((dirtyFlags & 0x40001001L) != 0L) {
            ViewUtils.setOnClickRunnable(this.skipButton, onLiveClick);
        }
        if ((dirtyFlags & 0x40008981L) != 0L) {
            this.restartButton.setVisibility(ViewUtils.toVisibility(restartButtonVisible));
        }
        if ((dirtyFlags & 0x40030801L) != 0L) {
            ViewUtils.setOnClickRunnable(this.restartButton, restartClick);
        }
        // Uses ic_replay_30 for a non-zero type and player_restart for type 0.
        if ((dirtyFlags & 0x40000801L) != 0L) {
            ViewUtils.setImageResource(this.restartButton, restartIcon);
        }
        if ((dirtyFlags & 0x40000021L) != 0L) {
            TextViewBindingAdapter.setText(this.descriptionText, castString);
            this.descriptionText.setVisibility(ViewUtils.toVisibility(hasCastString));
        }
        if ((dirtyFlags & 0x40200001L) != 0L) {
            TextViewBindingAdapter.setText(this.nameText, title);
        }
        if ((dirtyFlags & 0x40300001L) != 0L) {
            this.nameText.setVisibility(ViewUtils.toVisibility(titleVisible));
        }
        // Nested bindings run last, so the values set on them earlier in this pass are included.
        executeBindingsOn(this.toolbar);
        executeBindingsOn(this.logoPlayer);
        executeBindingsOn(this.playNext);
    }
}
