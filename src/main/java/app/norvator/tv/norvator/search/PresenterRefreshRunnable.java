/*
 * Wraps a SearchViewAllPresenter in a Runnable whose run() calls loadContent(), so a broadcast
 * receiver can trigger a reload of that presenter.
 */
package app.norvator.tv.norvator.search;

final class PresenterRefreshRunnable implements Runnable {
    private final SearchViewAllPresenter presenter;

    private PresenterRefreshRunnable(SearchViewAllPresenter presenter) {
        this.presenter = presenter;
    }

    static Runnable of(SearchViewAllPresenter presenter) {
        return new PresenterRefreshRunnable(presenter);
    }

    @Override
    public void run() {
        presenter.loadContent();
    }
}
