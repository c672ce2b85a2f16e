package app.norvator.tv.norvator.base_for_views;

/**
 * ClickableViewHolder calls this only with a valid adapter position.
 */
public interface PositionClickListener {

    /**
     * Callback method to be invoked when an item has been clicked.
     *
     * @param position The position of the view in the adapter.
     */
    void onPositionClick(int position);
}
