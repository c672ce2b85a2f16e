package app.norvator.tv.norvator.tvguide.tabs

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Adapts a plain function to t; a passes each argument straight to it.
 */
internal class FunctionMapper(private val function: (Observable)->ObservableSource) : ObservableTransformer {
    override fun apply(single: Observable): ObservableSource = function(single)
}
