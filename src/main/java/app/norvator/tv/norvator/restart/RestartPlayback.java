/*
 * Static helpers for restarting a live program from its start: they check whether a restart is
 * allowed, report a missing restart offer and show the related dialogs.
 */
package app.norvator.tv.norvator.restart;

import android.app.Activity;

import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.missingoffer.MissingOfferDialogs;
import app.norvator.tv.norvator.missingoffer.MissingOfferType;
import app.norvator.tv.norvator.pvr.ActivityActionsImpl;
import app.norvator.tv.norvator.stats.errors.ErrorHelper;
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode;

import nl.wellaria.gelsennettv.R;

public class RestartPlayback {

    /**
     * All three conditions must hold. isLiveNow is tested first, so the channel and program checks
     * are skipped for anything not currently live.
     */
    public static boolean canRestart(Channel channel, Long programId, boolean isLiveNow) {
        return isLiveNow && UChannel.isRestartable(channel) && UProgram.isRestartable(programId);
    }

    /**
     * Reports the RESTART_MISSING_OFFER error for the channel, then asynchronously fetches the
     * restart products for the channel's station. The missing-offer dialog is shown once that list
     * arrives.
     */
    public static void restartPlayback(Activity context, Channel channel, ServiceComponent dataManager) {
        ErrorHelper.reportError(context, PlayerErrorCode.RESTART_MISSING_OFFER.getErrorCode(), channel.getId(), dataManager);
        dataManager.getProductsApi().getRestartProducts(channel.getLangStationId()).subscribe(productList -> MissingOfferDialogs.showMissingOffer(context, productList, MissingOfferType.RESTART, PlayerErrorCode.RESTART_MISSING_OFFER.getErrorCode(), dataManager));
    }

    public static void showCantPlayRestart(Activity context, Runnable action) {
        // The cast requires context to be a LifecycleObservableActivity; any other Activity throws
        // ClassCastException.
        DialogFactory.showMessageDialog(ActivityActionsImpl.create((LifecycleObservableActivity) context), false, R.string.cant_play_rest, context.getString(R.string.cant_play_rest_message), action);
    }
}
