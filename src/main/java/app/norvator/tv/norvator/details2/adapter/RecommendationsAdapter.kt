/*
 * Shows a list of recommended items in a RecyclerView. The single MediaType given at construction
 * decides which card layout is inflated and how each element of the untyped list is cast and
 * bound. Each bind step installs a click handler that builds a playback Intent through
 * PlaybackIntents and passes it to the listener instead of starting it. Branding is stored by a
 * setter and applied on every bind, so it takes effect only for cards bound after it is set.
 */
package app.norvator.tv.norvator.details2.adapter

import android.content.Intent
import android.support.annotation.LayoutRes
import android.support.v4.util.Pair
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.norvator.tv.norvator.common.ui.tv.ContentCardViewHolder as TvProgramViewHolder
import app.norvator.tv.norvator.common.ui.cards.SelectableMovieHolder as MovieViewHolder
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.vod.UViewVod
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.playback.MediaIdentifier.MediaType
import app.norvator.tv.norvator.playback.MediaIdentifier.MediaType.*
import app.norvator.tv.norvator.playback.PlaybackIntents
import nl.wellaria.gelsennettv.R

/**
 * Elements of recommendations must match type: Program for REPLAY and CHANNEL, LpvrRecording for
 * LPVR, Vod for MOVIE, and Pair of Program and Recording for RECORDINGS. Any other element type
 * fails its cast at bind time. isCatchup only matters for MOVIE.
 */
class RecommendationsAdapter @JvmOverloads constructor(
        val recommendations: List<Any>,
        private val channelList: List<Channel>?,
        val type: MediaType,
        val listener: ValueListener<Intent>,
        private var isCatchup: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setDetailsBrandingsettingsVM is called, and passed unchanged to every holder's
     * applyBranding.
     */
    private var detailsBrandingsettingsVM: BrandingSettings? = null

    /**
     * viewType is ignored because every item shares one layout chosen by type. Only MOVIE without
     * catch-up gets the movie layout and holder; every other case, including the else branch, gets
     * the program card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (type) {
            RECORDINGS, REPLAY, LPVR, CHANNEL -> {
                val v = inflateItemView(parent, R.layout.tv_program_grid_element_layout)
                TvProgramViewHolder(v)
            }
            MOVIE -> if (isCatchup) {
                val v = inflateItemView(parent, R.layout.tv_program_grid_element_layout)
                TvProgramViewHolder(v)
            } else {
                val v = inflateItemView(parent, R.layout.movie_grid_single_element)
                MovieViewHolder(v)

            }
            else -> {
                val v = inflateItemView(parent, R.layout.tv_program_grid_element_layout)
                TvProgramViewHolder(v)
            }
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the view itself.
     */
    private fun inflateItemView(parent: ViewGroup, @LayoutRes layoutId: Int): View = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Types that reach the else branch still get a program holder created, but nothing is
        // bound to it, so their cards stay empty.
        when (type) {
            REPLAY -> bindProgram(holder, position)
            LPVR -> bindLpvrRecording(holder, position)
            CHANNEL -> bindChannelProgram(holder, position)
            MOVIE -> (recommendations[position] as Vod).let { vod ->
                UViewVod.translateCategories(holder.itemView.context, vod)
                if (isCatchup)
                    bindVodAsTvProgram(holder, vod)
                else bindMovie(holder, vod)
            }
            RECORDINGS -> bindRecordingPair(holder, position)
            else -> {
            }
        }
    }

    private fun bindLpvrRecording(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TvProgramViewHolder).apply {
            (recommendations[position] as LpvrRecording).let { lpvrRecording ->
                bindLpvrRecording(lpvrRecording)
                // The click builds its intent from the recording passed to the callback, not from
                // the element at this position.
                setLpvrRecordingClickListener { context, recording ->
                    listener.give(PlaybackIntents.lpvrRecordingIntent(context, recording))
                }
            }
            applyBranding(detailsBrandingsettingsVM)
        }
    }

    // Each item pairs a program with its recording
    private fun bindRecordingPair(holder: RecyclerView.ViewHolder, position: Int) = (holder as TvProgramViewHolder).apply {
        recommendations[position].let {
            // Smart cast, so that first and second can be read; each side is then cast again to
            // its concrete type.
            it as Pair<*, *>
            bindProgramWithoutOptions(it.first as Program, channelList, false, false)
            // The channel and program passed to the callback are ignored, and the recording from
            // this item's pair is played.
            setProgramClickListener { context, _, _ ->
                listener.give(PlaybackIntents.recordingIntent(context, it.second as Recording))
            }
        }
        applyBranding(detailsBrandingsettingsVM)
    }

    private fun bindProgram(holder: RecyclerView.ViewHolder, position: Int) = (holder as TvProgramViewHolder).apply {
        (recommendations[position] as Program).let { program ->
            bindProgram(program, channelList, false, false)
            setProgramClickListener { context, channel, clickedProgram ->
                listener.give(PlaybackIntents.replayIntent(context, clickedProgram, channel))
            }
        }
        applyBranding(detailsBrandingsettingsVM)
    }

    /**
     * Uses the same cast as bindProgram, but binds without options, and the click builds a program
     * intent instead of a replay one; programIntent takes the channel before the program.
     */
    private fun bindChannelProgram(holder: RecyclerView.ViewHolder, position: Int) = (holder as TvProgramViewHolder).apply {
        (recommendations[position] as Program).let { program ->
            bindProgramWithoutOptions(program, channelList, false, false)
            setProgramClickListener { context, channel, clickedProgram ->
                listener.give(PlaybackIntents.programIntent(context, channel, clickedProgram))
            }
        }
        applyBranding(detailsBrandingsettingsVM)
    }

    private fun bindMovie(holder: RecyclerView.ViewHolder, vod: Vod) = (holder as MovieViewHolder).apply {
        bindMovie(vod, false, Runnable {
            // Reads the element at the holder's position when clicked, rather than the vod passed
            // in.
            listener.give(PlaybackIntents.vodIntent(holder.itemView.context, (recommendations[position] as Vod)))
        })
        applyBranding(detailsBrandingsettingsVM)
    }

    private fun bindVodAsTvProgram(holder: RecyclerView.ViewHolder, vod: Vod) = (holder as TvProgramViewHolder).apply {
        setPostersMatchWidth(false)
        bindVod(vod)
        // The vod handed to the callback is the one used for the intent.
        setMovieClickListener { context, _vod ->
            listener.give(PlaybackIntents.vodIntent(context, _vod))
        }
        applyBranding(detailsBrandingsettingsVM)
    }


    /**
     * One card per element of recommendations.
     */
    override fun getItemCount(): Int = recommendations.size


    /**
     * Does not notify the adapter, so cards that are already bound keep their old branding until
     * they are bound again.
     */
    fun setDetailsBrandingsettingsVM(detailsBrandingsettingsVM: BrandingSettings) {
        this.detailsBrandingsettingsVM = detailsBrandingsettingsVM
    }
}
