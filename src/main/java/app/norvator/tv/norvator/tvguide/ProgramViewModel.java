/*
 * Observable view model for one program row. The constructor and bindProgram copy the title,
 * description and readable duration from a Program. setActions and setReplay set the action flags
 * and notify data binding. setReplay clears actionable when the program is replayable, so it has
 * to run after setActions, because setActions recomputes actionable from scratch. The public
 * fields and setIcon send no notification, so views bound to them see a change only when they are
 * rebound.
 */
package app.norvator.tv.norvator.tvguide;

import android.databinding.BaseObservable;
import android.graphics.drawable.Drawable;

import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.replay.ReplayController;

public class ProgramViewModel extends BaseObservable {


    public String title;
    public String description;
    public String duration;
    public Runnable clickAction;
    public Runnable longClickAction;
    public String iconLabel;
    public Drawable icon;

    protected boolean live;
    protected boolean catchUp;
    private boolean isReminderSet;
    private boolean isReplayInUserOffer;
    protected boolean recordable;
    protected boolean actionable;
    protected Runnable watchAction;

    private String locId;
    protected boolean replayable;
    protected Runnable replayAction;

    /**
     * Keeps the program's locId and fills the text fields through bindProgram.
     */
    public ProgramViewModel(Program program, Runnable clickAction) {
        this.clickAction = clickAction;
        locId = program.getLocId();
        bindProgram(program);
    }

    /**
     * Leaves every field at its default, for subclasses that fill them themselves.
     */
    protected ProgramViewModel() {

    }

    /**
     * Replaces the title, description and duration without notifying data binding.
     */
    public void bindProgram(Program program) {
        this.title = program.getTitle();
        this.description = program.getDescription();
        setDuration(program);
    }

    public Runnable getWatchAction() {
        return watchAction;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isCatchUp() {
        return catchUp;
    }

    public boolean isRecordable() {
        return recordable;
    }

    public boolean isActionable() {
        return actionable;
    }

    public boolean isReplayable() {
        return replayable;
    }

    public Runnable getReplayAction() {
        return replayAction;
    }

    public boolean isReplayInUserOffer() {
        return isReplayInUserOffer;
    }

    public void setActions(boolean live, boolean catchUp, boolean watchable, boolean recordable, boolean canRecord, Runnable watchAction) {
        this.watchAction = watchAction;
        this.live = live;
        this.recordable = recordable;
        this.catchUp = catchUp;
        // A program is actionable only if recording is possible and it is also live, catch-up or
        // watchable. For example live with canRecord false gives false.
        this.actionable = (this.live || this.catchUp || watchable) && canRecord;
        notifyPropertyChanged(107);
        notifyPropertyChanged(41);
        notifyPropertyChanged(139);
        notifyPropertyChanged(149);
        notifyPropertyChanged(42);
    }

    public void setReplay(boolean replayable, Channel channel, Runnable watchAction) {
        this.replayAction = watchAction;
        this.replayable = replayable;
        // A replayable program is never actionable. For example, actionable true with replayable
        // true gives false. A later setActions call would overwrite this.
        this.actionable &= !this.replayable;
        // Whether replay is in the user's offer is decided by the channel through
        // ReplayController, not by the replayable flag.
        this.isReplayInUserOffer = ReplayController.canPlayChannelReplay(channel);
        notifyPropertyChanged(143);
        notifyPropertyChanged(110);
        notifyPropertyChanged(142);
    }

    public boolean isReminderSet() {
        return isReminderSet;
    }

    public void setReminderSet(boolean reminderSet) {
        isReminderSet = reminderSet;
        notifyPropertyChanged(140);
    }

    protected void setDuration(Program program) {
        this.duration = UProgram.getProgramDurationReadableString(program, false);
    }

    public void setIcon(String iconLabel, Drawable icon) {
        this.iconLabel = iconLabel;
        this.icon = icon;
    }

    /**
     * The action is stored as the long-click action.
     */
    public void setExtraAction(Runnable extraAction) {
        this.longClickAction = extraAction;
    }
}
