/*
 * Lays out a progress-aware grid for one VodQuery and starts loading it as soon as it is built.
 * The presenter receives a Maybe that succeeds when the view leaves the window, and the returned
 * load subscription is kept in a CompositeDisposable that is disposed at the same moment.
 */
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

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import nl.wellaria.gelsennettv.R;

public class FieldSearchView extends ListStateLayout {

    private VodQuery mPerson;
    private final CompositeDisposable compositeSubscription = new CompositeDisposable();
    private MaybeEmitter<Boolean> onDetachSub;

    public FieldSearchView(Context context, VodQuery person) {
        super(context);
        ServiceComponent dataManager = ExApplication.getDataManager();

        mPerson = person;

        ProgressListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.progress_recycler_layout, this, true);

        assignViews(binding.getRoot(), R.id.recycler_view);

        configureGrid();

        // The lambda stores the MaybeEmitter it receives in onDetachSub. onDetachedFromWindow later passes
        // true to it.
        compositeSubscription.add(new FieldSearchPresenter(dataManager, this, mPerson.isLandPosters(), Maybe.create((MaybeOnSubscribe<Boolean>) onDetachSub -> this.onDetachSub = onDetachSub)).loadMovies(getQuery()));
    }

    /**
     * Grid cell size comes from the TV poster dimensions when the query wants landscape posters,
     * else from the movie poster dimensions, with a quarter-space gap between items.
     */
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

        // The emitter is only set once the Maybe has been subscribed, so the check covers a detach
        // before that.
        if (onDetachSub != null) {
            onDetachSub.onSuccess(true);
        }

        // After dispose the composite disposes anything added to it at once, so this view cannot
        // keep another load running.
        compositeSubscription.dispose();
    }
}
