/*
 * Runs an Android started service that drives a video player page on a networked TV dongle. The
 * static startAction helpers pack commands into intents, onStartCommand routes them through
 * handleIntent, and background AsyncTasks send JSON requests over a DongleConnection while a
 * BettercastEventSource delivers the page's events back. A session begins in handleStartPlayer,
 * which opens both websockets, finds or launches the DIAL app, and waits for a playerLoaded event
 * before replaying any queued play intent. Playback state lives in one reused local-broadcast
 * intent that is updated and resent as events arrive, and static getters read it through the live
 * instance. Main-thread Handler timers cover an unconfirmed open, a quiet event stream that
 * triggers status polls, and reconnects or shutdown after lasting network errors.
 */
package app.norvator.tv.norvator.tvstick;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.util.Log;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.models.vod.VodAsset;
import app.norvator.tv.norvator.homepage.HomepageActivity;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlayerDetailsActivity;

import java.io.IOException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import nl.wellaria.gelsennettv.R;

import org.json.JSONException;
import org.json.JSONObject;

import tv.norvator.bettercast.BettercastEventSource;
import tv.norvator.bettercast.BettercastIPDongle;
import tv.norvator.bettercast.DongleConnection;
import tv.norvator.bettercast.EventParser;

/**
 * Listens to both the raw events websocket (BettercastEventSource) and the parsed page events
 * (EventParser); onEvent feeds the former into the latter on the main thread.
 */
public class DongleVideoService extends Service implements EventParser.EventListener, BettercastEventSource.EventListener {
	private static final String TAG = "DongleVideoService";

	/**
	 * Set in onCreate and cleared in onDestroy, so the static getters can read service state
	 * without binding; while it is null they return null or 0.
	 */
	private static DongleVideoService instance = null;

	// Actions that we support
	private static final String ACTION_PLAY = "nl.wellaria.android.cavmctl.action.PLAY";
	/**
	 * Each action string is matched in handleIntent; any other action is only logged and ignored.
	 */
	private static final String ACTION_UPDATE_METADATA = "nl.wellaria.android.cavmctl.action.UPDATE_METADATA";
	private static final String ACTION_PAUSE = "nl.wellaria.android.cavmctl.action.PAUSE";
	private static final String ACTION_UNPAUSE = "nl.wellaria.android.cavmctl.action.UNPAUSE";
	private static final String ACTION_SEEK = "nl.wellaria.android.cavmctl.action.SEEK";
	private static final String ACTION_SET_VOLUME = "nl.wellaria.android.cavmctl.action.SET_VOLUME";
	private static final String ACTION_SET_MUTE = "nl.wellaria.android.cavmctl.action.SET_MUTE";
	private static final String ACTION_START_PLAYER = "nl.wellaria.android.cavmctl.action.START_PLAYER";
	private static final String ACTION_DISCONNECT = "nl.wellaria.android.cavmctl.action.DISCONNECT";
	private static final String ACTION_GET_VOLUME = "nl.wellaria.android.cavmctl.action.GET_VOLUME";

	// Parameters for supported actions
	private static final String EXTRA_METADATA = "nl.wellaria.android.cavmctl.extra.Metadata";
	/**
	 * Holds a PendingIntent that handlePlay sets as the content intent of the ongoing
	 * notification.
	 */
	private static final String EXTRA_CONTENT_INTENT
			= "nl.wellaria.android.cavmctl.extra.ContentIntent";
	/**
	 * Volume level read by ACTION_SET_VOLUME and sent to the page as the volume parameter,
	 * defaulting to 0.
	 */
	private static final String EXTRA_LEVEL = "nl.wellaria.android.cavmctl.extra.Level";
	/**
	 * Mute flag read by ACTION_SET_MUTE and sent as the mute parameter, defaulting to false.
	 */
	private static final String EXTRA_MUTED = "nl.wellaria.android.cavmctl.extra.Muted";

	/**
	 * Bit mask checked in handlePlay: bit value 1 adds a stopMarkerUrl and bit value 2 a
	 * blackoutUrl, both built from EXTRA_CALLBACK_URL.
	 */
	private static final String EXTRA_CALLBACK_TYPES = "nl.wellaria.android.cavmctl.extra.CallbackTypes";
	/**
	 * Base URL to which handlePlay appends a query suffix for each enabled callback type.
	 */
	private static final String EXTRA_CALLBACK_URL = "nl.wellaria.android.cavmctl.extra.CallbackUrl";
	/**
	 * Only set when non-empty, so handlePlay sends subtitleUrl just for real values.
	 */
	private static final String EXTRA_SUBTITLE_URL = "nl.wellaria.android.cavmctl.extra.SubtitleUrl";
	/**
	 * Passed to the page unchanged as statsUrl in the open request.
	 */
	private static final String EXTRA_STATS_URL = "nl.wellaria.android.cavmctl.extra.StatsUrl";
	/**
	 * Wrapped by handlePlay as drmdata.customdata in the open parameters.
	 */
	private static final String EXTRA_DRM_DATA = "nl.wellaria.android.cavmctl.extra.DrmData";

	/**
	 * Serializable MediaIdentifier, sent to the page as mediaId with open and updateMetadata
	 * requests.
	 */
	private static final String EXTRA_MEDIA_ID = "nl.wellaria.android.cavmctl.extra.MediaId";

	// Timeout for loading the player page on the dongle
	private static final long OPEN_HTML_TIMEOUT = 10 * 1000 * 1000000L;

	// If no events arrive for this many milliseconds, the dongle is asked for its status.
	private static final long EVENT_TIMEOUT_MS = 5 * 1000;

	// If status requests stay unanswered this long after the last position event, the
	// websockets are reconnected.
	private static final long NO_STATUS_RECONNECT_TIMEOUT_NS = 60 * 1000 * 1000000L;

	// After network errors lasting this long, the session is shut down.
	private static final long TEMP_NETWORK_ERROR_TIMEOUT_NS = 2 * 60 * 1000 * 1000000L;

	// Our notification ID
	private static final int NOTIFY_ID_VIDEO = 1;

	// Name of DIAL app we open
	private static final String DIAL_APP_NAME = "oro";

	private NotificationManager mNotifMan;
	private LocalBroadcastManager mLbcm;
	/**
	 * Sticky state broadcast: this same Intent is mutated and resent, so its extras always hold
	 * the latest state, dongle, position, duration and playback error; getStateIntent returns a
	 * copy of it.
	 */
	private Intent mLbcIntent;
	/**
	 * Reused for every VOLUME_CHANGED broadcast from onVolumeChanged.
	 */
	private Intent mVolIntent;
	/**
	 * Created by showOngoingNotification and nulled together with the notification cancel in
	 * onDestroy, shutdownSession and onEnd; callers test it before touching the notification.
	 */
	private Notification.Builder mNotifBuilder;
	/**
	 * Latest startId from onStartCommand; stopSelf with it stops the service only if no newer
	 * start request has arrived since.
	 */
	private int mAndroidServiceStartId;

	// Most recent dongle we connected to
	private BettercastIPDongle mDongle = null;

	// Our JS object API connection to the dongle
	private BettercastEventSource mEventSource = null;
	/**
	 * Request channel to the page; null until openConnections succeeds and again after
	 * closeConnections, and most handlers treat null as not connected.
	 */
	private DongleConnection mDongleConn = null;
	/**
	 * Random id generated per start attempt and sent with startSession; onStartSession compares
	 * incoming ids against it.
	 */
	private String mSessionId;

	// If set, action to perform when player in dongle is ready
	private Intent mPendingPlayIntent = null;

	// Metadata to send once the dongle confirms the open
	private JSONObject mPendingMetadata = null;

