/*
 * Loads and changes the parental guidance state through the session and status APIs and reports
 * each outcome to a PgView. loadInitialState refreshes the session first and reads the status only
 * after that succeeds. The switch and level actions each send one status request and pass the
 * reply to handleResult, which always clears loading.
 */
package app.norvator.tv.norvator.parentalguidance;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

public class PgPresenter extends LifecycleBoundTask {

    private PgContract.PgView view;

    PgPresenter(ServiceComponent dataManager,  PgContract.PgView view, Maybe<Boolean> viewLifecycle) {

        super(dataManager, viewLifecycle);
        this.view = view;
    }


    public void loadInitialState() {
        // A true reply means parental control must be activated first, so the view is told to
        // close instead of loading a level.
        provider.getSessionApi().refreshSession().subscribe(needActivated -> {
            if (needActivated) {
                view.onPgEnableRequired();
            } else {
                fetchPgLevel();
            }
        }, error -> view.showServerError());
    }

    private void fetchPgLevel() {
        view.setLoading(true);
        provider.getStatusApi().getStatusCode().subscribe(this::handleInitialPgStatus);
    }

    private void handleInitialPgStatus(int status) {
        // 0 and -1 mean parental guidance is switched off
        boolean isEnabled = status != 0 && status != -1;
        // Any other status is taken as the active level: a status of 12 enables guidance and
        // selects level 12.
        view.setPgEnabledState(isEnabled);
        if (isEnabled) {
            view.selectPgLevel(status);
        }
        view.setLoading(false);
    }

    public void selectLevel(int level) {
        view.setLoading(true);
        // The level is selected in the view only after the server confirms; a request error is
        // handled like a false reply and shows the server error.
        provider.getStatusApi().getStatusFlag(level).subscribe(result -> handleResult(result, () -> view.selectPgLevel(level)),
                error -> handleResult(false, () -> { }));
    }

    public void togglePg(boolean enable ) {
        view.setLoading(true);
        if (enable) {
            enablePg();
        } else {
            disablePg();
        }
    }

    public List<Integer> getPgLevels() {
        List<Integer> pgLevels = new ArrayList<>();
        // Yields 18 levels, 1 through 18.
        for (int i = 1; i < 19; i++) {
            pgLevels.add(i);
        }
        return pgLevels;
    }

    private void disablePg() {
        // Sends 0, the status that the initial read treats as switched off.
        provider.getStatusApi().getStatusFlag(0).subscribe(result -> handleResult(result, () -> view.setPgEnabledState(false)),
                error -> handleResult(false, () -> { }));
    }

    private void enablePg() {
        // Enabling applies the system's default level, which the view selects once the server
        // confirms.
        int level = provider.getSystemInfo().getDefaultPgLevel();
        provider.getStatusApi().getStatusFlag(level).subscribe(result -> handleResult(result, () -> {
            view.setPgEnabledState(true);
            view.selectPgLevel(level);
        }), error -> handleResult(false, () -> { }));
    }

    private void handleResult(Boolean result, Runnable onSuccess) {
        if (result) {
            onSuccess.run();
        } else {
            view.showServerError();
        }
        view.setLoading(false);
    }
}
