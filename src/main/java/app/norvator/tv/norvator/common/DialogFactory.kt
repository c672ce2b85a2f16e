/*
 * Builds and shows the app's Android alert dialogs: playback and casting blocks, cellular and
 * roaming limits, offers and rentals, recording choices, logout and device removal. Most dialogs
 * follow one of two paths. Methods taking an Activity build an AlertDialog and bind it to that
 * activity through LifecycleManager. Methods taking ActivityActions build from its dialogBuilder
 * and register the dialog with showDialog before calling show(). Methods named create* mostly
 * return an unshown dialog for the caller to show, while show* and the Observable-returning
 * methods show it themselves. The Observable methods report the user's choice through the
 * subscriber and then complete.
 */
package app.norvator.tv.norvator.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.Log
import android.support.v7.app.AlertDialog
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.config.FlavorConstants
import app.norvator.tv.norvator.ds.lifecycle.ActivityGuard
import app.norvator.tv.norvator.ds.lifecycle.LifecycleManager
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.listeners.RentClickListener
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.navigation.AppNavigator
import app.norvator.tv.norvator.playback.MediaIdentifier
import app.norvator.tv.norvator.playback.PlaybackIntents
import app.norvator.tv.norvator.pvr.ActivityActions
import app.norvator.tv.norvator.pvr.storage.StorageActivity
import app.norvator.tv.norvator.stats.errors.ErrorHelper
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode
import app.norvator.tv.norvator.tvstick.CastingDialogFragment
import app.norvator.tv.norvator.vod.RentResult
import app.norvator.tv.norvator.tvstick.MultiStickDialog
import io.reactivex.Observable
import nl.wellaria.gelsennettv.R
import tv.norvator.bettercast.BettercastIPDongle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DialogFactory {
    /**
     * Posts to the main looper so callers on any thread can use it. isDestroyed is checked when
     * the posted block runs, not when it is posted, because the activity may be destroyed in
     * between. In that case the dialog is silently dropped.
     */
    private fun showDialogOnMainThread(activityActions: ActivityActions, dialog: Dialog) {
        Handler(Looper.getMainLooper()).post {
            if (!activityActions.isDestroyed) {
                activityActions.showDialog(dialog)
                dialog.show()
            }
        }
    }

    @JvmStatic
    fun showMessageDialog(activityActions: ActivityActions, cancelable: Boolean, titleRes: Int, message: String, onOk: Runnable?) {
        // When the ActivityActions has no dialogBuilder, nothing is shown and onOk never runs.
        activityActions.dialogBuilder?.let {
            with(it.create()) {
                // A titleRes of 0 or less means no title. An empty message leaves the body unset,
                // so the dialog can show only the OK button.
                if (titleRes > 0) {
                    setTitle(titleRes)
                }
                if (!TextUtils.isEmpty(message)) {
                    setMessage(message)
                }

                // onOk runs before the dismiss, so the callback sees the dialog still attached. A
                // null onOk makes the button only close the dialog.
                setButton(Dialog.BUTTON_POSITIVE, activityActions.getString2(R.string.ok), { di, which ->
                    onOk?.run()
                    di.dismiss()
                })
                // The same flag controls both the back key and touches outside the dialog.
                setCancelable(cancelable)
                setCanceledOnTouchOutside(cancelable)
                showDialogOnMainThread(activityActions, this)
            }
        }
    }

    @JvmStatic
    fun showMessageDialog(activity: LifecycleObservableActivity, cancelable: Boolean, titleRes: Int, message: String, onOk: Runnable?) {
        // This overload takes a lifecycle-aware activity instead of ActivityActions. It shows the
        // dialog through showDialogSafely rather than showDialogOnMainThread.
        with(AlertDialog.Builder(activity).create()) {
            if (titleRes > 0) {
                setTitle(titleRes)
            }
            if (!TextUtils.isEmpty(message)) {
                setMessage(message)
            }

            setButton(Dialog.BUTTON_POSITIVE, activity.getString(R.string.ok), { di, which ->
                onOk?.run()
                di.dismiss()
            })
            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelable)
            LifecycleManager.bindDialog(activity, this)
            showDialogSafely(activity, this)
        }
    }

    /**
     * Two buttons. The positive label comes from okTextRes and runs onOk. The negative button
     * always reads cancel and runs onCancel. Closing the dialog with back or an outside touch,
     * when cancelable, runs neither callback.
     */
    @JvmStatic
    fun showConfirmDialog(activity: LifecycleObservableActivity, cancelable: Boolean, titleRes: Int, okTextRes: Int, message: String, onCancel: Runnable?, onOk: Runnable?) {
        with(AlertDialog.Builder(activity).create()) {
            if (titleRes > 0) {
                setTitle(titleRes)
            }
            if (!TextUtils.isEmpty(message)) {
                setMessage(message)
            }

            setButton(Dialog.BUTTON_POSITIVE, activity.getString(okTextRes), { di, which ->
                onOk?.run()
                di.dismiss()
            })

            setButton(Dialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), { di, which ->
                onCancel?.run()
                di.dismiss()
            })

            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelable)
            LifecycleManager.bindDialog(activity, this)
            showDialogSafely(activity, this)
        }
    }

    @JvmStatic
    fun createRootDialog(ctx: Activity, type: MediaIdentifier.MediaType, okListener: DialogInterface.OnClickListener, dp: ServiceComponent): AlertDialog {
        return AlertDialog.Builder(ctx)
                .create()
                .apply {
                    setMessage(ErrorHelper.getPlaybackErrorMessage(ctx, R.string.root_mess, type, dp))
                    setTitle(R.string.root_title)
                    setButton(Dialog.BUTTON_POSITIVE, ctx.getString(R.string.ok), okListener)
                    setCancelable(false)
                }
    }

    @JvmStatic
    fun createChannelCastDialog(ctx: Activity, channel: Channel, cancelable: Boolean, okListener: DialogInterface.OnClickListener, dp: ServiceComponent): Dialog {
        return AlertDialog.Builder(ctx)
                .setView(DialogViews.createBlockedChannelView(ctx, channel.title, ErrorHelper.getNetworkErrorMessage(ctx, cancelable, channel.langStationId, dp)))
                .setPositiveButton(R.string.ok, okListener)
                .setCancelable(false)
                .create()
    }

    @JvmStatic
    fun createCellularDialog(activity: Activity, okListener: DialogInterface.OnClickListener): AlertDialog {
        // Non-cancelable. The positive button carries the settings tab label and hands control to
        // okListener. The negative button closes the dialog without a callback.
        val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.block_stream_on_cellular_network_title)
                .setMessage(R.string.block_stream_on_cellular_network_message)
                .setPositiveButton(activity.getString(R.string.tab_settings_name), okListener)
                .setNegativeButton(activity.getString(R.string.cancel), IgnoreClickListener)
                .setCancelable(false)
                .create()
        LifecycleManager.bindDialog(activity, dialog)
        return dialog
    }

    @JvmStatic
    fun createCellularLimitDialog(activity: Activity, okListener: DialogInterface.OnClickListener): AlertDialog {
        // Same shape as createCellularDialog but with the limitation texts. It differs only in
        // which empty listener backs the cancel button.
        val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.stream_on_cellular_network_limitation_title)
                .setMessage(R.string.stream_on_cellular_network_limitation_message)
                .setPositiveButton(activity.getString(R.string.tab_settings_name), okListener)
                .setNegativeButton(activity.getString(R.string.cancel), NoopClickListener)
                .setCancelable(false)
                .create()
        LifecycleManager.bindDialog(activity, dialog)
        return dialog
    }

    @JvmStatic
    fun showDisconnectStickDialog(activity: FragmentActivity, tvstickName: String, mediaIdentifier: MediaIdentifier?) {
        val fragmentManager = activity.supportFragmentManager
        val tag = "DisconnectTvStickDialog"

        if (fragmentManager.findFragmentByTag(tag) != null) {
            Log.w("DialogsFactory", "DialogFragment already exists")

        } else {
            val dlg: CastingDialogFragment = CastingDialogFragment.newInstance(tvstickName, mediaIdentifier)
            dlg.show(fragmentManager, tag)
            // Runs the show transaction right away so that a second call made immediately after
            // this one finds the fragment by tag and does not add a duplicate.
            fragmentManager.executePendingTransactions()
        }
    }

    @JvmStatic
    fun showMultiStickDialog(activity: FragmentActivity, dongleList: HashMap<BettercastIPDongle, Boolean>, listener: MultiStickDialog.DongleSelectListener?) {
        val fragmentManager = activity.supportFragmentManager
        val tag = "MultiStickDialog"

        if (fragmentManager.findFragmentByTag(tag) != null) {
            Log.w("DialogsFactory", "DialogFragment already exists")

        } else {
            // Requires a way to deliver the selection: either an explicit listener or an activity
            // that implements DongleSelectListener. Otherwise it throws NullPointerException.
            if (listener == null && activity !is MultiStickDialog.DongleSelectListener) {
                throw NullPointerException("there is no dongle interface!")
            }
            val dlg = MultiStickDialog.newInstance(dongleList, listener)
            dlg.show(fragmentManager, tag)
            fragmentManager.executePendingTransactions()
        }
    }

    @JvmStatic
    fun createVodCastDialog(activity: Activity, ownerId: String, okListener: DialogInterface.OnClickListener,dp: ServiceComponent): AlertDialog {
        return AlertDialog.Builder(activity)
                .setView(DialogViews.createBlockedOwnerView(activity, ownerId, dp, R.string.tvstick_vod_cant_be_casted, PlayerErrorCode.VOD_CASTING_NOT_SUPPORTED.errorCode))
                .setPositiveButton(R.string.ok, okListener)
                .setCancelable(false)
                .create()
    }

    @JvmStatic
    fun createTvCastDialog(ctx: Activity, channelName: String, okListener: DialogInterface.OnClickListener): AlertDialog {
        return AlertDialog.Builder(ctx)
                .setView(DialogViews.createBlockedChannelView(ctx, channelName,
                        ErrorHelper.buildMessage(ctx, PlayerErrorCode.TV_CASTING_NOT_SUPPORTED.errorCode, R.string.tvstick_channel_cant_be_casted)))
                .setPositiveButton(R.string.ok, okListener)
                .setCancelable(false)
                .create()

    }

    @JvmStatic
    fun createBlackoutDialog(ctx: Activity, channelName: String, time: Long, okListener: DialogInterface.OnClickListener): AlertDialog {
        // The pattern gives 24-hour time, then the day without padding, then the standalone
        // abbreviated month, then the four-digit year.
        val format = SimpleDateFormat("HH:mm, d LLL yyyy", Locale.getDefault())
        return AlertDialog.Builder(ctx).
                setView(DialogViews.createBlockedChannelView(ctx, channelName, ctx.getString(R.string.blackout_message, format.format(Date(time)))))
                .setPositiveButton(R.string.ok, okListener)
                .setCancelable(false)
                .create()
    }

    @JvmStatic
    fun createOfferDialog(activity: Activity, channelName: String, onOkClickListener: DialogInterface.OnClickListener, onCancelClickListener: DialogInterface.OnClickListener, flavorConstants: FlavorConstants): AlertDialog {
        var message = ErrorHelper.buildMessage(
                activity,
                PlayerErrorCode.TV_MISSING_OFFER.errorCode,
                R.string.offer_channel_not_available
        )
        if (flavorConstants.isFeatureSubscriptionPage) {
            // Concatenation turns the built message into a plain String, so any styling from
            // buildMessage is lost in this branch.
            message = message.toString() + activity.getString(R.string.vod_show_subscription_dialog_up_sell_question, activity.getString(R.string.app_name))
        }
        val builder = AlertDialog.Builder(activity)
        builder.setView(DialogViews.createBlockedChannelView(activity, channelName, message))
        if (flavorConstants.isFeatureSubscriptionPage) {
            builder.setPositiveButton(activity.getString(R.string.go_to_website), onOkClickListener)
        }
        builder.setNegativeButton(R.string.cancel, onCancelClickListener)
        builder.setCancelable(false)
        return builder.create().apply {
            LifecycleManager.bindDialog(activity, this)
        }
    }

    @JvmStatic
    fun createSvodOfferDialog(activity: Activity, onOkClickListener: DialogInterface.OnClickListener, onCancelClickListener: DialogInterface.OnClickListener, flavorConstants: FlavorConstants): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        var message = ErrorHelper.buildMessage(activity, PlayerErrorCode.SVOD_MISSING_OFFER.errorCode, R.string.vod_show_subscription_dialog)
        if (flavorConstants.isFeatureSubscriptionPage) {
            message = message.toString() + activity.getString(R.string.vod_show_subscription_dialog_up_sell_question, activity.getString(R.string.app_name))
        }
        builder.setMessage(message)
        if (flavorConstants.isFeatureSubscriptionPage) {
            builder.setPositiveButton(activity.getString(R.string.go_to_website), onOkClickListener)
        }
        builder.setNegativeButton(R.string.cancel, onCancelClickListener)
        return builder.create().apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            LifecycleManager.bindDialog(activity, this)
        }
    }

    @JvmStatic
    fun createSubscriptionErrorDialog(activity: Activity, onOkClick: DialogInterface.OnClickListener, dp: ServiceComponent) = AlertDialog.Builder(activity)
            .create()
            .apply {
                setMessage(activity.getString(R.string.vod_show_subscription_error_dialog, activity.getString(R.string.app_name)))
                // OK sits in the negative slot so that Retry can take the positive slot. Retry
                // reopens the offer flow through PurchaseDialogs.showOffer.
                setButton(Dialog.BUTTON_NEGATIVE, activity.getString(R.string.ok), onOkClick)
                setButton(Dialog.BUTTON_POSITIVE, activity.getString(R.string.btn_retry), {_, _ ->
                    PurchaseDialogs.showOffer(activity, dp)
                })
                LifecycleManager.bindDialog(activity, this)
            }

    @JvmStatic
    fun createRoamingDialog(ctx: Activity, onOkClickListener: DialogInterface.OnClickListener): AlertDialog = AlertDialog.Builder(ctx)
            .create()
            .apply {
                setMessage(ctx.getString(R.string.blocked_roaming_exception))
                setButton(Dialog.BUTTON_POSITIVE, ctx.getString(R.string.ok), onOkClickListener)
                LifecycleManager.bindDialog(ctx, this)
            }

    @JvmStatic
    fun createMaxStreamsDialog(ctx: Activity, onClickListener: DialogInterface.OnClickListener): AlertDialog = AlertDialog.Builder(ctx)
            .create()
            .apply {
                setMessage(ctx.getString(R.string.max_stream_count_error))
                setButton(Dialog.BUTTON_POSITIVE, ctx.getString(R.string.ok), onClickListener)
            }

    @JvmStatic
    fun showDialogSafely(activity: Activity, dialog: Dialog) {
        Handler(Looper.getMainLooper()).post {
            if (!ActivityGuard.isActivityGone(activity)) {
                LifecycleManager.bindDialog(activity, dialog)
                dialog.show()
            }
        }
    }

    @JvmStatic
    fun createViewingOptionsDialog(activity: Activity, seriesId: String?, vod: Vod, rentClickListener: RentClickListener, dp: ServiceComponent): AlertDialog? {
        return if (vod.canWatch || vod.availableTill != 0L) {
            // A non-null seriesId selects the series playback intent; a null one plays the VOD
            // alone.
            val intent = if (seriesId != null) PlaybackIntents.seriesMovieIntent(activity, seriesId, vod) else PlaybackIntents.vodIntent(activity, vod)
            activity.startActivity(intent)
            null
        } else {
            AlertDialog.Builder(activity).create().apply {
                setTitle(activity.getString(R.string.viewing_options))
                // The dialog is passed into the view it contains, so controls in that view can act
                // on their own dialog.
                setView(DialogViews.createViewingOptionsView(activity, dp, vod, this, rentClickListener))
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }
        }
    }

    @JvmStatic
    fun createRentResultDialog(ctx: Activity, result: RentResult, vod: Vod, onPlayClicked: DialogInterface.OnClickListener): AlertDialog = AlertDialog.Builder(ctx)
            .create()
            .apply {
                setMessage(result.getErrorMessage(ctx, vod.title, ExApplication.getFlavorConstants().shareBase))
                setCancelable(true)
                setCanceledOnTouchOutside(true)

                // A failed rental gets a single OK button. A successful one offers play through
                // onPlayClicked and a second button to decline playing.
                if (!result.isSuccess) {
                    setButton(Dialog.BUTTON_POSITIVE, ctx.getString(R.string.ok), RentDismissClickListener)
                } else {
                    setButton(Dialog.BUTTON_POSITIVE, ctx.getString(R.string.rent_play_movie), onPlayClicked)
                    setButton(Dialog.BUTTON_NEGATIVE, ctx.getString(R.string.rent_dismiss_playing), RentDismissClickListener)
                }
            }

    @JvmStatic
    fun createRentConfirmDialog(ctx: Activity, episode: Boolean, onConfirmListener: DialogInterface.OnClickListener): AlertDialog {
        val messageId = if (episode) R.string.rent_confirmation_dialog_message_episode else R.string.rent_confirmation_dialog_message_movie
        return AlertDialog.Builder(ctx)
                .setMessage(messageId)
                .setPositiveButton(R.string.yes, onConfirmListener)
                .setNegativeButton(R.string.no, null)
                .create()
    }

    @JvmStatic
    fun showRateDialog(activity: Activity, engagement: AppNavigator): Dialog? {
        val rate = a.a.a.a_2(activity, activity.packageName, engagement)
        rate.a(3)
        rate.b(10)
        rate.a("", activity.getString(R.string.rate_explanation), activity.getString(R.string.rate_now), activity.getString(R.string.rate_later), activity.getString(R.string.rate_never))
        return rate.a()?.also { LifecycleManager.bindDialog(activity, it) }
    }

    @JvmStatic
    fun createMessageDialog(activity: Activity, message: CharSequence, dp: ServiceComponent): AlertDialog {
        val dialog: AlertDialog = AlertDialog.Builder(activity).create().apply {
            setMessage(message)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }

        // Opens the subscription flow first and then dismisses the dialog.
        val listener = DialogInterface.OnClickListener { dialog, which ->
            PurchaseDialogs.openSubscription(activity, dp)
            dialog.dismiss()
        }
        if (dp.flavorConstants.isFeatureSubscriptionPage) {
            dialog.setButton(Dialog.BUTTON_POSITIVE, activity.getString(R.string.go_to_website), listener)
        }
        dialog.setButton(Dialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), DismissClickListener)
        LifecycleManager.bindDialog(activity, dialog)
        return dialog
    }

    @JvmStatic
    fun createRecordingStorageDialog(activityActions: ActivityActions, message: String, dp: ServiceComponent): AlertDialog? {
        return activityActions.dialogBuilder?.create()?.apply {
            setMessage(message)
            setCancelable(true)
            setCanceledOnTouchOutside(true)

            // Logs the storage page access before starting StorageActivity, then dismisses the
            // dialog.
            val listener = DialogInterface.OnClickListener { dialog, which ->
                dp.analyticsAgent.logAccessPage("pvrstorage_page")
                val intent = activityActions.createIntent(StorageActivity::class.java)
                activityActions.startActivity2(intent)
                dialog.dismiss()
            }
            setButton(Dialog.BUTTON_POSITIVE, activityActions.getString2(R.string.go_to_rec_storage), listener)
            setButton(Dialog.BUTTON_NEGATIVE, activityActions.getString2(R.string.cancel), DismissStorageClickListener)
            activityActions.showDialog(this)
            show()
        }
    }

    @JvmStatic
    fun confirmRemoveRecordings(activityActions: ActivityActions): Observable<Boolean> {
        return confirmRemoveWithTitle(activityActions, 1)
    }

    @JvmStatic
    fun confirmRemoveWithTitle(activityActions: ActivityActions, count: Int): Observable<Boolean> {
        return confirmRemoveWithCount(activityActions.activity, count,
                R.string.remove_recording_dialog_mess, R.string.remove_many_recordings_dialog_mess)
    }

    @JvmStatic
    fun confirmRemoveContent(activity: Activity, count: Int): Observable<Boolean>  {
        return confirmRemoveWithCount(activity, count,
                R.string.remove_content_dialog_mess, R.string.remove_many_content_dialog_mess)
    }

    private fun confirmRemoveWithCount(activity: Activity, count: Int, singleRes: Int, multiRes: Int): Observable<Boolean> {
        // Only exactly 1 uses the single text without parameters. Any other count, including 0,
        // uses the plural text with the count as its format argument. For example, count 3 gives
        // getString(multiRes, 3).
        return if (count == 1) {
            createConfirmObservable(activity, 0, singleRes)
        } else {
            createConfirmObservable(activity, 0, multiRes, count)
        }
    }

    @JvmStatic
    fun createConfirmObservable(activity: Activity, titleRes: Int, messageRes: Int,vararg messageParams: Any): Observable<Boolean> {
        return Observable.create<Boolean>({ subscriber ->
            with(AlertDialog.Builder(activity).create()) {
                // 0 skips the title. The message is set only for a positive resource, formatted
                // with messageParams when any are given.
                if (titleRes > 0) {
                    setTitle(activity.getString(titleRes))
                }
                if (messageRes > 0) {
                    if (messageParams.isNotEmpty()) {
                        setMessage(activity.getString(messageRes, *messageParams))
                    } else {
                        setMessage(activity.getString(messageRes))
                    }
                }
                setCancelable(true)
                setCanceledOnTouchOutside(true)

                // The dialog is dismissed before the result is emitted, so downstream code runs
                // with it already closed.
                setButton(Dialog.BUTTON_POSITIVE, activity.getString(R.string.yes)) { dialog, which ->
                    dialog.dismiss()
                    subscriber.onNext(true)
                    subscriber.onComplete()
                }

                setButton(Dialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel)) { dialog, which ->
                    dialog.dismiss()
                    subscriber.onNext(false)
                    subscriber.onComplete()
                }

                // Back and outside touches route here. Dismissing through the buttons does not
                // trigger cancel, so each path emits exactly one value.
                setOnCancelListener { _ ->
                    subscriber.onNext(false)
                    subscriber.onComplete()
                }
                LifecycleManager.bindDialog(activity, this)
                show()
            }
        })
    }

    @JvmStatic
    fun confirmRemoveRecording(activityActions: ActivityActions): Observable<Boolean> {
        return chooseRecordingRemoval(activityActions, R.string.remove)
    }

    @JvmStatic
    fun confirmRecordOptions(activityActions: ActivityActions): Observable<Boolean> {
        return chooseRecordingRemoval(activityActions, R.string.record_options)
    }

    private fun chooseRecordingRemoval(activityActions: ActivityActions, titleRes: Int): Observable<Boolean> {
        // true means single recording and false means series recording. The dialog allows
        // cancelling but sets no cancel listener, so cancelling emits nothing and never completes.
        // With no dialogBuilder, the Observable likewise stays silent.
        return Observable.create<Boolean>({ subscriber ->
            activityActions.dialogBuilder?.create()?.apply {
                setTitle(activityActions.getString2(titleRes))
                setCancelable(true)
                setCanceledOnTouchOutside(true)

                setButton(Dialog.BUTTON_POSITIVE, activityActions.getString2(R.string.single_recording)) { dialog, which ->
                    dialog.dismiss()
                    subscriber.onNext(true)
                    subscriber.onComplete()
                }

                setButton(Dialog.BUTTON_NEGATIVE, activityActions.getString2(R.string.series_recording)) { dialog, which ->
                    dialog.dismiss()
                    subscriber.onNext(false)
                    subscriber.onComplete()
                }
                activityActions.showDialog(this)
                show()
            }
        })
    }

    @JvmStatic
    fun showRecordingErrorDialog(activityActions: ActivityActions) {
        val message = activityActions.getString2(R.string.stb_dont_respond_message_lpvr)
        showMessageDialog(activityActions, true, R.string.recording_error, message, null)
    }

    @JvmStatic
    fun chooseEditRecordingOption(activityActions: ActivityActions): Observable<Int> {
        // -1 until a choice is made; 0 = this episode, 1 = all episodes, 2 = whole series
        var selected = -1
        // OK emits the current selection. If the user presses OK without checking anything, -1 is
        // emitted. Checking the all-episodes radio and then OK emits 1.
        return Observable.create<Int>({ subscriber ->
            activityActions.dialogBuilder?.let {
                val inflater = activityActions.layoutInflater
                if (inflater != null) {
                     // setPositiveButton is called on the shared builder from ActivityActions, so
                     // the OK button is set on that builder itself.
                     it.setPositiveButton(R.string.ok, { dialog, which ->
                         subscriber.onNext(selected)
                         subscriber.onComplete()
                         dialog.dismiss()
                    }).create().apply {
                        setView(DialogViews.createSeriesRemoveView(inflater, { _, checkedId ->
                            selected = when (checkedId) {
                                R.id.r_remove_this_episode -> 0
                                R.id.r_remove_all_episode -> 1
                                R.id.r_remove_serie -> 2
                                else -> selected
                            }
                        }))
                        setTitle(activityActions.getString2(R.string.edit_recording))
                        setCancelable(true)
                        // Back closes the dialog but an outside touch does not. Cancelling emits
                        // nothing, so subscribers get neither a value nor completion.
                        setCanceledOnTouchOutside(false)
                        show()
                    }
                }
            }
        })
    }

    @JvmStatic
    fun chooseRecordOption(activityActions: ActivityActions, onCancel: Runnable): Observable<String> {
        return Observable.create<String>({ subscriber ->
            activityActions.dialogBuilder?.let {
                val inflater = activityActions.layoutInflater
                if (inflater != null) {
                    it.create().apply {
                        setView(DialogViews.createLpvrView(inflater, this, subscriber))
                        setTitle(activityActions.getString2(R.string.record_options))
                        setCancelable(true)
                        setCanceledOnTouchOutside(true)
                        setOnCancelListener {
                            onCancel.run()
                        }
                        activityActions.showDialog(this)
                        show()
                    }
                }
            }
        })
    }

    @JvmStatic
    fun createLoginForRecordingDialog(activity: Activity, onLoginClick: DialogInterface.OnClickListener): AlertDialog {
        return AlertDialog.Builder(activity)
                .create()
                .apply {
                    setMessage(activity.getString(R.string.login_for_rec_dialog_message))
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)

                    val listener = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        activity.finish()
                    }
                    setButton(Dialog.BUTTON_POSITIVE, activity.getString(R.string.login), onLoginClick)
                    setButton(Dialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), listener)
                    LifecycleManager.bindDialog(activity, this)
                }
    }

    @JvmStatic
    fun showLogoutConfirm(activity: LifecycleObservableActivity, onLogout: Runnable, onCancel: Runnable) {
        val dialog = AlertDialog.Builder(activity).run {
            setTitle(R.string.log_out)
            setMessage(R.string.log_out_confirmation_question)
            setPositiveButton(R.string.yes, { _, _ ->
                onLogout.run()
            })
            // The cancel button calls cancel(), which triggers the OnCancelListener below. So the
            // button, back and outside touches all run onCancel.
            setNegativeButton(R.string.cancel, CancelLogoutListener)
            setOnCancelListener(DialogInterface.OnCancelListener{ _ ->
                onCancel.run()
            })
            show()
        }
        LifecycleManager.bindDialog(activity, dialog)
    }

    @JvmStatic
    fun createCannotRentDialog(activity: Activity): AlertDialog {
        return AlertDialog.Builder(activity)
                .setMessage(R.string.cannot_rent_mess)
                .setPositiveButton(R.string.ok, CancelClickListener)
                .create()
    }

    @JvmStatic
    fun showNotRentedDialog(activity: LifecycleObservableActivity, onDismiss: Runnable) {
        val message = activity.getString(R.string.player_dialog_not_rented_message)
        showMessageDialog(activity, false, R.string.player_dialog_not_rented_title, message, onDismiss)
    }

    @JvmStatic
    fun showRemoveDeviceDialog(ctx: Context, deviceName: String, onOkClicked: DialogInterface.OnClickListener) {
        with(AlertDialog.Builder(ctx)) {
            setMessage(ctx.getString(R.string.remove_device_confirmation_question, deviceName))
            setPositiveButton(R.string.yes, onOkClicked)
            setNegativeButton(R.string.cancel, CancelRemoveDeviceListener)
            val dialog = this.create()
            if (ctx is LifecycleObservableActivity) {
                showDialogSafely(ctx, dialog)
            } else {
                dialog.show()
            }
        }
    }


    @JvmStatic
    fun showGoToPickMixDialog(activity: Activity, msg: CharSequence, goToPickMix: Runnable) {
        LifecycleManager.bindDialog(activity, AlertDialog.Builder(activity)
                .setMessage(msg).setPositiveButton(R.string.go_to_pick_mix, { _, _ ->
            goToPickMix.run()
        }).setNegativeButton(R.string.cancel, CancelPickMixListener).show())
    }

    /**
     * Empty listener. The button still closes the dialog, because AlertDialog dismisses after a
     * button's listener runs.
     */
    private object IgnoreClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    /**
     * Uses cancel() so that OnCancelListeners fire, unlike the dismiss-based listeners below.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.cancel()
        }
    }

    private object NoopClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

    /**
     * Plain dismiss, used by createMessageDialog's cancel button.
     */
    private object DismissClickListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private object DismissStorageClickListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private object RentDismissClickListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }

    /**
     * Cancelling here leads to the OnCancelListener in showLogoutConfirm, which runs onCancel.
     */
    private object CancelLogoutListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private object CancelPickMixListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private object CancelRemoveDeviceListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }
}