	// State of the player on the dongle; initially all false/null
	private boolean mPlayerLoaded;
	/**
	 * Set when onStartSession sees a different session id; it ends startPlayer's wait with a
	 * failure.
	 */
	private boolean mSessionStolen;
	/**
	 * True from handleStartPlayer until the websocket connect task finishes or is cancelled;
	 * meanwhile simple commands and other start requests are dropped.
	 */
	private boolean mStarting = false;
	/**
	 * Becomes true when the dongle answers ok to open, or when a position event with a media id
	 * arrives first; until then end events are ignored and metadata updates wait in
	 * mPendingMetadata.
	 */
	private boolean mOpenStarted = false;
	/**
	 * URL of the video last sent in an open request.
	 */
	private Uri mUri;
	/**
	 * Sequence id of the outstanding open request; onReply matches replies against it and it is
	 * cleared on end, disconnect and shutdown.
	 */
	private String mOpenSequence;
	/**
	 * Sequence id of the outstanding status poll; non-null means a poll is unanswered, which
	 * pollStatus uses to decide whether to reconnect.
	 */
	private String mStatusSequence;
	/**
	 * System.nanoTime of the last position broadcast; 0 means none in this session, which disables
	 * the reconnect check in pollStatus.
	 */
	private long mLastPositionEventNs;
	/**
	 * Start of the current run of poll network errors, or 0 when there is none; any reply from the
	 * page resets it.
	 */
	private long mFirstTempNetworkErrorNs;
	/**
	 * Media reported by the dongle in position events, read statically through
	 * getCurrentMediaIdentifier.
	 */
	private MediaIdentifier mMediaIdentifier;

	/**
	 * Holds the connect task or the follow-up start task; while non-null startPlayerSilently does
	 * nothing, and handleDisconnect can cancel it.
	 */
	private AsyncTask<?,?,?> mStartPlayerTask = null;

	/**
	 * Created when the service object is built on the main thread, so the timed runnables and
	 * posted events run there.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Posted 30 s after an open request and removed when the open reply or a take-over position
	 * event arrives.
	 */
	private final Runnable mOpenTimeoutRunnable = () -> {
		// A null connection means the session already ended, so a late timeout does nothing.
		if (mDongleConn != null) {
			Log.w(TAG, "play timed out");
			shutdownSession();
		}
	};

	/**
	 * Posted by scheduleEventsTimeout and re-posted by pollStatus itself, so polls repeat every
	 * EVENT_TIMEOUT_MS for as long as no position event arrives.
	 */
	private final Runnable mEventsTimeoutRunnable = () -> pollStatus(false);

	/**
	 * Outcome of one background status poll; onPostExecute passes both network errors to
	 * handlePollResult, shuts down on APP_NOT_RUNNING and does nothing on OK.
	 */
	enum PollResult {
		/** DIAL server cannot be reached or returns error */
		DIAL_NETWORK_ERROR,

		/** DIAL server is reachable but app is not running */
		APP_NOT_RUNNING,

		/**
		 * DIAL server is reachable but WebSocket is not.
		 */
		WEBSOCKET_NETWORK_ERROR,

		OK
	}

