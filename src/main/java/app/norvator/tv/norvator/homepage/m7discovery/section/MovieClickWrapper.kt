package app.norvator.tv.norvator.homepage.m7discovery.section

import android.content.Context
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener
import app.norvator.tv.norvator.ds.models.vod.Vod

/**
 * Lets a function reference such as MyAccountContent::startVodActivity act as a
 * MovieClickListener.
 */
class MovieClickWrapper(private val function: (Context, Vod) -> Unit) : MovieClickListener {
    override fun onMovieClicked(context: Context, vod: Vod) {
        function(context, vod)
    }
}
