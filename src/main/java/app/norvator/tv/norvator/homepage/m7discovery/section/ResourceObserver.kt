/*
 * LiveData observer that passes each non-null channel resource to
 * DiscoverySectionView2.refreshByState, along with the shared list, the adapter and the completion
 * callback.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.view_resources.Resource

internal class ResourceObserver(private val channels: MutableList<Channel>, private val recyclerView: RecyclerView, private val function: () -> Unit) : Observer<Resource<List<Channel>>> {

    override fun onChanged(channelsResource: Resource<List<Channel>>?) {
        // Null emissions are ignored; a resource whose data is null still has its state applied,
        // with an empty list.
        if (channelsResource != null) {
            DiscoverySectionView2.refreshByState(
                channelsResource.state,
                channels,
                channelsResource.data ?: emptyList(),
                recyclerView.adapter!!,
                function
            )
        }
    }

}