	/**
	 * NEW_TASK allows starting from a non-activity context, and SINGLE_TOP reuses an existing top
	 * instance; createPlayerPendingIntent puts this activity under the player in the back stack.
	 */
	public static Intent createHomeIntent(Context context) {
		Intent intent = new Intent(context, HomepageActivity.getDiscoveryClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * Builds a two-activity back stack (home, then player details for this media) for the
	 * take-over notification; FLAG_UPDATE_CURRENT refreshes the extras of an existing matching
	 * PendingIntent with request code 0.
	 */
	private PendingIntent createPlayerPendingIntent(MediaIdentifier mediaIdentifier) {
		Intent playerIntent = new Intent(this, PlayerDetailsActivity.class);
		playerIntent.putExtra("tv.norvator.app.tvstick.extra.MediaIdentifier", mediaIdentifier);
		playerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return PendingIntent.getActivities(this, 0, new Intent[]{createHomeIntent(this), playerIntent},
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Send Oro an instruction to start playing a video
	 * @param videoUrl URL of the video to play
	 * @param pendingContentIntent intent to use as the notification's 'content intent'
	 * @param callbackTypes what types(s) of callback to generate
	 * @param callbackUrl URL to pass to player for callbacks
	 * @param statsUrl URL to pass to player for statistics
	 * @param mediaIdentifier identifier of media to play
	 */
	public static void startActionPlay(Context context, String videoUrl, VodAsset metadata, String subtitleUrl,
	                                   PendingIntent pendingContentIntent, String drmData, int callbackTypes,
	                                   String callbackUrl, String statsUrl, MediaIdentifier mediaIdentifier) {
		Log.d(TAG, "startActionPlay " + videoUrl);
		Intent intent = new Intent(context, DongleVideoService.class);
		intent.setAction(ACTION_PLAY);
		// The URL travels as the intent data, not as an extra; handleIntent reads it back with
		// getData.
		intent.setData(Uri.parse(videoUrl));
		intent.putExtra(EXTRA_METADATA, metadata);

		// Empty subtitle URLs are dropped, so the extra is then absent and handlePlay sends no
		// subtitleUrl.
		if (subtitleUrl != null && !subtitleUrl.isEmpty())
			intent.putExtra(EXTRA_SUBTITLE_URL, subtitleUrl);

		// A nonzero mask needs a URL because handlePlay appends the suffixes to it; the check
		// throws in the caller before any intent is sent.
		if (callbackTypes != 0) {
			if (callbackUrl == null)
				throw new IllegalArgumentException("Callback types specified without URL");
			intent.putExtra(EXTRA_CALLBACK_TYPES, callbackTypes);
			intent.putExtra(EXTRA_CALLBACK_URL, callbackUrl);
		}

		if (statsUrl != null)
			intent.putExtra(EXTRA_STATS_URL, statsUrl);

		// Extra intent is optional
		if (pendingContentIntent != null)
			intent.putExtra(EXTRA_CONTENT_INTENT, pendingContentIntent);

		// Drm data is optional
		if(drmData != null)
			intent.putExtra(EXTRA_DRM_DATA, drmData);

		// Media identifier is optional
		if (mediaIdentifier != null)
			intent.putExtra(EXTRA_MEDIA_ID, mediaIdentifier);

		// Every call delivers a new start request to onStartCommand, creating the service first if
		// it is not running.
		context.startService(intent);
	}

	/**
	 * Where the new metadata ends up depends on how far the current play has got; see the
	 * ACTION_UPDATE_METADATA branch of handleIntent.
	 */
	public static void startActionUpdateMetadata(Context context, VodAsset metadata, MediaIdentifier mediaIdentifier) {
		Log.d(TAG, "startActionUpdateMetadata");
		Intent intent = new Intent(context, DongleVideoService.class);
		intent.setAction(ACTION_UPDATE_METADATA);
		intent.putExtra(EXTRA_METADATA, metadata);

		if (mediaIdentifier != null)
			intent.putExtra(EXTRA_MEDIA_ID, mediaIdentifier);

		context.startService(intent);
	}

	public static void startActionPause(Context context) {
		Intent intent = new Intent(context, DongleVideoService.class);
		intent.setAction(ACTION_PAUSE);
		context.startService(intent);
	}

	public static void startActionUnpause(Context context) {
		Intent intent = new Intent(context, DongleVideoService.class);
		intent.setAction(ACTION_UNPAUSE);
		context.startService(intent);
	}

	public static void startActionSeek(Context context, long posMs) {
		Intent intent = new Intent(context, DongleVideoService.class);
		intent.setAction(ACTION_SEEK);
		// posMs is sent to the page unchanged as the seek position.
		intent.putExtra("nl.wellaria.android.cavmctl.extra.Position", posMs);
		context.startService(intent);
	}

	public static void startActionSetVolume(Context context, int level) {
		Intent intent = new Intent(context, DongleVideoService.class);
		intent.setAction(ACTION_SET_VOLUME);
		intent.putExtra(EXTRA_LEVEL, level);
		context.startService(intent);
	}

	public static void startActionSetMute(Context context, boolean muted) {
		Intent intent = new Intent(context, DongleVideoService.class);
		intent.setAction(ACTION_SET_MUTE);
		intent.putExtra(EXTRA_MUTED, muted);
		context.startService(intent);
	}

	public static void startActionStartPlayer(Context context, BettercastIPDongle dongle) {
		Log.d(TAG, "startActionStartPlayer " + dongle);
		Intent intent = new Intent(context, DongleVideoService.class);
		intent.setAction(ACTION_START_PLAYER);
		// The dongle goes as a Parcelable extra; handleIntent unpacks it for handleStartPlayer.
		intent.putExtra("nl.wellaria.android.cavmctl.extra.Dongle", dongle);
		context.startService(intent);
	}

	/**
	 * Start the service to disconnect and stop the player
	 * @param context application context
	 */
	public static void startActionDisconnect(Context context) {
		Log.d(TAG, "startActionDisconnect");
		Intent intent = new Intent(context, DongleVideoService.class);
		intent.setAction(ACTION_DISCONNECT);
		context.startService(intent);
	}

	public static void startActionGetVolume(Context context) {
		Intent intent = new Intent(context, DongleVideoService.class);
		// handleIntent sends getVolume with an empty JSON object rather than null parameters.
		intent.setAction(ACTION_GET_VOLUME);
		context.startService(intent);
	}

	/**
	 * Get a copy of the current state intent. While playing, the position is extrapolated
	 * from the last position event (capped at the duration).
	 *
	 * @return state intent, or null if the service is not running
	 */
	public static Intent getStateIntent() {
		if (instance == null)
			return null;
		else {
			// Copying keeps the extrapolated position out of the shared mLbcIntent.
			Intent intent = new Intent(instance.mLbcIntent);
			int state = intent.getIntExtra("nl.wellaria.android.cavmctl.extra.State", 0);
			// State 5 is what onPosition stores for an unpaused event with a duration, so only
			// then does elapsed time advance the position.
			if (state == 5) {
				long duration = intent.getLongExtra("nl.wellaria.android.cavmctl.extra.Duration", 0);
				// Example: position 60000 ms from an event 2500 ms ago gives 62500; with duration
				// 61000 the result is capped to 61000.
				long sincePositionEventMs = (System.nanoTime() - instance.mLastPositionEventNs) / 1000000L;
				long position = intent.getLongExtra("nl.wellaria.android.cavmctl.extra.Position", 0) + sincePositionEventMs;
				if (position > duration)
					position = duration;
				intent.putExtra("nl.wellaria.android.cavmctl.extra.Position", position);
			}
			return intent;
		}
	}

	/**
	 * @return current playback state, or 0 if the service is not running
	 */
	public static int getPlaybackState() {
		if (instance != null)
			return instance.mLbcIntent.getIntExtra("nl.wellaria.android.cavmctl.extra.State", 0);
		else
			return 0;
	}

	public static MediaIdentifier getCurrentMediaIdentifier() {
		if (instance == null) return null;
		return instance.mMediaIdentifier;
	}

	@Override
	public void onCreate() {
		mNotifMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mLbcm = LocalBroadcastManager.getInstance(this);
		// Action names of the two local broadcasts receivers listen for; the intents are reused
		// and resent on every change.
		mLbcIntent = new Intent("nl.wellaria.android.cavmctl.broadcast.STATE_CHANGED");
		mVolIntent = new Intent("nl.wellaria.android.cavmctl.broadcast.VOLUME_CHANGED");
		// Published after both intents exist, since the static getters read mLbcIntent through
		// instance.
		instance = this;
	}

	@Override
	public void onDestroy() {
		instance = null;
		if (mNotifBuilder != null) {
			mNotifMan.cancel(NOTIFY_ID_VIDEO);
			mNotifBuilder = null;
		}
		// Closes the websockets, cancels the timers and broadcasts state 0; unlike shutdownSession
		// it keeps the stored dongle, so a restarted service can reconnect through
		// tryReconnectAfterRestart.
		resetPlayerState();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service: binding is not supported and clients talk to it through the
		// startAction helpers.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mAndroidServiceStartId = startId;
		// A null intent is the system re-delivering a sticky start; with a dongle already in
		// memory there is nothing to redo.
		if (intent == null && mDongle != null) {
			Log.d(TAG, "onStartCommand called with null intent, but we have a dongle");
		} else {
			// No dongle in memory can mean the process was killed and restarted; unless this
			// request starts a new player, the stored dongle is reconnected first.
			if (mDongle == null) {
				// Process restart?
				boolean startingNew = intent != null && ACTION_START_PLAYER.equals(intent.getAction());
				// tryReconnectAfterRestart returns true only when nothing was stored and the
				// service stopped itself, and then the intent is dropped; after a started
				// reconnect the intent still runs, so a play becomes pending and simple commands
				// are dropped while connecting.
				if (!startingNew && tryReconnectAfterRestart())
					return START_STICKY;
			}
			if (intent != null)
				handleIntent(intent);
		}
		// START_STICKY has the system recreate the service after the process is killed, calling
		// onStartCommand with a null intent.
		return START_STICKY;
	}

	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		if (ACTION_PLAY.equals(action)) {
			// Kept before handlePlay runs so it can be replayed when the player finishes loading;
			// handlePlay clears it once it actually sends.
			mPendingPlayIntent = intent;
			if (mPendingMetadata != null) {
				Log.d(TAG, "clearing pending metadata: " + mPendingMetadata);
				mPendingMetadata = null; // we are using the pending play intent metadata instead
			}
			handlePlay(intent.getData(),
					(VodAsset) intent.getSerializableExtra(EXTRA_METADATA),
					intent.getStringExtra(EXTRA_SUBTITLE_URL),
					intent.getParcelableExtra(EXTRA_CONTENT_INTENT),
					intent.getStringExtra(EXTRA_DRM_DATA),
					intent.getIntExtra(EXTRA_CALLBACK_TYPES, 0),
					intent.getStringExtra(EXTRA_CALLBACK_URL),
					intent.getStringExtra(EXTRA_STATS_URL),
					(MediaIdentifier) intent.getSerializableExtra(EXTRA_MEDIA_ID)
					);
		} else if (ACTION_UPDATE_METADATA.equals(action)) {
			VodAsset vodAsset = (VodAsset) intent.getSerializableExtra(EXTRA_METADATA);
			MediaIdentifier mediaIdentifier = (MediaIdentifier) intent.getSerializableExtra(EXTRA_MEDIA_ID);

			// Built in every case, though only the pending-metadata and send paths use the JSON;
			// the pending-play path stores the VodAsset instead.
			JSONObject metadata = new JSONObject();
			try {
				putMetadataJson(vodAsset, metadata);
				if (mediaIdentifier != null)
					metadata.put("mediaId", mediaIdentifier.toString());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}

			// Three stages: play request not yet sent, open sent but unconfirmed, or open
			// confirmed, where the update goes straight to the page.
			if (mPendingPlayIntent != null) {
				// play not yet sent, just store metadata
				Log.v(TAG, "Storing new metadata into pending play intent");
				mPendingPlayIntent.putExtra(EXTRA_METADATA, vodAsset);
			} else if (!mOpenStarted) {
				// playing not yet started, just store metadata
				Log.v(TAG, "Storing new metadata into pending metadata");
				mPendingMetadata = metadata;
			} else {
				sendSimpleCommand("updateMetadata", metadata);
				mPendingMetadata = null;
			}

			// The notification title is refreshed only while a dongle and a notification exist.
			if (mDongle != null && mNotifBuilder != null) {
				mNotifBuilder.setContentTitle(getString(R.string.tv_stick_notif_title,
						mDongle.getFriendlyName(), vodAsset.mTitle));
				updateNotification();
			}
		} else if (ACTION_PAUSE.equals(action))
			sendSimpleCommand("pause", null);
		else if (ACTION_UNPAUSE.equals(action))
			sendSimpleCommand("play", null);
		else if (ACTION_SEEK.equals(action)) {
			JSONObject params = new JSONObject();
			try {
				params.put("position", intent.getLongExtra("nl.wellaria.android.cavmctl.extra.Position",
						0));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			sendSimpleCommand("seek", params);
		} else if (ACTION_SET_VOLUME.equals(action)) {
			JSONObject params = new JSONObject();
			try {
				params.put("volume", intent.getIntExtra(EXTRA_LEVEL, 0));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			sendSimpleCommand("setVolume", params);
		} else if (ACTION_SET_MUTE.equals(action)) {
			JSONObject params = new JSONObject();
			try {
				params.put("mute", intent.getBooleanExtra(EXTRA_MUTED, false));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			sendSimpleCommand("mute", params);
		} else if (ACTION_START_PLAYER.equals(action)) {
			handleStartPlayer((BettercastIPDongle) intent.getParcelableExtra("nl.wellaria.android.cavmctl.extra.Dongle"));
		} else if (ACTION_DISCONNECT.equals(action)) {
			handleDisconnect();
		} else if (ACTION_GET_VOLUME.equals(action)) {
			sendSimpleCommand("getVolume", new JSONObject());
		} else {
			Log.w(TAG, "unknown action " + action);
		}
	}

	/**
	 * Returns true only when no dongle was stored and the service stopped itself, and false once
	 * it has begun reconnecting.
	 */
	private boolean tryReconnectAfterRestart() {
		// Try resuming session after process restart
		boolean stopSelf = false;
			// The start task stores the dongle only after a successful start, and a new start or a
			// shutdown clears it, so a dongle found here had a running player.
			BettercastIPDongle dongle = TvStickStorage.loadCurrentDongle(this);
			if (dongle != null) {
				Log.d(TAG, "Reconnecting to dongle " + dongle + " after process restart");
				handleStartPlayer(dongle);
			} else {
				Log.d(TAG, "Process restart, but no dongle in SharedPreferences-- stopping service");
				stopSelf(mAndroidServiceStartId);
				stopSelf = true;
			}
		return stopSelf;
	}

	private void updateNotification() {
		// Reposts under the same id, replacing the shown notification in place; it needs
		// mNotifBuilder to be non-null.
		mNotifMan.notify(NOTIFY_ID_VIDEO, mNotifBuilder.getNotification());
	}

	private void scheduleEventsTimeout() {
		// Removing first keeps at most one poll pending, and without a connection no timer is set
		// at all.
		mHandler.removeCallbacks(mEventsTimeoutRunnable);
		if (mDongleConn != null)
			mHandler.postDelayed(mEventsTimeoutRunnable, EVENT_TIMEOUT_MS);
	}

	/**
	 * checkCurrentMedia true is the one-off query after a start with no pending play: it skips the
	 * DIAL check and sets no timer. false is the periodic watchdog path.
	 */
	private void pollStatus(final boolean checkCurrentMedia) {
		if (mDongle == null || mDongleConn == null)
			return; // shutting down or not yet open
		else if (checkCurrentMedia)
			Log.d(TAG, "Checking current media");
		else {
			if (mStatusSequence != null) {
				long nowNs = System.nanoTime();
				// Example: last position at t=0 and an unanswered poll at t=61 s; 61 s exceeds the
				// 60 s limit, so the websockets are rebuilt instead of polling again.
				if (mLastPositionEventNs != 0
						&& (nowNs - mLastPositionEventNs) > NO_STATUS_RECONNECT_TIMEOUT_NS) {
					Log.d(TAG, "No status replies for " + ((nowNs - mLastPositionEventNs) / 1000000L)
							+ " ms; reconnecting");
					startPlayerSilently();
					return;
				} else
					Log.d(TAG, "No reply to status; asking again for status");
			} else
				Log.d(TAG, "No events for some time, asking for status...");

			// Re-arms itself so an unanswered poll is retried after another EVENT_TIMEOUT_MS.
			mHandler.postDelayed(mEventsTimeoutRunnable, EVENT_TIMEOUT_MS);
		}

		// Captured on the main thread so the background task uses the connection that existed when
		// the poll began, even if the fields change meanwhile.
		final BettercastIPDongle dongle = mDongle;
		final DongleConnection dongleConn = mDongleConn;
		// Each poll gets a fresh sequence id; a late reply to an older poll no longer matches in
		// onReply and is ignored.
		final String sequence = mStatusSequence = UUID.randomUUID().toString();
		new AsyncTask<Void,Void,PollResult>() {

			@Override
			protected PollResult doInBackground(Void... voids) {
				return pollInBackground(voids);
			}

			private PollResult pollInBackground(Void... voids) {
				try {
					// Check that the DIAL app is still running
					if (!checkCurrentMedia) {
						// The DIAL query uses the page timeout converted from nanoseconds to 10000
						// ms.
						String appInfo
								= dongle.queryDialApp(DIAL_APP_NAME,
								(int) (OPEN_HTML_TIMEOUT / 1000000), TvStickStorage.loadKeyStore(DongleVideoService.this));
						if (appInfo == null) {
							Log.i(TAG, "DIAL app is no longer running");
							return PollResult.APP_NOT_RUNNING;
						}
					}
				} catch (IOException e) {
					Log.w(TAG, "requesting DIAL status", e);
					return PollResult.DIAL_NETWORK_ERROR;
				}

				try {
					DongleConnection conn = dongleConn;
					conn.requestToPage("status", null, sequence);
					return PollResult.OK;
				} catch (IOException | JSONException e) {
					// If we can reach the DIAL server but not the websocket connection,
					// we assume that the websocket connection has broken
					Log.w(TAG, "requesting status", e);
					return PollResult.WEBSOCKET_NETWORK_ERROR;
				}
			}

			@Override
			protected void onPostExecute(PollResult pollResult) {
				// OK needs no action here; the actual status arrives later through onReply.
				switch (pollResult) {
					case DIAL_NETWORK_ERROR:
					case WEBSOCKET_NETWORK_ERROR:
						handlePollResult(pollResult);
						break;
					case APP_NOT_RUNNING:
						shutdownSession();
						break;
				}
			}
		}.execute();
	}

	private void handlePlay(Uri uri, VodAsset metadata,
	                        String subtitleUrl, PendingIntent pendingContentIntent, String drmData,
	                        final int callbackTypes, final String callbackUrl, final String statsUrl,
	                        final MediaIdentifier mediaId) {
		// A known dongle without a loaded player or connection means start-up is still running;
		// handleStartResult replays mPendingPlayIntent once the player is ready.
		if (mDongle != null && (!mPlayerLoaded || mDongleConn == null)) {
			// The play intent stays pending until the player on the dongle is loaded
			Log.d(TAG, "handleActionPlay: still connecting to dongle; keeping request pending");
		} else {
			mPendingPlayIntent = null;
			final DongleConnection dongleConn = mDongleConn;
			final String sendUri;
			final String sequence;
			final JSONObject params;
			// Without any dongle there is nothing to play on, so the service stops.
			if (mDongle == null) {
				Log.w(TAG, "handleActionPlay: no dongle");
				stopSelf(mAndroidServiceStartId);
			} else {
				mUri = uri;
				mOpenStarted = false; // until the dongle confirms the open
				showOngoingNotification(metadata.mTitle, pendingContentIntent);
				updateNotification();
				try {
					// State 3 marks a requested open, and any error from the previous playback is
					// removed before the broadcast.
					mLbcIntent.putExtra("nl.wellaria.android.cavmctl.extra.State", 3);
					mLbcIntent.removeExtra("nl.wellaria.android.cavmctl.extra.PlaybackError");
					mLbcIntent.setPackage(getPackageName());
					mLbcm.sendBroadcast(mLbcIntent);

					sendUri = mUri.toString();
					Log.d(TAG, "Starting video " + sendUri);
					params = new JSONObject();
					params.put("url", sendUri);
					if (drmData != null) {
						JSONObject drm = new JSONObject();
						drm.put("customdata", drmData);
						params.put("drmdata", drm);
					}
					// Example: callbackTypes 3 with callbackUrl u adds stopMarkerUrl u&z=markers
					// and blackoutUrl u&z=blackout; other bits are ignored.
					if ((callbackTypes & 1) != 0) {
						params.put("stopMarkerUrl", callbackUrl + "&z=markers");
						Log.d(TAG, "adding stopMarkerUrl " + callbackUrl + "&z=markers");
					}
					if ((callbackTypes & 2) != 0) {
						params.put("blackoutUrl", callbackUrl + "&z=blackout");
						Log.d(TAG, "adding blackoutUrl " + callbackUrl + "&z=blackout");
					}
					if (statsUrl != null)
						params.put("statsUrl", statsUrl);
					if (subtitleUrl != null)
						params.put("subtitleUrl", subtitleUrl);
					// Android's JSONObject.put with a null value removes the key, so mediaId is
					// simply absent when no identifier was given.
					params.put("mediaId", mediaId);
					putMetadataJson(metadata, params);

					// The reply to this open request is recognised by its sequence id. If neither
					// the reply nor a position event arrives within 30 s, the session is shut down.
					sequence = UUID.randomUUID().toString();
					mOpenSequence = sequence;
					Log.i(TAG, "open sequence = " + mOpenSequence);
					mHandler.postDelayed(mOpenTimeoutRunnable, 30 * 1000);

					final DongleConnection connection = dongleConn;
					new AsyncTask<Void,Void,Boolean>() {
						@Override
						protected Boolean doInBackground(Void... voids) {
							return sendOpen(voids);
						}

						private Boolean sendOpen(Void... voids) {
							try {
								connection.requestToPage("open", params, sequence);
								Log.i("params", params.toString());

								return true;
							} catch (IOException e) {
								Log.w(TAG, "sendRequestToPage open", e);
							} catch (JSONException e) {
								Log.w(TAG, "sendRequestToPage open", e);
							}

							return false;
						}

						@Override
						protected void onPostExecute(Boolean sent) {
							// Success only means the request went out; whether the dongle accepted
							// it is decided in onReply by matching the sequence.
							if (sent)
								Log.v(TAG, "open request received by dongle");
							else {
								Log.v(TAG, "open failed");
								// If the web page cannot receive the open command, we assume
								// something is wrong with the page and shut down the session
								shutdownSession();
							}
						}
					}.execute();
				} catch (JSONException e) {
					Log.d(TAG, "handleActionPlay json error", e);
				}
			}
		}
	}

	/**
	 * Title, owner, thumbnail and poster are always copied, genre only when non-empty, and live
	 * assets get a live object whose time window is filled only when start is positive and end is
	 * not before start. Example: start 100 and end 90 give an empty live object.
	 */
	private static void putMetadataJson(VodAsset vodAsset, JSONObject destObj) throws JSONException {
		destObj.put("title", vodAsset.mTitle);
		destObj.put("owner", vodAsset.mOwner);
		if (vodAsset.mGenre != null && !vodAsset.mGenre.equals(""))
			destObj.put("genre", vodAsset.mGenre);
		destObj.put("thumbnail", vodAsset.mThumbnail);
		destObj.put("poster", vodAsset.mPoster);
		if (vodAsset.mIsLive) {
			JSONObject liveObj = new JSONObject();
			if (vodAsset.mLiveNowStart > 0 && vodAsset.mLiveNowEnd >= vodAsset.mLiveNowStart) {
				liveObj.put("nowStartString", vodAsset.mLiveNowStartString);
				liveObj.put("nowEndString", vodAsset.mLiveNowEndString);
				liveObj.put("nowStart", vodAsset.mLiveNowStart);
				liveObj.put("nowEnd", vodAsset.mLiveNowEnd);
			}
			destObj.put("live", liveObj);
		}
	}

	/**
	 * Fire-and-forget: no sequence id is sent, so no reply is matched and failures are only
	 * logged. During connection set-up the command is dropped, and with no connection the service
	 * stops.
	 */
	private void sendSimpleCommand(final String command, final JSONObject params) {
		if (mStarting) {
			Log.w(TAG, "handleActionSimpleCmd: still connecting to dongle");
		} else {
			final DongleConnection connection = mDongleConn;
			if (connection == null) {
				Log.w(TAG, "handleActionSimpleCmd: no dongle");
				stopSelf(mAndroidServiceStartId);
			} else {
				Log.v(TAG, "handleActionSimpleCmd " + command + " to " + mDongle);
				new AsyncTask<Void,Void,Boolean>() {
					@Override
					protected Boolean doInBackground(Void... voids) {
						return sendInBackground(voids);
					}

					private Boolean sendInBackground(Void... voids) {
						try {
							connection.requestToPage(command, params, null);
							return true;
						} catch (IOException e) {
							Log.w(TAG, "sendRequestToPage " + command, e);
						} catch (JSONException e) {
							Log.w(TAG, "sendRequestToPage " + command, e);
						}
						return false;
					}

					@Override
					protected void onPostExecute(Boolean sent) {
						if (sent)
							Log.v(TAG, command + " request received by dongle");
						else {
							Log.v(TAG, command + " failed");
						}
					}
				}.execute();
			}
		}
	}

	/**
	 * Handle an [ACTION_DISCONNECT] intent, or an aborted player start
	 */
	private void handleDisconnect() {
		// Any queued play is abandoned before deciding how to disconnect.
		mPendingPlayIntent = null;
		// Same start-up test as in handlePlay; cancelling the running task leads to its
		// onCancelled handler, which ends the session or sends quit.
		if (mDongle != null && (!mPlayerLoaded || mDongleConn == null)) {
			if (mStartPlayerTask != null) {
				// startPlayer in progress, abort it.
				Log.d(TAG, "handleActionDisconnect: aborting connection process");
				mStartPlayerTask.cancel(true);
			} else
				Log.e(TAG, "handleActionDisconnect: have dongle, but no AsyncTask");
		} else {
			final DongleConnection connection = mDongleConn;
			if (mDongle == null) {
				Log.d(TAG, "handleActionDisconnect: no dongle");
				stopSelf(mAndroidServiceStartId);
			} else {
				Log.v(TAG, "handleActionDisconnect " + mDongle);
				// Sequences and timers are cleared first, so late replies and polls do not act on
				// a session that is being quit.
				mOpenSequence = null;
				mStatusSequence = null;
				mHandler.removeCallbacks(mOpenTimeoutRunnable);
				mHandler.removeCallbacks(mEventsTimeoutRunnable);
				new AsyncTask<Void,Void,Boolean>() {
					@Override
					protected Boolean doInBackground(Void... voids) {
						return quitInBackground(voids);
					}

					private Boolean quitInBackground(Void... voids) {
						try {
							connection.requestToPage("quit", null, null);
							return true;
						} catch (IOException e) {
							Log.w(TAG, "sendRequestToPage quit", e);
						} catch (JSONException e) {
							Log.w(TAG, "sendRequestToPage quit", e);
						}
						return false;
					}

					@Override
					protected void onPostExecute(Boolean sent) {
						if (sent)
							Log.v(TAG, "quit request received by dongle");
						else {
							Log.v(TAG, "quit failed");
						}
						// The session ends whether or not the quit request reached the page.
						shutdownSession();
					}
				}.execute();
			}
		}
	}

	private void handleStartPlayer(final BettercastIPDongle dongle) {
		// Ignore repeated start requests for the dongle we are connecting or connected to
		if (dongle.equals(mDongle) && (mStarting || (mEventSource != null && mDongleConn != null))) {
			Log.d(TAG, "Ignoring duplicate start player on " + dongle);
		} else if (mStarting) {
			Log.w(TAG, "Ignoring start player on " + dongle + " -- still connecting to " + mDongle);
		} else {
			// Blocks other start requests and simple commands until this attempt's connect stage
			// finishes.
			mStarting = true;
			mPendingPlayIntent = null; // drop any pending play
			// Closes the old connections and broadcasts state 0 before the new dongle is announced
			// with state 1.
			resetPlayerState();

			// Forget the stored dongle until the player has started
			TvStickStorage.saveCurrentDongle(this, null);

			mDongle = dongle;
			// Fresh session flags; startPlayer waits on mPlayerLoaded and mSessionStolen.
			mPlayerLoaded = false;
			mSessionStolen = false;
			mFirstTempNetworkErrorNs = 0;
			mLastPositionEventNs = 0;

			mLbcIntent.putExtra("nl.wellaria.android.cavmctl.extra.Dongle", dongle);
			mLbcIntent.putExtra("nl.wellaria.android.cavmctl.extra.State", 1);
			mLbcIntent.setPackage(getPackageName());
			mLbcm.sendBroadcast(mLbcIntent);
			Log.d(TAG, "connecting to " + dongle);

			startPlayerSilently();
		}
	}

	/**
	 * Open the websocket connections to the dongle, then start the player page on it
	 * if it isn't running yet.
	 */
	private void startPlayerSilently() {
		// Also used to reconnect the websockets of a running session, without broadcasting state
		// or touching the stored dongle.
		final BettercastIPDongle dongle = mDongle;
		if (dongle == null) {
			Log.w(TAG, "startPlayerSilently dongle is null");
			return;
		} else if (mStartPlayerTask != null) {
			Log.i(TAG, "startPlayerSilently previous attempt still in progress");
			return;
		}

		// The old pair is closed before the new one is opened, so the fields only ever hold the
		// newest connections.
		closeConnections();

		// Stage one opens both websockets off the main thread; stage two in handleConnected starts
		// the player page and waits for it. Each stage stores its task in mStartPlayerTask so a
		// disconnect can cancel it.
		mStartPlayerTask = new AsyncTask<Void,Void,Pair<BettercastEventSource,DongleConnection>>() {
			@Override
			protected Pair<BettercastEventSource,DongleConnection> doInBackground(Void... voids) {
				return connectInBackground(voids);
			}

			private Pair<BettercastEventSource,DongleConnection> connectInBackground(Void... voids) {
				return openConnections(dongle);
			}

			@Override
			protected void onCancelled(Pair<BettercastEventSource,DongleConnection> connPair) {
				handleCancelled(connPair);
			}

			private void handleCancelled(Pair<BettercastEventSource,DongleConnection> connPair) {
				mStarting = false;
				mStartPlayerTask = null;
				// A cancelled connect may still have produced connections; adopting them lets
				// shutdownSession close them.
				if (connPair != null) {
					mEventSource = connPair.first;
					mDongleConn = connPair.second;
				}
				Log.d(TAG, "start player aborted while connecting websockets");
				shutdownSession();
			}

			@Override
			protected void onPostExecute(Pair<BettercastEventSource,DongleConnection> connPair) {
				handleConnected(connPair);
			}

			private void handleConnected(final Pair<BettercastEventSource,DongleConnection> connPair) {
				mStarting = false;
				mStartPlayerTask = null;
				if (connPair == null) {
					// failed to connect to the dongle
					shutdownSession();
				} else {
					// Stored before stage two, so pings, events and commands can use the
					// connection while the page loads.
					mEventSource = connPair.first;
					mDongleConn = connPair.second;

					// Start the player on the dongle
					mStartPlayerTask = new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... voids) {
							return startInBackground(voids);
						}

						private Boolean startInBackground(Void... voids) {
							// startPlayer blocks this background thread for up to
							// OPEN_HTML_TIMEOUT while the page loads.
							return startPlayer(dongle, connPair.second);
						}

						@Override
						protected void onCancelled(Boolean stopPlayer) {
							handleStartCancelled(stopPlayer);
						}

						private void handleStartCancelled(Boolean stopPlayer) {
							mStartPlayerTask = null;
							Log.d(TAG, "start player aborted while starting player");
							// onCancelled gets startPlayer's result if it already returned; TRUE
							// means a player loaded, so quit is sent to it, while false or null
							// just ends the session.
							if (Boolean.TRUE.equals(stopPlayer))
								handleDisconnect();
							else
								shutdownSession();
						}

						@Override
						protected void onPostExecute(Boolean opened) {
							handleStartResult(opened);
						}

						private void handleStartResult(Boolean opened) {
							mStartPlayerTask = null;

							if (!opened) {
								// failed to start the player
								shutdownSession();
							} else {
								Log.v(TAG, "start player ok");
								// Persisted only now, so a restart reconnects only to a dongle
								// whose player actually started.
								TvStickStorage.saveCurrentDongle(DongleVideoService.this, dongle);
								// Built fresh, so mLbcIntent and getPlaybackState keep the state
								// broadcast earlier.
								Intent intent = new Intent("nl.wellaria.android.cavmctl.broadcast.STATE_CHANGED");
								intent.putExtra("nl.wellaria.android.cavmctl.extra.Dongle", dongle);
								intent.putExtra("nl.wellaria.android.cavmctl.extra.State", 2);
								mLbcm.sendBroadcast(intent);

								// A play that arrived during start-up is run again through
								// handleIntent, where handlePlay now sends it.
								if (mPendingPlayIntent != null) {
									Log.v(TAG, "handling pending play intent");
									intent = mPendingPlayIntent;
									mPendingPlayIntent = null;
									handleIntent(intent);
								} else {
									// Ask for the status to learn what the dongle is playing
									pollStatus(true);
								}
							}
						}
					}.execute();
				}
			}
		}.execute();
	}

	/**
	 * Opens the events websocket, waits until it connects, then opens the request connection;
	 * returns null on an I/O error or interruption.
	 */
	private Pair<BettercastEventSource,DongleConnection> openConnections(BettercastIPDongle dongle) {
		try {
			KeyStore keyStore = TvStickStorage.loadKeyStore(this);
			BettercastEventSource eventSource = dongle.openPlayer(keyStore,
					TvStickStorage.getWebSocketClient(this), this);
			try {
				eventSource.waitForConnection();
				DongleConnection dongleConn = dongle.connect(keyStore, TvStickStorage.getWebSocketClient(this));
				return Pair.create(eventSource, dongleConn);
			} catch (Throwable e) {
				// The event source is only kept when both connections succeed
				if (eventSource != null)
					eventSource.close();
				// Rethrown so the outer handlers log it and return null; unchecked throwables
				// propagate to the task.
				throw e;
			}
		} catch (IOException e) {
			Log.d(TAG, "startPlayer i/o error", e);
		} catch (InterruptedException e) {
			Log.d(TAG, "startPlayer interrupted");
		}
		return null;
	}

	/**
	 * Closes the request connection before the event source and nulls each field even when close
	 * throws, so callers see no connection afterwards.
	 */
	private void closeConnections() {
		if (mDongleConn != null) {
			try {
				mDongleConn.close();
			} catch (IOException e) {
				// Ignore; the connection is discarded anyway
			}
			mDongleConn = null;
		}

		if (mEventSource != null) {
			try {
				mEventSource.close();
			} catch (IOException e) {
				// Ignore; the connection is discarded anyway
			}
			mEventSource = null;
		}
	}

	/**
	 * Leaves the notification, the sequences and the stored dongle untouched; shutdownSession
	 * clears those as well.
	 */
	private void resetPlayerState() {
		closeConnections();

		mDongle = null;
		mHandler.removeCallbacks(mEventsTimeoutRunnable);
		mHandler.removeCallbacks(mOpenTimeoutRunnable);

		// Removes session extras, so the next getStateIntent shows state 0 with no dongle,
		// position, duration or error.
		mLbcIntent.removeExtra("nl.wellaria.android.cavmctl.extra.Dongle");
		mLbcIntent.setPackage(getPackageName());
		mLbcIntent.putExtra("nl.wellaria.android.cavmctl.extra.State", 0);
		mLbcIntent.removeExtra("nl.wellaria.android.cavmctl.extra.Position");
		mLbcIntent.removeExtra("nl.wellaria.android.cavmctl.extra.Duration");
		mLbcIntent.removeExtra("nl.wellaria.android.cavmctl.extra.PlaybackError");
		mLbcm.sendBroadcast(mLbcIntent);
	}

	/**
	 * Start a session and the player page on the dongle, and wait until the page reports
	 * that it is loaded. Runs on a background thread.
	 *
	 * @param dongle dongle to connect to
	 * @return true if the player loaded and the session wasn't stolen
	 */
	private boolean startPlayer(BettercastIPDongle dongle, DongleConnection dongleConn) {
		try {
			// A new id for every attempt; onStartSession compares incoming ids against it.
			mSessionId = UUID.randomUUID().toString();
			JSONObject params = new JSONObject();
			params.put("sessionId", mSessionId);
			dongleConn.sendEventToApp("startSession", params);

			String appInfo = dongle.queryDialApp(DIAL_APP_NAME, (int) (OPEN_HTML_TIMEOUT / 1000000), TvStickStorage.loadKeyStore(this));
			// When the DIAL app already runs, its page counts as loaded and the wait below is
			// skipped, though a stolen session still fails.
			if (appInfo != null) {
				mPlayerLoaded = true;
				Log.d(TAG, "previous HTML app instance is still running");
			} else {
				// Otherwise the app is launched and the loop below waits for onPlayerLoaded.
				dongle.launchDialApp(DIAL_APP_NAME, "", (int) (OPEN_HTML_TIMEOUT / 1000000), TvStickStorage.loadKeyStore(this));

				Log.d(TAG, "HTML app instance opened");
			}

			// Waiting on the service monitor pairs with notifyAll in onPlayerLoaded and
			// onStartSession; recomputing the remaining time each pass handles early wakeups.
			synchronized (this) {
				long startNs = System.nanoTime();
				while (!mPlayerLoaded && !mSessionStolen) {
					long waitNs = OPEN_HTML_TIMEOUT - (System.nanoTime() - startNs);
					if (waitNs <= 0)
						throw new IOException("startPlayer timed out");
					// Example: 3.5 s in, 6500000000 ns remain, giving wait(6500, 0).
					wait(waitNs / 1000000, (int)(waitNs % 1000000));
				}
				// A stolen session fails even when the player has also loaded.
				if (mSessionStolen)
					throw new IOException("dongle session stolen");
			}
			return true;
		} catch (IOException e) {
			Log.d(TAG, "startPlayer i/o error", e);
		} catch (InterruptedException e) {
			Log.d(TAG, "startPlayer interrupted");
		} catch (JSONException e) {
			Log.d(TAG, "startPlayer Session Id creation failed"+ mSessionId);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Full teardown: notification, pending sequences, connections, timers, stored dongle, then
	 * stopSelf with the latest startId.
	 */
	private void shutdownSession() {
		if (mNotifBuilder != null) {
			mNotifMan.cancel(NOTIFY_ID_VIDEO);
			mNotifBuilder = null;
		}

		mOpenSequence = null;
		mStatusSequence = null;
		resetPlayerState();
		TvStickStorage.saveCurrentDongle(this, null);
		stopSelf(mAndroidServiceStartId);
	}

	/**
	 * The first error only timestamps the run. Later errors end the session after more than 2
	 * minutes of continuous errors, or reconnect on a websocket error. Example: first error at
	 * t=0, a websocket error at t=5 s reconnects, any error after t=120 s shuts down, and a DIAL
	 * error within the window just waits for the next poll.
	 */
	private void handlePollResult(PollResult pollResult) {
		long nowNs = System.nanoTime();
		if (mFirstTempNetworkErrorNs == 0) {
			mFirstTempNetworkErrorNs = nowNs;
		} else if ((nowNs - mFirstTempNetworkErrorNs) > TEMP_NETWORK_ERROR_TIMEOUT_NS) {
			Log.i(TAG, "Continuous network errors for " + ((nowNs - mFirstTempNetworkErrorNs) / 1000000L)
					+ " ms -- assuming connection is broken");
			shutdownSession(); // just quit, no point in retrying
		} else if (pollResult == PollResult.WEBSOCKET_NETWORK_ERROR) {
			Log.i(TAG, "DIAL responds but WebSockets do not -- reconnecting WebSockets");
			startPlayerSilently();
		}
	}

	/**
	 * Builds the notification without posting it; updateNotification posts it. mDongle must be
	 * non-null for the title, and the progress bar stays indeterminate until a position event
	 * brings a duration.
	 */
	private void showOngoingNotification(String title, PendingIntent contentIntent) {
		mNotifBuilder = new Notification.Builder(this);
		mNotifBuilder.setOngoing(true);
		mNotifBuilder.setSmallIcon(R.drawable.ic_launcher);
		mNotifBuilder.setContentTitle(getString(R.string.tv_stick_notif_title,
				mDongle.getFriendlyName(), title));
		if (contentIntent != null)
			mNotifBuilder.setContentIntent(contentIntent);
		mNotifBuilder.setContentText(getString(R.string.tv_stick_notif_starting));
		mNotifBuilder.setProgress(0, 0, true);
	}

	/**
	 * Sets the flag under the monitor and wakes startPlayer, which is blocked on a background
	 * thread.
	 */
	@Override
	public void onPlayerLoaded() {
		Log.v(TAG, "accepted playerLoaded");
		synchronized (this) {
			mPlayerLoaded = true;
			notifyAll();
		}
	}


	@Override
	public void onPosition(long currentMs, long totalMs, boolean paused, String stringMediaId) {
		// A null parse result clears the current media identifier.
		final MediaIdentifier mediaId = MediaIdentifier.parse(stringMediaId);

		if (mediaId != null) {
			if (!mediaId.equals(mMediaIdentifier)) {
				mMediaIdentifier = mediaId;
				Log.d(TAG, "Currently playing: " + mMediaIdentifier.toString());
			}
		} else
			mMediaIdentifier = null;

		if (mMediaIdentifier != null && !mOpenStarted) {
			// A position event before the open reply: take over the session that is
			// already playing on the dongle.
			if (mMediaIdentifier.getType() == MediaIdentifier.MediaType.CHANNEL) {
				// Channels get the stats type "s" at once; other media load theirs asynchronously
				// before the notification is built.
				mMediaIdentifier.setStatsType("s");
				showOngoingNotification(mMediaIdentifier.getType().toString(), createPlayerPendingIntent(mMediaIdentifier));
			} else {
				new PlaybackVodLoader(mMediaIdentifier,
						ExApplication.getDataManager(), (vodMeta) -> {
							mMediaIdentifier.setStatsType(vodMeta.statsType);
							showOngoingNotification(mMediaIdentifier.getType().toString(),
									createPlayerPendingIntent(mMediaIdentifier));
						});
			}
			// Marked started at once, even while VOD metadata is still loading, so later end
			// events are handled.
			mOpenStarted = true;
			mHandler.removeCallbacks(mOpenTimeoutRunnable);
			Log.i(TAG, "Position event before open reply; taking over session with mediaId: " + mMediaIdentifier);
		}

		// A position event answers the watchdog just as well as a status reply, so the unanswered
		// poll is forgotten.
		if (mStatusSequence != null) {
			Log.i(TAG, "forgetting pending status command because of position event");
			mStatusSequence = null;
		}
		// Each event pushes the next status poll back by EVENT_TIMEOUT_MS.
		scheduleEventsTimeout();

		if (mNotifBuilder != null) {
			// Update notification
			String msg = getString(paused
					? R.string.tv_stick_notif_paused : R.string.tv_stick_notif_playing);

			// Example: currentMs 3725000 of totalMs 7200000 gives pos 3725 and max 7200, shown as
			// 01:02:05 / 02:00:00.
			if (totalMs > 0) {
				int max = (int) (totalMs / 1000);
				int pos = (int) (currentMs / 1000);
				mNotifBuilder.setProgress(max, pos, false);

				mNotifBuilder.setContentText(String.format("%s %02d:%02d:%02d / %02d:%02d:%02d",
						msg,
						pos / 3600, (pos / 60) % 60, pos % 60,
						max / 3600, (max / 60) % 60, max % 60
				));
			} else {
				mNotifBuilder.setProgress(0, 0, true);

				// With no duration, a positive position is labelled live and a zero position gets
				// no suffix.
				String suffix = currentMs > 0 ? " " + getString(R.string.tv_stick_notif_live) : "";
				mNotifBuilder.setContentText(msg + suffix);
			}

			updateNotification();

			// Events without a duration only update the notification, so the broadcast state and
			// the extrapolation base stay unchanged; with no notification nothing is broadcast.
			if (totalMs != 0) {
				// Broadcast the new playback state and position
				if (mLbcIntent.getIntExtra("nl.wellaria.android.cavmctl.extra.State", 0) == 3) {
					Log.d(TAG, "Dongle started playing");
				}
				mLbcIntent.putExtra("nl.wellaria.android.cavmctl.extra.State", paused ? 4 : 5);
				mLbcIntent.putExtra("nl.wellaria.android.cavmctl.extra.Position", currentMs);
				mLbcIntent.putExtra("nl.wellaria.android.cavmctl.extra.Duration", totalMs);
				mLbcIntent.setPackage(getPackageName());
				// Timestamped just before the broadcast, so getStateIntent extrapolates from this
				// event.
				mLastPositionEventNs = System.nanoTime();
				mLbcm.sendBroadcast(mLbcIntent);
			}
		}
	}

	@Override
	public void onEnd(long currentMs, String playbackError) {
		// End events that arrive before the current open is confirmed are not reported.
		if (!mOpenStarted) {
			Log.i(TAG, "Ignoring end event before open reply");
		} else {
			Log.d(TAG, "end event"
					+ ("".equals(playbackError) ? " (finished)" : ": " + playbackError));
			mOpenSequence = null;
			mStatusSequence = null;
			if (mNotifBuilder != null) {
				mNotifMan.cancel(NOTIFY_ID_VIDEO);
				mNotifBuilder = null;
			}
			// Back to state 2, the value start-up broadcasts once the player is ready, while the
			// connections stay open.
			mLbcIntent.putExtra("nl.wellaria.android.cavmctl.extra.State", 2);
			mLbcIntent.removeExtra("nl.wellaria.android.cavmctl.extra.Position");
			mLbcIntent.removeExtra("nl.wellaria.android.cavmctl.extra.Duration");
			// A normal finish or a stop is not reported as a playback error
			if ("".equals(playbackError) || "stop".equals(playbackError))
				mLbcIntent.removeExtra("nl.wellaria.android.cavmctl.extra.PlaybackError");
			else
				mLbcIntent.putExtra("nl.wellaria.android.cavmctl.extra.PlaybackError", playbackError);
			mLbcIntent.setPackage(getPackageName());
			mLbcm.sendBroadcast(mLbcIntent);
			// Polling stops; the next confirmed open re-arms it through scheduleEventsTimeout.
			mHandler.removeCallbacks(mEventsTimeoutRunnable);
		}
	}

	@Override
	public void onPing() {
		// Pings are answered only inside a loaded, unstolen session, and a failed reply ends the
		// session.
		if (!mPlayerLoaded || mSessionStolen) {
			Log.i(TAG, "Ignoring ping event outside session");
		} else {
			final DongleConnection connection = mDongleConn;
			if (connection == null)
				Log.i(TAG, "No dongle connection when replying ping");
			else {
				Log.v(TAG, "replying to ping event");
				new AsyncTask<Void,Void,Boolean>() {
					@Override
					protected Boolean doInBackground(Void... voids) {
						return pingInBackground(voids);
					}

					private Boolean pingInBackground(Void... voids) {
						try {
							connection.requestToPage("ping", null, null);
							return true;
						} catch (IOException e) {
							Log.w(TAG, "error replying to ping", e);
						} catch (JSONException e) {
							Log.w(TAG, "error replying to ping", e);
						}
						return false;
					}

					@Override
					protected void onPostExecute(Boolean pingOk) {
						if (!pingOk)
							shutdownSession();
					}
				}.execute();
			}
		}
	}

	@Override
	public void onLog(long time, String msg) {
		// Log messages from the remote player
		String timeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US)
				.format(time);
		// SimpleDateFormat.format takes the long as milliseconds since the epoch and renders it in
		// the device time zone with its offset.
		Log.d("DonglePlayerPage", timeString + " " + msg);
	}

	@Override
	public void onReply(String sequence, String status, JSONObject obj) {
		// Replies to the open and status requests are matched by their sequence id

		if (mFirstTempNetworkErrorNs != 0) {
			// Any reply proves the link works, so the run of network errors is reset.
			long dt = (System.nanoTime() - mFirstTempNetworkErrorNs) / 1000000L;
			Log.i(TAG, "connection alive again (" + dt + " ms)");
			mFirstTempNetworkErrorNs = 0;
		}

		if (sequence.equals(mOpenSequence)) {
			// reply to open command
			if ("ok".equals(status)) {
				mOpenStarted = true;
				mHandler.removeCallbacks(mOpenTimeoutRunnable); // the open is confirmed
				Log.d(TAG, "Dongle is opening video");
				mNotifBuilder.setContentText(getString(R.string.tv_stick_notif_opening));
				updateNotification();
				scheduleEventsTimeout(); // polls the status if no events arrive for some time

				// Metadata that arrived between sending open and this confirmation is delivered
				// now.
				if (mPendingMetadata != null) {
					sendSimpleCommand("updateMetadata", mPendingMetadata);
					mPendingMetadata = null;
				}
			} else {
				Log.i(TAG, "open failed with status " + status);
				// Only the sequence is cleared; the open timeout stays posted and ends the session
				// when it fires.
				mOpenSequence = null;
				if (mNotifBuilder != null) {
					mNotifMan.cancel(NOTIFY_ID_VIDEO);
				}
			}
		} else if (sequence.equals(mStatusSequence)) {
			// A status reply consumes the pending poll; an open player is treated like a position
			// event, and otherwise states 3, 4 and 5 are ended.
			mStatusSequence = null;
			try {
				long position = obj.getLong("position");
				if (obj.getBoolean("open")) {
					onPosition(position, obj.getLong("duration"), obj.optBoolean("paused"),
							obj.optString("mediaId"));
				} else {
					int state = mLbcIntent.getIntExtra("nl.wellaria.android.cavmctl.extra.State", 0);
					if (state == 3
							|| state == 4
							|| state == 5) {
						onEnd(position, "open is false in status reply");
					} else {
						Log.i(TAG, "status reply already closed");
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, "bad status reply", e);
			}
		}
	}

	@Override
	public void onStartSession(String sessionId) {
		// An event carrying our mSessionId, or arriving before any id exists, changes nothing; a
		// different id wakes startPlayer to fail and ends the session.
		if (mSessionId != null && !mSessionId.equals(sessionId)) {
			Log.d(TAG, "Session stolen in StartSession event old: " + mSessionId + " new: " + sessionId);
			synchronized (this) {
				mSessionStolen = true;
				notifyAll();
			}
			shutdownSession();
		}
	}

	@Override
	public void onOpened() {
	}

	@Override
	public void onEvent(String type, String data, final JSONObject obj) {
		// Events arrive on the websocket thread; dispatch them on the main thread
		mHandler.post(() -> {
			// Events queued before closeConnections are dropped once the connection is gone.
			DongleConnection conn = mDongleConn;
			if (conn != null)
				EventParser.dispatchMessage(type, data, obj, DongleVideoService.this);
		});
	}

	@Override
	public void onClosed() {
		Log.d(TAG, "events websocket closed");
	}

	@Override
	public void onError(Exception ex) {
		// Errors are only logged; a broken link is found by the status watchdog in pollStatus.
		Log.e(TAG, "events websocket error", ex);
	}

	@Override
	public void onVolumeChanged(int volumeLevel, int mute) {
		mVolIntent.putExtra("nl.wellaria.android.cavmctl.extra.volume", volumeLevel);
		// Mute arrives as an int, and only 1 counts as muted.
		mVolIntent.putExtra("nl.wellaria.android.cavmctl.extra.mute", mute == 1);
		mVolIntent.setPackage(getPackageName());
		mLbcm.sendBroadcast(mVolIntent);
	}
}
