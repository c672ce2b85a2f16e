/*
 * Decides whether a past program can be replayed and starts replay playback from an activity.
 * playReplay first checks channel access and shows a purchase or missing-offer dialog if that
 * check fails. It then checks the feature, channel, program and timing rules through canReplay,
 * and launches the replay intent only if both checks pass. The missing-offer path reports an
 * error, then loads replay products bound to the activity's lifecycle before it shows the dialog.
 */
package app.norvator.tv.norvator.replay;

import android.content.Intent;
import android.widget.Toast;

import app.norvator.tv.norvator.common.PurchaseDialogs;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.stats.errors.ErrorHelper;
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode;
import app.norvator.tv.norvator.missingoffer.MissingOfferDialogs;
import app.norvator.tv.norvator.missingoffer.MissingOfferType;

import nl.wellaria.gelsennettv.R;

public class ReplayController {
	protected ServiceComponent services;
	private LifecycleObservableActivity activity;

	public ReplayController(LifecycleObservableActivity activity, ServiceComponent services) {
		this.services = services;
		this.activity = activity;
	}

	public static boolean canReplay(Channel channel, Program program, long totalPauseTime, ServiceComponent services) {
		// The device's total storage value is passed in as the replay buffer length in
		// milliseconds.
		return isReplayableAt(channel, program, totalPauseTime, services.getSystemInfo().getTotalStorage(), services);
	}

	private static boolean isReplayableAt(Channel channel, Program program, long offsetMs, long replayBufferSizeMs, ServiceComponent services) {
		if (channel == null || program == null) {
			return false;
		}

		// Example: a program that started 2 hours ago (7,200,000 ms) is within a 10,800,000 ms
		// buffer but not within a 3,600,000 ms buffer.
		boolean withinReplayBuffer = (System.currentTimeMillis() - program.getStartTime()) <= replayBufferSizeMs;

		// The program must also have ended, plus the offset, before now. A program ending at T
		// with an offset of 60000 ms becomes replayable only after T + 60000 ms.
		return services.getFlavorConstants().isFeatureReplay()
				&& UChannel.isReplayable(channel, services)
				&& UProgram.isReplayable(program.getFlags())
				&& withinReplayBuffer
				&& (program.getEndTime() + offsetMs) < System.currentTimeMillis();
	}

	/**
	 * Checks the same two conditions as checkChannelAccess but shows no dialogs.
	 */
	public static boolean canPlayChannelReplay(Channel channel) {
		return UChannel.canUserPlayIt(channel) &&
				UChannel.isReplayAllowed(channel);
	}

	private boolean checkChannelAccess(Channel channel) {
		if (!UChannel.canUserPlayIt(channel)) {
			PurchaseDialogs.showChannelOffer(activity, channel, services);
			return false;
		}
		if (!UChannel.isReplayAllowed(channel)) {
			showMissingOffer(channel);
			return false;
		}
		return true;
	}

	public void playReplay(Program program, Channel channel, long offset) {
		if (!checkChannelAccess(channel)) {
			// checkChannelAccess shows the missing offer or purchase dialog
			return;
		}

		// The offset passed to playReplay is used here as canReplay's totalPauseTime.
		if (!canReplay(channel, program, offset, services)) {
			Toast.makeText(activity, R.string.not_replayable_at_this_moment, Toast.LENGTH_LONG).show();
			return;
		}

		Intent intent = PlaybackIntents.replayIntent(activity, program, channel, false);
		activity.startActivity(intent);
	}

	public void showMissingOffer(Channel channel) {
		ErrorHelper.reportError(activity, PlayerErrorCode.REPLAY_MISSING_OFFER.getErrorCode(), channel.getId(), services);

		services.getProductsApi().getReplayProducts(channel.getLangStationId())
				.compose(ReplayActionWrapper.create(activity))
				.subscribe(stationGroups -> {
					MissingOfferDialogs.showMissingOffer(activity, stationGroups, MissingOfferType.REPLAY, PlayerErrorCode.REPLAY_MISSING_OFFER.getErrorCode(), services);
				});
	}
}
