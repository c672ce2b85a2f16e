/*
 * Shows the other replays of a program's series as a vertical list and hides itself when there are
 * none. The constructors inflate the layout, set up the list and adapter, and create a presenter
 * that is given a Maybe which fires when the view is detached. bindProgram stores the click
 * listener and the player-status subject, marks the current program, subscribes to the player
 * status and asks the presenter to load. The presenter answers through onReplaySelected, which
 * fills the adapter. Player-status booleans are forwarded to the adapter while the view is
 * attached, and the subscription is disposed on detach and renewed on attach.
 */
package app.norvator.tv.norvator.details2.replays

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.playback.PlaybackIntents

import io.reactivex.subjects.PublishSubject
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.details_replays_container_view.*
import nl.wellaria.gelsennettv.R

class ReplaysView : FrameLayout, ReplayCallbacks.ReplaySelectionListener {
    private val presenter: SeriesReplaysPresenter

    /**
     * Set only by bindProgram, so until then subscribePlayerStatus does nothing.
     */
    private var playerStatusSubject: PublishSubject<Boolean>? = null
    private var adapter: ReplayAdapter? = null
    private var onNewContentListener: ValueListener<Intent>? = null
    /**
     * Replaced on each subscribe after the previous one is disposed, so at most one subscription
     * is live.
     */
    private var playerStatusDisposable: Disposable? = null

    // Signals the presenter once the view is detached from the window
    private var onDetach: MaybeEmitter<Boolean>? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        inflate(context, R.layout.details_replays_container_view, this)
        setupViews()
        // Maybe.create runs its lambda only when subscribed, so onDetach stays null until the
        // presenter subscribes, and a detach before that signals nothing.
        presenter = SeriesReplaysPresenter(
                this,
                ExApplication.getDataManager(),
                Maybe.create { onDetach = it }
        )
    }

    /**
     * Repeats the first constructor's setup for the four-argument superclass constructor, which is
     * only available from Lollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.details_replays_container_view, this)
        setupViews()
        presenter = SeriesReplaysPresenter(
                this,
                ExApplication.getDataManager(),
                Maybe.create { onDetach = it }
        )
    }

    private fun setupViews() {
        setupRecyclerView()
        setupAdapter()
    }

    fun bindProgram(program: Program,
                    channel: Channel,
                    onNewContentListener: ValueListener<Intent>?,
                    playerStatusSubject: PublishSubject<Boolean>) {
        this.onNewContentListener = onNewContentListener
        this.playerStatusSubject = playerStatusSubject
        // The listener and subject are stored before the subscribe and load calls, so both already
        // see them.
        adapter?.setCurrentProgramId(program.locId)
        // Binding again disposes the earlier subscription, which may belong to a different
        // subject, before subscribing to the new one.
        subscribePlayerStatus()
        presenter.loadSeriesReplays(program, channel)
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        replays_recyclerView.layoutManager = layoutManager
        replays_recyclerView.isNestedScrollingEnabled = false
        // If the drawable cannot be loaded, no divider decoration is added.
        ContextCompat.getDrawable(context, R.drawable.divider_horizontal)?.let {
            replays_recyclerView.addItemDecoration(DividerDecoration(it))
        }

    }

    private fun setupAdapter() {
        // Reads onNewContentListener at click time, so clicks do nothing while it is null.
        // Otherwise the listener is given a replay playback intent.
        adapter = ReplayAdapter { program, channel ->
            onNewContentListener?.let { clickListener ->
                clickListener.give(PlaybackIntents.replayIntent(context, program, channel, true))
            }
        }
        replays_recyclerView.adapter = adapter
    }

    override fun onReplaySelected(programs: List<Program>, channel: Channel,
                                  loggedIn: Boolean, replaysAvailabiltiyInDays: Int) {
        // An empty list sets GONE, so the view takes no layout space.
        if (programs.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            adapter?.setLoggedIn(loggedIn)
            adapter?.setReplayAvailabilityInDays(replaysAvailabiltiyInDays)
            adapter?.setItems(ReplayAdapter.FACTORY.createItems(programs, channel))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Renews the subscription that onDetachedFromWindow disposed.
        subscribePlayerStatus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        playerStatusDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        // A Maybe emitter delivers only its first onSuccess, so later detaches send nothing more.
        onDetach?.onSuccess(true)
    }

    private fun subscribePlayerStatus() {
        playerStatusSubject?.let { subject ->
            playerStatusDisposable?.let {
                if (!it.isDisposed) it.dispose()
            }
            // Errors go to ErrorLogger instead of RxJava's default error handler.
            playerStatusDisposable = subject.subscribe(
                    { adapter?.setCurrentPlaying(it) }, ErrorLogger)
        }
    }

}
