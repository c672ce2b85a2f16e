/*
 * Base presenter for one channel's program list on a tab. setDateMillis loads that channel's
 * programs for a one-day window and lets the subclass process them and pick the current program.
 * It then tells the view to stop loading, redraw and scroll. Each load is composed with
 * bindUntilEnd from LifecycleBoundTask and is replaced whenever a new date is set.
 */
package app.norvator.tv.norvator.abstract_channel_tabs

import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.common2.FavoritesUtil
import app.norvator.tv.norvator.ds.api.ServiceComponent
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

abstract class ChannelProgramsPresenter(dp: ServiceComponent, private val view: ChannelTabsContract2.TabEventListener, private var mChannel: Channel, onViewDetach: Single<Boolean>)
    : LifecycleBoundTask(dp, onViewDetach), ChannelTabsContract2.BaseTabContract {

    private val programs = mutableListOf<Program>()

    override fun selectChannel(channel: Channel) {
        this.mChannel = channel
    }

    override fun scrollToPosition(lastScroll: Int) {
        // Only stored here, and it takes effect when the next load in setDateMillis finishes.
        this.lastScroll = lastScroll
    }

    override fun fetchFavouriteNames(channel: Channel, checked: Boolean): Observable<List<String>> {
        return FavoritesUtil.setChannelFavorite(provider, checked, channel)
                .compose { upstream -> this.bindUntilEnd(upstream) }
    }

    private var filtering: Disposable? = null

    override fun setDateMillis(dateMillis: Long) {
        // Disposing the previous load means only the most recently chosen date can overwrite
        // programs.
        filtering?.dispose()
        // The window is dateMillis up to dateMillis + 86,400,000 ms, so dateMillis 0 ends at
        // 86,400,000. Only the first returned channel is read, matching the single channel
        // requested.
        filtering = provider.getProgramApi()
                .getChannelsByTime(listOf(mChannel), dateMillis, dateMillis + TimeUnit.DAYS.toMillis(1))
                .map { channels -> channels[0].programs }
                .compose { upstream -> this.bindUntilEnd(upstream) }
                .subscribe({ upstream ->
                    programs.clear()
                    programs.addAll(processPrograms(upstream))

                    val now = System.currentTimeMillis()
                    // Called after the list has been replaced, so subclasses can search
                    // getPrograms() for the entry airing now.
                    val scrollTo = findCurrentProgramIndex(now)
                    view.isLoading(false)
                    // Checks the unprocessed list, so a processPrograms result with no entries
                    // does not trigger the empty text.
                    if (upstream.isEmpty()) {
                        view.setEmptyText()
                    }
                    view.notifyProgramsListChanged()
                    // -1 means no scroll position was stored yet
                    view.setScrollPosition(if (lastScroll != -1) lastScroll else scrollTo)
                }, { view.isLoading(false) })
    }

    abstract fun processPrograms(programs: List<Program>): List<Program>
    abstract fun findCurrentProgramIndex(nowMillis: Long): Int

    private var lastScroll = -1
    protected open fun getChannel(): Channel = mChannel
    protected fun getView(): ChannelTabsContract2.TabEventListener = view
    protected fun getPrograms(): MutableList<Program> = programs
}
