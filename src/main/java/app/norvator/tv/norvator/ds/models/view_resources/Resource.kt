package app.norvator.tv.norvator.ds.models.view_resources

/**
 * Data for a view together with the state the view is in.
 */
data class Resource<T>(val state: ViewState, val data: T? = null)
