/*
 * Fills a genre list and opens a genre page when an item is selected. The constructor attaches a
 * FilterAdapter over mContentList to the view's list and starts loading at once. Class type 2
 * takes genre names from catch-up categories; any other type takes them from the program API. Both
 * paths end in onGenresLoaded, which refills the shared list and notifies the adapter. Selecting
 * an item opens a genre activity with the item's name and position.
 */
package app.norvator.tv.norvator.tv;

import android.content.Intent;
import android.support.v4.util.Pair;

import app.norvator.tv.norvator.base_for_views.ItemSelectionListener;
import app.norvator.tv.norvator.catchups.CatchupsGenreActivity;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.category.Category;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils;
import app.norvator.tv.norvator.vod.FilterAdapter;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

public class TvGenresPresenter extends LifecycleBoundTask implements ItemSelectionListener<Pair<Object, FilterAdapter.FilterItemType>> {

    private final FilterAdapter mAdapter;
    private final TvGenresView view;
    private final List<Pair<Object, FilterAdapter.FilterItemType>> mContentList;


    TvGenresPresenter(ServiceComponent dataRepository, TvGenresView view, Maybe<Boolean> onDetach) {
        super(dataRepository, onDetach);
        mContentList = new ArrayList<>();
        this.view = view;
        mAdapter = new FilterAdapter(this.view.getContext(), this, mContentList);
        this.view.getList().setAdapter(mAdapter);

        loadGenres();
    }

    private void loadGenres() {
        view.setInProgress(true);
        // Class type 2 is the catch-up genre listing.
        if (view.getClassType() == 2) {
            loadCatchupGenres();

        } else {
            provider.getProgramApi().getGenres().compose(this::bindUntilEnd).subscribe(this::onGenresLoaded);
        }
    }

    private void onGenresLoaded(List<String> genres) {
        view.setInProgress(false);
        if (mContentList != null) {
            mContentList.clear();
            for (String genre : genres) {
                mContentList.add(new Pair<>(genre, FilterAdapter.FilterItemType.GENRE));
            }
            refreshAdapter();
        }

    }

    /**
     * Owners are narrowed to catch-up owners, and their ids are used to fetch categories. An empty
     * owner list short-circuits to an empty category list, so the page still leaves the progress
     * state and shows an empty list.
     */
    private void loadCatchupGenres() {
        provider.getVodApi().getOwners()
                .filter((Predicate<List<Owner>>) list -> list != null)
                .flatMap((Function<List<Owner>, ObservableSource<List<Category>>>) list -> list.isEmpty()
                        ? Observable.just((List<Category>) new ArrayList<Category>())
                        : provider.getVodApi().getCategories(OwnerUtils.getIds(OwnerUtils.getOnlyCatchupOwners(list))))
                .compose(this::bindUntilEnd)
                .subscribe(list -> {
                    // Turns the category list into a list of category names through fromIterable,
                    // map and toList before passing it on.
                    Observable.just(list)
                            .flatMap((Function<Iterable, Observable<Category>>) Observable::fromIterable)
                            .map(Category::getName).toList()
                            .subscribe(this::onGenresLoaded);
                });
    }

    private void refreshAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The intent and the page name are chosen by class type. The page name tags the analytics
     * genre access, which is logged before the activity starts.
     */
    private void openGenre(String genreName, int position) {
        Intent intent = null;
        String pageName = null;
        switch (view.getClassType()) {
            case 2:
                intent = new Intent(view.getContext(), CatchupsGenreActivity.class);
                pageName = "catchup_genre_page";
                break;
        }
        intent.putExtra("genre-pos", position);
        intent.putExtra("type-name", view.getClassType());
        intent.putExtra("genre-name", genreName);
        provider.getAnalyticsAgent().logAccessWithGenre(genreName, pageName);
        view.getContext().startActivity(intent);
    }

    @Override
    public void onItemSelected(Pair<Object, FilterAdapter.FilterItemType> item) {
        // The position comes from indexOf, which matches a Pair by its contents. Duplicate genre
        // names therefore all resolve to the first occurrence.
        openGenre((String) item.first, mContentList.indexOf(item));
    }
}
