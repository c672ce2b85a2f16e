/*
 * Base tab page that lists programs in a poster grid, either across channels or for one named
 * channel. The constructor reads the channel name and genre, lets the subclass read further
 * arguments, and inflates one of two layouts. It then configures the grid and creates the
 * presenter, which starts loading at once. The date chooser accessors only work in the channel
 * layout.
 */
package app.norvator.tv.norvator.abstract_programs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Spinner;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.common.ui.tv.DateChooserAdapter;
import app.norvator.tv.norvator.databinding.ProgramsWithDatesBinding;
import app.norvator.tv.norvator.databinding.TvProgramsLayoutBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.tabs.TabPage;

import nl.wellaria.gelsennettv.R;

public abstract class AbstractProgramsView extends TabPage {

    /**
     * Bundle key for the genre stored in mGenre.
     */
    public static final String EXTRA_TYPE = "extra-type";
    /**
     * Bundle key whose presence selects the layout with a date chooser.
     */
    public static final String CHANNEL_NAME = "channel_name";

    protected final RecyclerViewBuilder recyclerViewManager;

    protected String mChannelName;
    protected String mGenre;

    protected ServiceComponent dp = ExApplication.getDataManager();

    protected DatePagedPresenter presenter;

    protected ProgramsWithDatesBinding programsWithDatesBinding;
    protected TvProgramsLayoutBinding programsBinding;

    public AbstractProgramsView(Context context, Bundle args) {
        super(context, args);

        if (args.containsKey(CHANNEL_NAME)) {
            mChannelName = args.getString(CHANNEL_NAME);
        }

        if (args.containsKey(EXTRA_TYPE)) {
            mGenre = args.getString(EXTRA_TYPE);
        }
        // Runs before the layout is chosen, so subclasses can read their own arguments first.
        initDataFromBundle(args);

        // Without a channel the plain list is shown, otherwise the list with a date chooser
        if (mChannelName == null) {
            programsBinding = TvProgramsLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true);

        } else {
            programsWithDatesBinding = ProgramsWithDatesBinding.inflate(LayoutInflater.from(getContext()), this, true);
            programsWithDatesBinding.setChannelName(mChannelName);
        }

        // The recycler is looked up in whichever of the two layouts was inflated.
        assignViews(programsBinding != null ? programsBinding.getRoot() : programsWithDatesBinding.getRoot(), R.id.recycler_view);
        setTextOnEmptyList(getContext().getString(R.string.empty_view_all_list, getContext().getString(R.string.programs)));

        recyclerViewManager = new RecyclerViewBuilder<>(getRecycler())
                .setGridLayoutWithSize(R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight)
                .setItemSpacing(R.dimen.spaceQuarter);
        // Created last because the presenter's constructor uses the recycler and may use the date
        // chooser; loadData follows immediately.
        presenter = initPresenter();
        presenter.loadData();
    }

    protected abstract DatePagedPresenter initPresenter();

    protected abstract void initDataFromBundle(Bundle args);

    /**
     * Only valid when a channel name was given; otherwise programsWithDatesBinding was never
     * inflated.
     */
    public void setDateChooserModel(DateChooserAdapter dateAdapter, ValueListener<Integer> listener) {
        programsWithDatesBinding.dateBar.dateSpinner.setAdapter(dateAdapter);
        programsWithDatesBinding.setOnDateSelected(listener);
    }

    public Spinner getDateChooser() {
        return programsWithDatesBinding.dateBar.dateSpinner;
    }


}
