/*
 * Builds a ProgramPresenter from the shared builder fields plus the reminder manager, both
 * recording controllers, the content listener and the player status subject. Any field left unset
 * is passed on as null.
 */
package app.norvator.tv.norvator.details2.moreinfo;

import android.content.Intent;

import app.norvator.tv.norvator.common.ReminderManager;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.pvr.RecordingController;
import app.norvator.tv.norvator.pvr.RecordingController2;

public class ProgramPresenterBuilder extends BaseDetailsBuilder {
    private ReminderManager reminderManager;
    private RecordingController2 npvrManager;
    private RecordingController lpvrManager;
    private ValueListener<Intent> listener;
    private io.reactivex.subjects.PublishSubject<Boolean> playerStatusSubject;

    /**
     * Optional: a null manager leaves the reminder button without text or action.
     */
    public ProgramPresenterBuilder setReminderManager(ReminderManager reminderManager) {
        this.reminderManager = reminderManager;
        return this;
    }

    /**
     * Needed whenever network recording is enabled, since bindNpvrButton calls it without a null
     * check.
     */
    public ProgramPresenterBuilder setNpvrManager(RecordingController2 npvrManager) {
        this.npvrManager = npvrManager;
        return this;
    }

    /**
     * Optional: without it, the local status load reports false and no local recording action is
     * bound.
     */
    public ProgramPresenterBuilder setLpvrManager(RecordingController lpvrManager) {
        this.lpvrManager = lpvrManager;
        return this;
    }

    /**
     * This and the subject are only passed on to showChannelActions.
     */
    public ProgramPresenterBuilder setListener(ValueListener<Intent> listener) {
        this.listener = listener;
        return this;
    }

    public ProgramPresenterBuilder setPlayerStatusSubject(io.reactivex.subjects.PublishSubject<Boolean> playerStatusSubject) {
        this.playerStatusSubject = playerStatusSubject;
        return this;
    }

    public ProgramPresenter build() {
        return new ProgramPresenter(
                callbacks,
                detailsView,
                branding,
                headerView,
                dataRepository,
                contentLoader,
                reminderManager,
                npvrManager,
                lpvrManager,
                lifecycle,
                listener,
                playerStatusSubject
        );
    }
}
