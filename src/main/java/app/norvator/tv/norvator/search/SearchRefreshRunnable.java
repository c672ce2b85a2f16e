/*
 * Wraps a SearchPresenter in a Runnable whose run() calls initListeners(), which re-runs the
 * search for the current text or clears the sections.
 */
package app.norvator.tv.norvator.search;

final class SearchRefreshRunnable implements Runnable {
    private final SearchPresenter presenter;

    private SearchRefreshRunnable(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    static Runnable of(SearchPresenter presenter) {
        return new SearchRefreshRunnable(presenter);
    }

    @Override
    public void run() {
        presenter.initListeners();
    }
}
