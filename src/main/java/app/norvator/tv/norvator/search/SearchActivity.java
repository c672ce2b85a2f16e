/*
 * Search screen where typing in the query field schedules a search through SearchPresenter after a
 * 300 ms pause. Pressing Enter runs the search at once and hides the keyboard. The presenter gets
 * this activity as its SectionHost, draws results into the recycler view returned by
 * getRecyclerView and toggles the spinner through setProgressShown. Pending searches are cancelled
 * in onPause and onDestroy. Local broadcasts registered while the activity is attached to the
 * window trigger a reload or a refresh of the results.
 */
package app.norvator.tv.norvator.search;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView;
import app.norvator.tv.norvator.common.RunnableReceiver;
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.databinding.SearchBinding;
import app.norvator.tv.norvator.discovery.SectionHost;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.pvr.PvrFilters;

import nl.wellaria.gelsennettv.R;

public class SearchActivity extends BaseToolbarActivity implements SectionHost {

    private SearchPresenter presenter;

    private SearchBinding binding;
    /**
     * Bound into the layout in onCreate, so setProgressShown changes the progress display without
     * touching views directly.
     */
    private ObservableBoolean isProgressShown = new ObservableBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataManager = ExApplication.getDataManager();

        binding = (SearchBinding) bindContent(R.layout.one_frame_layout_search);
        binding.setIsProgressShown(isProgressShown);

        // The handler must exist before the search field's watcher can post searchRunnable, so it
        // is created before setupSearchField.
        handler = new Handler();
        setupSearchField();
        setupEmptyView();

        // Built last; the field callbacks reach it only after a delay or a key press, once
        // onCreate has finished.
        presenter = new SearchPresenter(dataManager, this);
    }

    /**
     * Sets a linear layout on the result list and the message shown when it holds no items.
     */
    private void setupEmptyView() {
        ((EmptyableRecyclerView) new RecyclerViewBuilder<>(binding.recyclerViewInclude.recyclerView)
                .setLinearLayout(1)
                .getRecyclerView())
                .setEmptyText(getString(R.string.search_no_results));
    }

    private void setupSearchField() {
        EditText searchField = binding.searchQueryEditText;
        searchField.setImeActionLabel(getString(R.string.search), 66);
        searchField.requestFocus();
        searchField.addTextChangedListener(textChanged);
        searchField.setOnEditorActionListener((view, i, keyEvent) -> {
            // Only an Enter key event starts the search here; a null event or any other key
            // returns false, so the default editor handling still runs.
            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                presenter.initListeners();
                return true;
            }
            return false;
        });

        binding.recyclerViewInclude.recyclerView.setOnTouchListener((view, motionEvent) -> {
            // Hide keyboard + cancel focus when scrolling through list.
            searchField.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

            // Returning false leaves the touch to the RecyclerView, so scrolling still works after
            // the keyboard is hidden.
            return false;
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    public String getSearchText(){
        return binding.searchQueryEditText.getEditableText().toString();
    }

    private final TextWatcher textChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Debounce: each edit cancels the pending search and reposts it. Typing "abc" with
            // under 300 ms between keys runs one search, 300 ms after the "c".
            handler.removeCallbacks(searchRunnable);
            handler.postDelayed(searchRunnable, 300);
        }
    };

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.initListeners();
        }
    };

    private Handler handler;

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a search still waiting in the queue so it does not run while the activity is
        // paused.
        handler.removeCallbacks(searchRunnable);
    }

    @Override
    public String getTrackingId() {
        return "search_page";
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(searchRunnable);
    }

    @Override
    public EmptyableRecyclerView getRecyclerView() {
        return binding.recyclerViewInclude.recyclerView;
    }

    @Override
    public LifecycleObservableActivity getHostActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private ServiceComponent dataManager;

    /**
     * On an "offerChanged" broadcast the presenter reloads its data and, when done, reruns the
     * current search immediately, replacing any queued debounced one.
     */
    private RunnableReceiver changedReceiver = new RunnableReceiver(() ->
            presenter.loadData(() -> {
                if (handler != null) {
                    handler.removeCallbacks(searchRunnable);
                    handler.post(searchRunnable);
                }
            }));

    private BroadcastReceiver recordingsUpdateReceiver;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(changedReceiver, new IntentFilter("offerChanged"));

        // The NPVR refresh receiver is registered only when NPVR is enabled. onDetachedFromWindow
        // checks the same condition before unregistering, so the two checks must keep agreeing.
        if (PvrFilters.isNpvrEnabled(dataManager)) {
            Runnable refresh = SearchRefreshRunnable.of(presenter);
            recordingsUpdateReceiver = new RunnableReceiver(refresh);

            LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(recordingsUpdateReceiver, PvrFilters.getRefreshFilter());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(changedReceiver);

        if (PvrFilters.isNpvrEnabled(dataManager)) {
            LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(recordingsUpdateReceiver);
        }
    }

    public void setProgressShown(boolean isProgressShown){
        this.isProgressShown.set(isProgressShown);
    }

}
