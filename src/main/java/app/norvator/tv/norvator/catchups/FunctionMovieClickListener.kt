/*
 * Adapts a (Context, Vod) function, such as a method reference, into a MovieClickListener that
 * simply forwards each click.
 */
package app.norvator.tv.norvator.catchups

import android.content.Context

import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener
import app.norvator.tv.norvator.ds.models.vod.Vod

class FunctionMovieClickListener(private val function: (Context, Vod) -> Unit) : MovieClickListener {
    override fun onMovieClicked(context: Context, vod: Vod) {
        function(context, vod)
    }

}
