/*
 * Static builders that inflate data-bound dialog content views and wire their clicks. The caller
 * creates the Dialog and sets the returned view as its content. Each click handler dismisses the
 * dialog passed in, or the callers manage dismissal. The viewing-options view starts rental,
 * subscription or trailer playback. The LPVR view reports one recording-repeat choice through an
 * RxJava emitter, and the series-remove view passes radio changes to the caller's listener.
 */
package app.norvator.tv.norvator.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.channel.UViewChannel;
import app.norvator.tv.norvator.ds.models.listeners.RentClickListener;
import app.norvator.tv.norvator.ds.models.vod.UVod;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.databinding.ChannelInfoBinding;
import app.norvator.tv.norvator.databinding.OwnerInfoBinding;
import app.norvator.tv.norvator.databinding.RemoveActionsBinding;
import app.norvator.tv.norvator.databinding.RepeatOptionsBinding;
import app.norvator.tv.norvator.databinding.VodOfferBinding;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.stats.errors.ErrorHelper;

import io.reactivex.ObservableEmitter;

import nl.wellaria.gelsennettv.R;

public class DialogViews {

    public static View createBlockedChannelView(Context context, String channelName, CharSequence reason) {
        // Inflated with a null parent, so the root's layout params come from whatever container
        // the caller adds it to.
        ChannelInfoBinding vb = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_blocked_channel, null, false);
        vb.setChannelName(channelName);
        vb.setChannelIconUrl(UViewChannel.getUrlToImageForChannel(channelName));
        vb.setReason(reason);
        return vb.getRoot();
    }

    public static View createBlockedOwnerView(Context context, String owner, ServiceComponent appComponent, int errorCode, String errorMessage) {
        OwnerInfoBinding vb = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_blocked_owner, null, false);
        // The owner icon URL depends on the service component, and the reason text is built by
        // ErrorHelper from the server message and error code.
        vb.setOwnerIconUrl(UVod.getUrlToImageForOwner(owner, true, appComponent));
        vb.setReason(ErrorHelper.buildMessage(context, errorMessage, errorCode));
        return vb.getRoot();
    }

    public static View createViewingOptionsView(Activity context, ServiceComponent appComponent, Vod vod,
                                                Dialog dialog, RentClickListener rentClickListener) {
        VodOfferBinding vb = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_viewing_options, null, false);

        vb.setVod(vod);

        vb.setRentClickListener(v -> {
            dialog.dismiss();
            // Rental always uses the name of the first deal, so this click requires the vod to
            // have at least one deal: get(0) on an empty list throws.
            rentClickListener.onRentClicked(vod, vod.getDeals().get(0).getName(), false);
        });
        vb.setSubscribeClickListener(v -> {
            dialog.dismiss();
            // Subscribing opens the purchase offer in a separate dialog after this one is
            // dismissed.
            PurchaseDialogs.showOffer(context, appComponent);
        });
        vb.setTrailerClickListener(v -> {
            dialog.dismiss();
            context.startActivity(PlaybackIntents.trailerIntent(context, vod));
        });
        return vb.getRoot();
    }

    /**
     * Each option emits a fixed repeat code ("NOT", "DAY", "DAY_MON_FRI", "WEEK") and then
     * completes the emitter. A subscriber therefore gets at most one choice per dialog, and the
     * emitter ignores events after completion.
     */
    public static View createLpvrView(LayoutInflater inflater, Dialog dialog, ObservableEmitter<String> emitter) {
        RepeatOptionsBinding vb = DataBindingUtil.inflate(inflater, R.layout.dialog_lpvr_layout, null, false);

        vb.thisShowTextView.setOnClickListener(view -> {
            emitter.onNext("NOT");
            emitter.onComplete();
            dialog.dismiss();
        });

        vb.dailyTextView.setOnClickListener(view -> {
            emitter.onNext("DAY");
            emitter.onComplete();
            dialog.dismiss();
        });

        vb.monToFriTextView.setOnClickListener(view -> {
            emitter.onNext("DAY_MON_FRI");
            emitter.onComplete();
            dialog.dismiss();
        });

        vb.weeklyTextView.setOnClickListener(view -> {
            emitter.onNext("WEEK");
            emitter.onComplete();
            dialog.dismiss();
        });

        return vb.getRoot();
    }

    public static View createSeriesRemoveView(LayoutInflater inflater, RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        // This view only attaches the caller's listener to the radio group, so acting on the
        // selected removal option is left to that listener.
        RemoveActionsBinding r = DataBindingUtil.inflate(inflater, R.layout.dialog_series_remove_layout, null, false);
        r.removeActionsGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        return r.getRoot();
    }
}
