package app.norvator.tv.norvator.base_for_views;

/**
 * Receives the item that an ItemListAdapter looked up from a clicked position.
 */
public interface ItemSelectionListener<I>  {

    /**
     * Callback method to be invoked when an item has been selected.
     */
    void onItemSelected(I selectedItem);
}
