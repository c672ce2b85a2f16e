package app.norvator.tv.norvator.field_search;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base_for_views.ListStateLayout;
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.common.ui.ViewUtils;
import app.norvator.tv.norvator.databinding.ProgressListBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.vod.VodQuery;

import b.b.b.a_2;
import b.b.j_2;
import b.b.k_2;
import b.b.m;

import nl.wellaria.gelsennettv.R;

/**
 * List layout for one query. It holds the presenter's subscription and ends it when the view is
 * detached.
 */
public class FieldSearchView extends ListStateLayout {

    private VodQuery mPerson;
    private final a_2 compositeSubscription = new a_2();
    private k_2<Boolean> onDetachSub;

    /**
     * The query is stored as mPerson. It is the same VodQuery that getQuery returns to the
     * presenter.
     */
    public FieldSearchView(Context context, VodQuery person) {
        super(context);
        ServiceComponent dataManager = ExApplication.getDataManager();

        mPerson = person;

        ProgressListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.progress_recycler_layout, this, true);

        // Must run before configureGrid, which reads the recycler. mPerson must already be set,
        // because both the grid and the presenter read it.
        assignViews(binding.getRoot(), R.id.recycler_view);

        configureGrid();

        // The lambda stores the k_2 it receives in onDetachSub. onDetachedFromWindow later passes
        // true to it.
        compositeSubscription.a(new FieldSearchPresenter(dataManager, this, mPerson.isLandPosters(), j_2.a((m<Boolean>) onDetachSub -> this.onDetachSub = onDetachSub)).loadMovies(getQuery()));
    }

    private void configureGrid() {
        new RecyclerViewBuilder<>(getRecycler())
                .setGridLayout(mPerson.isLandPosters() ?
                        ViewUtils.getScaledDimension(getContext(), R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight) :
                        ViewUtils.getScaledDimension(getContext(), R.dimen.moviePosterAspectRatio, R.dimen.moviePosterHeight))
                .setItemSpacing(R.dimen.spaceQuarter);
    }

    public VodQuery getQuery() {
        return mPerson;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // onDetachSub stays null until the callback above has run, so a detach before that skips
        // the signal.
        if (onDetachSub != null) {
            onDetachSub.a(true);
        }

        compositeSubscription.a();
    }
}
