/*
 * Renders one channel row of the EPG slider from an EpgChannelItem, with setDataModel as the
 * single entry point. That call fills in, as applicable, the channel icon and number, either a
 * program image or an action icon, a live progress bar, the title, the reminder and recording
 * indicators, and the click handlers. The recording indicator follows an Rx stream observed on the
 * main thread. Its Disposable lives in one field and is disposed on each rebind and on detach, so
 * a recycled row is not updated by an earlier item's stream. Click listeners capture the item
 * passed to setDataModel, so each call replaces the listeners it sets.
 */
package app.norvator.tv.norvator.tvguide.epgSlider

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ViewIds.Id
import app.norvator.tv.norvator.common.ViewUtils
import app.norvator.tv.norvator.common.ui.tv.ProgramView
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.network.DefaultDrawables
import app.norvator.tv.norvator.pvr.PvrFilters
import app.norvator.tv.norvator.tvguide.epgSlider.EpgChannelItem.ProgramState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import nl.wellaria.gelsennettv.R

class EpgSliderItemView : FrameLayout {
    /**
     * Kept so the recording subscription can be disposed when the view is rebound or detached.
     */
    private var hasRecordingDisposable : Disposable? = null

    /**
     * All three constructors set match-parent width and wrap-content height, then inflate
     * epg_slider_item with this view as parent, so the layout's children become children of this
     * frame and are reachable through findViewById.
     */
    constructor(context: Context) : super(context) {
        layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)

        View.inflate(context, R.layout.epg_slider_item, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)

        View.inflate(context, R.layout.epg_slider_item, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)

