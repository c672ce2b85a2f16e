/*
 * Shows a stored local recording. bindLpvrRecording builds the program from the recording, fills
 * the header and actions, and binds the recording button at once, then binds it again on each
 * observePlayerStatus result. The constructor passes null for the reminder manager, network
 * controller, content listener and player status subject, so only the local recording path of
 * ProgramPresenter has a controller to act on.
 */
package app.norvator.tv.norvator.details2.moreinfo;

import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.ULPVR;
import app.norvator.tv.norvator.details2.DetailsLabels;
import app.norvator.tv.norvator.details2.views.TitleContainerView;
import app.norvator.tv.norvator.details2.views.VodActionsView;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.pvr.RecordingController;

import io.reactivex.Maybe;

public class LpvrPresenter extends ProgramPresenter {
    LpvrPresenter(DetailsActions.DetailsCallbacks callbacks,
                  VodActionsView detailsView,
                  BrandingSettings branding,
                  TitleContainerView headerView,
                  ServiceComponent dataRepository,
                  DetailsLabels contentLoader,
                  RecordingController lpvrManager,
                  Maybe<Boolean> lifecycle) {
        super(callbacks, detailsView, branding, headerView, dataRepository, contentLoader, null, null, lpvrManager, lifecycle, null, null);
    }

    public void bindLpvrRecording(LpvrRecording lpvrRecording) {
        // Set first because onDetailsReady reads this field. When local recording is enabled, the
        // status load calls matchLpvrRecordings, which replaces it with the match found on the
        // server.
        this.lpvrRecording = lpvrRecording;
        Program program = ULPVR.getProgram(lpvrRecording);
        // The channel carries only the title, which is also what fetchLpvrRecordings filters by.
        Channel channel = new Channel();
        channel.setTitle(lpvrRecording.getChannelTitle());
        setProgramAndChannel(program, channel);
        bindProgramDetails(program);
        bindMoreInfo(program);
        detailsView.showProgramActions(program, dataRepository, branding.seriesHeaderSelectorColorDef());
        callbacks.onStateChanged(false);
        onDetailsReady(true);

        observePlayerStatus()
                .compose(this::bindUntilEnd)
                .subscribe(this::onDetailsReady);
    }

    @Override
    protected void onDetailsReady(Boolean isAccessible) {
        // Unlike the base version there is no future check, so the button is bound for past
        // programs too.
        if (isAccessible) {
            bindLpvrButton(lpvrRecording);
            headerView.setGenres(program.getGenres(), branding.genresDetailsColorDef());
        }
    }
}
