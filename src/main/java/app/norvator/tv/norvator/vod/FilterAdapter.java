/*
 * A RecyclerView adapter for a filter list in which each item is a Pair of a value and its
 * FilterItemType. The type's ordinal doubles as the view type. buildViewHolder turns it back into
 * the enum to pick a disabled divider row or a single-line text row, and bindItem converts the
 * pair's value into display text according to its type. Colours, genre translation and string
 * lookup go through the activity held in mActivity.
 */
package app.norvator.tv.norvator.vod;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.base_for_views.ClickableViewHolder;
import app.norvator.tv.norvator.base_for_views.ItemListAdapter;
import app.norvator.tv.norvator.base_for_views.ItemSelectionListener;
import app.norvator.tv.norvator.base_for_views.TextViewHolder;
import app.norvator.tv.norvator.common.GenreLocalizer;
import app.norvator.tv.norvator.ds.models.feed.Feed;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.recording.URecording;

import java.util.List;

import nl.wellaria.gelsennettv.R;

import org.joda.time.DateTime;

@SuppressWarnings("CheckResult")
public class FilterAdapter extends ItemListAdapter {
    /**
     * Stays null when the context is not a BaseToolbarActivity; divider colouring and GENRE or
     * RECORDINGS_FILTER binding read it.
     */
    private BaseToolbarActivity mActivity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ClickableViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    public FilterAdapter(Context context, ItemSelectionListener<Pair<Object, FilterItemType>> filterItemListener, List<Pair<Object, FilterItemType>> items) {
        super(filterItemListener, items);
        if (context instanceof BaseToolbarActivity) {
            mActivity = (BaseToolbarActivity) context;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the ordinal of the pair's second element, for example 1 for GENRE.
        // buildViewHolder and bindItem map it back through values().
        return ((FilterItemType) ((Pair) this.getItems().get(position)).second).ordinal();
    }

    public ClickableViewHolder buildViewHolder(ViewGroup parent, int itemType) {
        FilterItemType type = FilterItemType.values()[itemType];
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            // The default branch covers DIVIDER, the one type not listed: a header row that is not
            // clickable, is disabled and is drawn in the divider text colour.
            default:
                TextViewHolder titleHeaderViewHolder = new TextViewHolder(inflater.inflate(R.layout.vod_genres_divider_element, parent, false), this);
                titleHeaderViewHolder.getText().setClickable(false);
                titleHeaderViewHolder.getText().setEnabled(false);
                titleHeaderViewHolder.getText().setTextColor(ContextCompat.getColor(mActivity, R.color.my_account_group_divider_text_color));
                return titleHeaderViewHolder;

            case OWNER:
            case GENRE:
            case FEED:
            case RECORDINGS_FILTER:
            case DATE:
                // All selectable item types share the same single-line text layout.
                TextViewHolder textViewHolder = new TextViewHolder<>(inflater.inflate(R.layout.single_line_text, parent, false), this);
                return textViewHolder;
        }
    }

    public void bindItem(ClickableViewHolder holder, int position) {
        FilterItemType type = FilterItemType.values()[getItemViewType(position)];
        // The runtime class of the first element must match the item type: Owner, a genre String,
        // Feed, a string resource id, a DateTime, or otherwise a String.
        Object data = ((Pair) getItems().get(position)).first;
        String itemTxt;
        switch (type) {
            case OWNER:
                itemTxt = ((Owner) data).getName();
                break;
            case GENRE:
                // Genre values are keys, translated for display through the activity.
                itemTxt = GenreLocalizer.translateGenre(mActivity, (String) data);
                break;
            case FEED:
                itemTxt = ((Feed) data).getName();
                break;
            case RECORDINGS_FILTER:
                // A RECORDINGS_FILTER value is a string resource id, resolved to its text here.
                itemTxt = mActivity.getString((Integer) data);
                break;
            case DATE:
                itemTxt = URecording.dateTimeFormatter.print(((DateTime) data));
                break;

            default:
                itemTxt = (String) data;
                break;

        }
        if (holder instanceof TextViewHolder) {
            TextView textView = ((TextViewHolder) holder).getText();
            // A null text leaves the view's current text unchanged.
            if (textView != null && itemTxt != null) {
                textView.setText(itemTxt);
            }
        }
    }

    public enum FilterItemType {
        /**
         * The declaration order fixes the ordinals used as view types, so reordering the constants
         * changes the numbers for every item.
         */
        OWNER, GENRE, FEED, DIVIDER, DATE, RECORDINGS_FILTER
    }

}
