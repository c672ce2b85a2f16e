/*
 * Wraps a player presenter as a `Runnable` whose `run` calls the presenter's `onHidden`, so it can
 * serve as a click action.
 */
package app.norvator.tv.norvator.playback.controls;

import app.norvator.tv.norvator.playback.presenter.PlayerPresenter;

final class PresenterRunnable implements Runnable {

    private final PlayerPresenter presenter;

    private PresenterRunnable(PlayerPresenter presenter) {
        this.presenter = presenter;
    }

    static Runnable of(PlayerPresenter presenter) {
        return new PresenterRunnable(presenter);
    }

    @Override
    public void run() {
        presenter.onHidden();
    }
}
