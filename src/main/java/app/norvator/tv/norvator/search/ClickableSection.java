/*
 * Search section built with a fresh empty item list that also remembers which SearchSource it
 * belongs to.
 */
package app.norvator.tv.norvator.search;

import android.view.View;

import app.norvator.tv.norvator.ds.models.Section;

import java.util.ArrayList;

public class ClickableSection<T> extends Section<T> {

    public final SearchPresenter.SearchSource source;

    public ClickableSection(SearchPresenter.SearchSource source, String title, int titleIcon,
                            View.OnClickListener onClickListener) {

        super(title, titleIcon, onClickListener, new ArrayList<T>(), 0, 0);
        this.source = source;
    }
}
