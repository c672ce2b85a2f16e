/*
 * Declares the contract between the recordings presenter and its view: the presenter can be asked
 * to load, and it pushes program–recording pairs, a loading flag and a show-content request to the
 * view.
 */
package app.norvator.tv.norvator.details2.episodes

import android.support.v4.util.Pair
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import java.util.ArrayList

interface RecordingsContract {
    interface Loadable {
        fun load()
    }

    interface RecordingsView2 {
        fun setData(t: ArrayList<Pair<Program, Recording?>>)
        fun setLoading(loading: Boolean)
        fun showContent()
    }

}
