package app.norvator.tv.norvator.playback.presenter;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.pvr.RecordingController2;

import io.reactivex.Maybe;

abstract class PlaybackStrategy extends LifecycleBoundTask {

    /**
     * A PVR strategy is only created when isLpvrEnabled is false and isNpvrEnabled is true. In
     * every other case the result is null, and callers must handle that.
     */
    static PlaybackStrategy createStrategy(ServiceComponent component, LifecycleObservableActivity activity) {
        if (!PvrFilters.isLpvrEnabled(component) && PvrFilters.isNpvrEnabled(component)) {
            return new PvrPlaybackStrategy(
                    component,
                    RecordingController2.create(component, activity),
                    activity.getLoadingState());
        } else {
            return null;
        }
    }

    /**
     * Only the PVR strategy in this package extends this class. Recording state is owned by
     * subclasses.
     */
    PlaybackStrategy(ServiceComponent serviceComponent, Maybe<Boolean> loadingStateEvent) {
        super(serviceComponent, loadingStateEvent);
    }

    /**
     * Load recordings.
     * Execute runnable after loading.
     *
     * @param runnable running after loading
     */
    public abstract void loadRecordings(Runnable runnable);

    public abstract boolean canRecordProgram(Channel channel, Program program);

    public abstract boolean isProgramRecorded(Program program);

    public abstract void startRecording(Channel channel, Program program);
}
