/*
 * Adapts the presenter to the adapter's program-finished callback, so each finished-program notice
 * becomes a refresh for that location id.
 */
package app.norvator.tv.norvator.tv;

import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener;

final class ProgramFinishedForwarder implements ProgramFinishedListener {
    private final TvContract.TvPresenter presenter;

    private ProgramFinishedForwarder(TvContract.TvPresenter tvPresenter) {
        this.presenter = tvPresenter;
    }

    /**
     * The private constructor and this factory expose the forwarder only as the listener
     * interface.
     */
    static ProgramFinishedListener create(TvContract.TvPresenter tvPresenter) {
        return new ProgramFinishedForwarder(tvPresenter);
    }

    @Override
    public void onProgramFinished(String locId) {
        this.presenter.refreshProgramsForLocId(locId);
    }
}
