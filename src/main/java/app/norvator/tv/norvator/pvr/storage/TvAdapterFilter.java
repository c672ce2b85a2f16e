/*
 * Filters a presenter's item list case-insensitively by a substring of each item's search text,
 * then writes the result back into that same list and notifies the adapter. It searches a copy
 * taken when the filter is built, so clearing the query restores every item present at that time.
 * Subclasses supply the text to match.
 */
package app.norvator.tv.norvator.pvr.storage;

import android.text.TextUtils;
import android.widget.Filter;

import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TvAdapterFilter<S> extends Filter {

    private List<S> filtered;
    private List<S> originalItems;
    private TvProgramAdapter tvAdapter;
    /**
     * The presenter's own list; publishResults overwrites its contents with each result.
     */
    private List<S> originalReference;

    public TvAdapterFilter(final TvProgramAdapter adapter, List<S> currentItems) {
        tvAdapter = adapter;
        originalReference = currentItems;
        refreshOriginalItems();
        filtered = new ArrayList<>();
    }

    private void refreshOriginalItems() {
        if (originalItems == null) {
            originalItems = new ArrayList<>();
        }
        originalItems.clear();
        originalItems.addAll(originalReference);
    }

    abstract String getSearchText(S searchText);

    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint) {
        // filtered is a new list on every call, so published results are never changed later.
        filtered = new ArrayList<>();

        FilterResults filterResults = new FilterResults();
        // Null or empty text restores the full snapshot.
        if (TextUtils.isEmpty(constraint)) {
            filtered.addAll(originalItems);
        } else {
            // The query is trimmed and lower-cased once; each item's text is lower-cased but not
            // trimmed.
            String constraintString = constraint.toString().toLowerCase().trim();
            // Every kept item contains the query, so the later sort key is never negative: for
            // "news", "News at 6" (0) comes before "Late news" (5), and ties keep list order
            // because Collections.sort is stable.
            filtered.addAll(
                    CollectionFilters.filterToList(originalItems,
                            (item) -> getSearchText(item).toLowerCase().contains(constraintString)
                    )
            );
            // items in which the search text occurs earlier come first
            Collections.sort(filtered, (item1, item2) -> getSearchText(item1).toLowerCase().indexOf(constraintString) - getSearchText(item2).toLowerCase().indexOf(constraintString));
        }
        filterResults.values = filtered;
        filterResults.count = filtered.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results.values != null) {
            originalReference.clear();
            originalReference.addAll((ArrayList<S>) results.values);
            tvAdapter.notifyDataSetChanged();
        }
    }
}