        View.inflate(context, R.layout.epg_slider_item, this)
    }

    /**
     * The program image and the action icon are exclusive: exactly one of setProgramImage or
     * setActionIcons runs, and setOnClickActions wires the matching button on the same flag.
     */
    fun setDataModel(epgSliderItemModel: EpgChannelItem) {
        if (epgSliderItemModel.shouldShowChannelIcon) {
            showChannelInfo(epgSliderItemModel)
        }

        if (epgSliderItemModel.shouldShowProgramImage) {
            setProgramImage(epgSliderItemModel)
        } else {
            setActionIcons(epgSliderItemModel)
        }

        setProgressData(epgSliderItemModel)

        // When there is no program model, the title shows a status instead: "no EPG data" once
        // isLoaded is true, otherwise the loading text.
        findViewById<TextView>(Id.program_title).text =
                epgSliderItemModel.programModel?.title
                        ?: resources.getString(
                                when {
                                    epgSliderItemModel.isLoaded -> R.string.epg_slider_no_epg_data_available
                                    else -> R.string.epg_slider_loading_program
                                })

        // Comparing with true treats a missing program model the same as an unset reminder, so the
        // icon is hidden.
        findViewById<ImageView>(Id.reminder_icon).visibility =
                when {
                    epgSliderItemModel.programModel?.isReminderSet == true -> View.VISIBLE
                    else -> View.GONE
                }

        updateRecordingIcon(epgSliderItemModel)

        findViewById<TextView>(Id.subtitle_first).text =
                epgSliderItemModel.programModel?.programDurationText ?: ""

        setOnClickActions(epgSliderItemModel)
    }

    /**
     * The previous subscription is disposed in both branches before anything else, so a stream
     * from an item bound earlier cannot toggle this row's icon afterwards.
     */
    private fun updateRecordingIcon(item: EpgChannelItem) {
        if (null == item.programModel) {
            hasRecordingDisposable?.dispose()
            findViewById<ImageView>(Id.recording_icon).visibility = View.GONE
        } else {
            hasRecordingDisposable?.dispose()
            hasRecordingDisposable =
                    item.programModel?.hasRecording
                            ?.run {
                                // The stream is subscribed on the computation scheduler, and its
                                // results are delivered on the main thread because the handler
                                // changes view visibility.
                                subscribeOn(Schedulers.computation())
                                        .run {
                                            observeOn(AndroidSchedulers.mainThread())
                                        }
                            }
                            ?.subscribeBy { state ->
                                when (state) {
                                    // Only NOT_RECORDED hides the icon; every other PvrStatus
                                    // value shows it.
                                    PvrFilters.PvrStatus.NOT_RECORDED -> findViewById<ImageView>(Id.recording_icon).visibility = View.GONE
                                    else -> findViewById<ImageView>(Id.recording_icon).visibility = View.VISIBLE
                                }
                            }

        }
    }

    /**
     * An epgIconResource of 0 means there is no icon, so the whole action group is hidden rather
     * than showing an empty image.
     */
    private fun setActionIcons(item: EpgChannelItem) {
        findViewById<Group>(Id.program_image_group).visibility = View.GONE
        if (item.epgIconResource == 0) {
            findViewById<Group>(Id.action_icon_group).visibility = View.GONE
        } else {
            applyActionIcon(item, findViewById(Id.action_icon))

            // SRC_IN paints the accent colour only where the icon has pixels, keeping the icon's
            // shape and transparency.
            findViewById<ImageView>(Id.action_icon).colorFilter =
                    PorterDuffColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.SRC_IN)

            findViewById<Group>(Id.action_icon_group).visibility = View.VISIBLE
        }
    }

    /**
     * A progress bar appears only for a live program. It receives a new Program that copies just
     * locId, startTime and endTime from the model.
     */
    private fun setProgressData(item: EpgChannelItem) {
        val programModel = item.programModel
        if (programModel != null
                &&
                programModel.isLive) {

            findViewById<ProgramView>(Id.program_progress).visibility = View.VISIBLE

            findViewById<ProgramView>(Id.program_progress).setProgram(Program().apply {
                item.programModel?.let {
                    locId = it.locId
                    startTime = it.startTime
                    endTime = it.endTime
                }
            })

            // When the program ends, the bar is cleared instead of staying full at the old
            // program's end time.
            findViewById<ProgramView>(Id.program_progress).setProgramFinishListener(object : ProgramFinishedListener {
                override fun onProgramFinished(locId: String?) {
                    findViewById<ProgramView>(Id.program_progress).setProgram(null)
                }
            })

        } else {
            // INVISIBLE keeps the bar's space in the layout, so row height does not change between
            // live and non-live items.
            findViewById<ProgramView>(Id.program_progress).visibility = View.INVISIBLE
            findViewById<ProgramView>(Id.program_progress).setProgram(null)
        }
    }

    private fun applyActionIcon(
            item: EpgChannelItem,
            view: ImageView
    ) {

        view.setImageResource(item.epgIconResource)

        // The icon is dimmed to half opacity when the state's content is outside the user's offer.
        // For example, REPLAY with isReplayInUserOffer false gives 0.5. EMPTY_EPG is judged by the
        // live offer flag, and any other state stays fully opaque.
        val alpha = when (item.programState) {
            ProgramState.LIVE -> if (item.isLiveInUserOffer) 1f else .5f
            ProgramState.REPLAY -> if (item.isReplayInUserOffer) 1f else .5f
            ProgramState.EMPTY_EPG -> if (item.isLiveInUserOffer) 1f else .5f
            else -> 1f
        }

        view.alpha = alpha
    }

    /**
     * The channel button is always wired, while only one of the action or program image buttons
     * gets a listener in a given call.
     */
    private fun setOnClickActions(item: EpgChannelItem) {
        if (item.shouldShowProgramImage) {
            findViewById<View>(Id.program_image_button).setOnClickListener(ProgramImageClickListener(item))
        } else {
            findViewById<View>(Id.action_button).setOnClickListener(ActionClickListener(item))
        }

        findViewById<View>(Id.channel_button).setOnClickListener(ChannelClickListener(item))
    }

    /**
     * The channel icon loads with no placeholder and no fallback URL, and uses the default channel
     * icon drawable as its last resort.
     */
    private fun setChannelIcon(item: EpgChannelItem) {
        loadImage(
                findViewById(Id.channel_icon),
                item.smallChannelIconUrl,
                null,
                null,
                true,
                DefaultDrawables.getDefaultChannelIcon(context)
        )
    }

    private fun loadImage(
            view: ImageView,
            url: String?,
            placeholder: Drawable?,
            fallbackUrl: String?,
            crossFade: Boolean,
            defaultDrawable: Drawable?
    ) {
        ViewUtils.loadImage(view, url, placeholder, fallbackUrl, crossFade, defaultDrawable)
    }

    /**
     * The image URL is chosen as follows: adult items get no cover, and live or program-less items
     * use the channel's live image. Any other item uses the program cover. An empty result falls
     * back to largeChannelIconUrl, which is also passed as the loader's fallback URL.
     */
    private fun setProgramImage(item: EpgChannelItem) {

        applyActionIcon(item, findViewById(Id.program_image_icon))

        findViewById<Group>(Id.program_image_group).visibility = View.VISIBLE
        findViewById<Group>(Id.action_icon_group).visibility = View.GONE

        val programCoverUrl =
                if (item.isAdult) {
                    null
                } else if (item.programModel?.isLive == true || item.programModel == null) {
                    UChannel.getLiveImageUrl(item.stationId, ExApplication.getDataManager())
                } else {
                    item.programModel?.programCoverUrl
                }

        // For adult items, the default drawable is the ad thumbnail variant rather than a channel
        // snapshot.
        val defaultDrawable = DefaultDrawables.getAdThumbOrChannelSnapshot(context, item.isAdult)


        loadImage(
                findViewById(Id.program_image),
                if (programCoverUrl.isNullOrEmpty()) item.largeChannelIconUrl else programCoverUrl,
                null,
                item.largeChannelIconUrl,
                true,
                defaultDrawable
        )
    }

    private fun showChannelInfo(item: EpgChannelItem) {
        findViewById<Group>(Id.channel_icon_group).visibility = View.VISIBLE

        setChannelIcon(item)

        findViewById<TextView>(Id.channel_number).text = item.channelNumber.toString()
    }

    /**
     * The recording subscription is released before the view leaves the window, so it does not
     * keep touching a detached view.
     */
    override fun onDetachedFromWindow() {
        hasRecordingDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * If the item has no program model or no click callback, the click does nothing.
     */
    private class ActionClickListener(private val item: EpgChannelItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            item.programModel?.onProgramClicked?.invoke()
        }
    }

    /**
     * When the chain yields null, as it does when there is no program model or no callback, the
     * item's fallbackProgramClick runs instead.
     */
    private class ProgramImageClickListener(private val item: EpgChannelItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            item.programModel
                    ?.onProgramClicked
                    ?.invoke()
                    ?: item.fallbackProgramClick.invoke()
        }
    }

    /**
     * Channel clicks always delegate to the item's onChannelClicked, whatever program state the
     * row shows.
     */
    private class ChannelClickListener(private val item: EpgChannelItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            item.onChannelClicked.invoke()
        }
    }
}
