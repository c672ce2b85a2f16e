/*
 * Presents a program list that can be paged by date. The constructor prepares the lists, runs the
 * initData hook, creates the adapter and wires the view. A date chooser is wired only when no
 * genre is given. Choosing a date clears the list and has the subclass load programs for that
 * position. When loading finishes, the adapter is notified, the progress indicator is hidden and
 * the chooser is moved to that position.
 */
package app.norvator.tv.norvator.abstract_programs;

import app.norvator.tv.norvator.common.ui.tv.DateChooserAdapter;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.common2.DisplayUtils;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public abstract class DatePagedPresenter<T> extends LifecycleBoundTask {

    protected DateChooserAdapter dateAdapter;
    /**
     * Starts at -1 so the first real selection always loads.
     */
    private int mPrevPosition;

    protected TvProgramAdapter adapter;

    protected final List<T> programs;
    protected final List<T> allPrograms;
    protected final List<LocalDate> dates;

    protected final String channelName;
    protected final String genre;

    protected final AbstractProgramsView view;

    public DatePagedPresenter(ServiceComponent dataManager, AbstractProgramsView view, String channelName, String genre, Maybe<Boolean> lifecycleEvent) {
        super(dataManager, lifecycleEvent);
        this.view = view;
        this.channelName = channelName;
        mPrevPosition
                = -1;
        programs = new ArrayList<T>();
        allPrograms = new ArrayList<T>();
        dates = new ArrayList<LocalDate>();
        this.genre = genre;
        initData();
        adapter = createAdapter();
        setupView();
    }

    private void setupView() {
        view.setTextOnEmptyList(view.getContext().getString(R.string.empty_view_all_list, view.getContext().getString(R.string.programs)));
        view.getRecycler().setAdapter(adapter);
        view.setInProgress(true);

        // Only genre-less lists get a date chooser; its listener logs the chosen date and then
        // loads it.
        if (genre == null) {
            dateAdapter = new DateChooserAdapter(view.getContext(), android.R.layout.simple_spinner_item, dates, view.getDateChooser());
            view.setDateChooserModel(dateAdapter, integer -> {
                provider.getAnalyticsAgent().logSelectDate(DisplayUtils.SHORT_DATE_FORMAT.format(dates.get(integer).toDate()));
                selectDate(integer);
            });

        }
    }

    protected void selectDate(int position) {
        // Re-selecting the same date skips the reload and only clears the progress state.
        if (mPrevPosition == position) {
            view.setInProgress(false);
        } else {
            mPrevPosition = position;
            // Cleared before loading so the adapter never mixes two dates.
            programs.clear();
            view.setInProgress(true);
            loadPrograms(position, result -> onDataLoaded(position));
        }
    }

    abstract protected void loadPrograms(Integer date, ValueListener<Object> onFinish);

    private void onDataLoaded(int position) {
        adapter.notifyDataSetChanged();
        view.setInProgress(false);
        view.getRecycler().scheduleLayoutAnimation();
        // Keeps the spinner in line with the loaded position when selectDate is called from code.
        view.getDateChooser().setSelection(position);
    }

    abstract protected TvProgramAdapter createAdapter();

    // Index of today's date, or the last date when today is not in the list
    protected static int findTodayIndex(List<LocalDate> dates) {
        int todayPos = -1;
        LocalDate now = LocalDate.now();
        for (LocalDate date : dates) {
            if (Days.daysBetween(now, date).getDays() == 0) {
                todayPos = dates.indexOf(date);
                break;
            }
        }
        if (todayPos == -1 && !dates.isEmpty())
            todayPos = dates.size() - 1;
        return todayPos;
    }

    /**
     * Empty hook that runs in the constructor before createAdapter, so subclasses can prepare data
     * the adapter needs.
     */
    protected void initData() {

    }

    protected abstract void loadData();
}
