package app.norvator.tv.norvator.ds.models.view_resources

/**
 * What a list view shows: a spinner while loading, the data, or the empty state.
 */
enum class ViewState {
    LOADING,
    POPULATED,
    EMPTY
}
