/*
 * Wraps the Google Cast framework for one FragmentActivity: it installs the cast button in the
 * options menu, shows a one-time introductory overlay on it, tracks the current CastSession and
 * shows connection errors as toasts. setup() must run before register(), unregister() or
 * endSession(), because it fetches the CastContext those calls use. register() and unregister()
 * attach and detach the state and session listeners, so they belong in matching lifecycle
 * callbacks. setCastSession, onSessionEnded and refreshOptionsMenu are package-private, reachable
 * by CastSessionListener, which is built with this manager.
 */
package app.norvator.tv.norvator.playback.chromecast;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import app.norvator.tv.norvator.ds.config.FlavorConstants;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

import tv.norvator.norvator_components.Showcase;

public class CastManager {

    private FragmentActivity activity;

    private IntroductoryOverlay mIntroductoryOverlay;
    /**
     * Callbacks added through addStateListener, kept free of duplicates and notified in the order
     * they were added.
     */
    private List<CastCallback> stateListeners;
    private CastStateListener mCastStateListener;
    private CastContext mCastContext;
    private CastSession mCastSession;

    /**
     * Built with this manager when the object is created, but attached to the session manager only
     * between register() and unregister().
     */
    private final SessionManagerListener<CastSession> mSessionManagerListener = new CastSessionListener(CastManager.this);

    /**
     * Cast menu item returned by CastButtonFactory. It stays null until setupMediaRouteButton
     * finds the item in a menu, and until then the overlay and enable/disable code do nothing.
     */
    private MenuItem mediaRouteMenuItem;

    public CastManager(FragmentActivity activity) {
        this.activity = activity;
        stateListeners = new ArrayList<>();
    }

    /**
     * Inflates the mini controller layout directly into the view with the given id, then runs any
     * pending fragment transactions at once instead of on a later pass.
     */
    public static void inflateMiniController(FragmentActivity activity, int containerID) {
        ViewGroup root = activity.findViewById(containerID);
        LayoutInflater.from(activity)
                .inflate(R.layout.fragment_cast_mini_controller, root, true);
        activity.getSupportFragmentManager().executePendingTransactions();
    }


    //Checks the flavor setting and whether a CastContext is available, as a quick check to see if google play services are available on this device.
    public static boolean isCastAvailable(Context context, FlavorConstants constants) {
        // The flavor check comes first, so the CastContext is never requested when Chromecast is
        // switched off. A RuntimeException from getSharedInstance counts as not available.
        try {
            return constants.isFeatureChromecast() && CastContext.getSharedInstance(context) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Creates the state listener without attaching it; register() attaches it.
     */
    public void setup() {
        // Only NOT_CONNECTED triggers the overlay. NO_DEVICES_AVAILABLE, CONNECTING and CONNECTED
        // do nothing.
        mCastStateListener = newState -> {
            if (newState != CastState.NO_DEVICES_AVAILABLE) {
                if (newState == CastState.NOT_CONNECTED) {
                    showIntroOverlay();
                }
            }
        };
        mCastContext = CastContext.getSharedInstance(activity);
    }

    /**
     * Passes CONNECTED to every registered callback, whatever the cached session's state is.
     */
    public void notifyStateListeners() {
        for (CastCallback stateListener : stateListeners) {
            stateListener.onCastStateChanged(CastState.CONNECTED);
        }
    }

    public void addStateListener(CastCallback stateListener) {
        if (!stateListeners.contains(stateListener)) {
            stateListeners.add(stateListener);
        }
    }

    public void removeStateListener(CastCallback stateListener) {
        if (stateListeners.contains(stateListener)) {
            stateListeners.remove(stateListener);
        }
    }

    /**
     * Needs setup() first. A session that is already active is read here only when none is cached,
     * so isSessionConnected can see a session that started while the manager was unregistered.
     */
    public void register() {
        mCastContext.addCastStateListener(mCastStateListener);
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        if (mCastSession == null) {
            refreshSession();
        }
    }

    public void unregister() {
        mCastContext.removeCastStateListener(mCastStateListener);
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    /**
     * Does nothing unless the menu contains media_route_menu_item. With useActionProvider, the
     * themed provider is set first, so the button created for the item is a
     * ThemeableMediaRouteButton. CastButtonFactory then wires the item, which is kept for
     * setMediaRouteEnabled and the overlay.
     */
    public void setupMediaRouteButton(Menu menu, Boolean useActionProvider) {
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        if (mediaRouteMenuItem != null) {
            if (useActionProvider) {
                ThemeableMediaRouteActionProvider themeableMediaRouteActionProvider = new ThemeableMediaRouteActionProvider(activity);
                MenuItemCompat.setActionProvider(mediaRouteMenuItem, themeableMediaRouteActionProvider);
            }
            this.mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(activity.getApplicationContext(), menu, R.id.media_route_menu_item);

            showIntroOverlay();
        }
    }

    public void setMediaRouteEnabled(boolean enabled) {
        // Skipped until the button is set up and while it is hidden. The action view is expected
        // to be the themed button installed by setupMediaRouteButton with useActionProvider.
        if (mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
            ThemeableMediaRouteActionProvider.ThemeableMediaRouteButton mediaRouteButton = (ThemeableMediaRouteActionProvider.ThemeableMediaRouteButton) mediaRouteMenuItem.getActionView();
            if (mediaRouteButton != null) {
                // A disabled button is drawn at half opacity, and both click and long-click are
                // blocked.
                mediaRouteButton.setAlpha(enabled ? 1.0f : 0.5f);
                mediaRouteButton.setEnabled(enabled);
                mediaRouteButton.setClickable(enabled);
                mediaRouteButton.setLongClickable(enabled);
            }
        }
    }

    /**
     * Show the introduction overlay the first time, if the cast button is visible.
     */
    private void showIntroOverlay() {

        // Any overlay already showing is removed first, so repeated calls from menu rebuilds or
        // state changes never stack overlays.
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        if (mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
            // Showcase.isFirstTime, keyed on "chromecast", decides whether to show the overlay.
            // Building it is posted to a Handler on the current thread, so it runs after the
            // caller returns rather than inside it.
            if (Showcase.isFirstTime(activity, "chromecast")) {
                new Handler().post(() -> {
                    // The dismiss listener clears the field, so the removal step above never acts
                    // on an overlay that is already gone.
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(activity, mediaRouteMenuItem)
                            .setTitleText(activity.getString(R.string.tutorial_tv_stick_text))
                            .setOverlayColor(R.color.primary)
                            .setOnOverlayDismissedListener(() -> mIntroductoryOverlay = null)
                            .build();
                    mIntroductoryOverlay.show();
                });
            }
        }
    }

    /**
     * Only the cached session is dropped. An end event for any other session leaves mCastSession
     * unchanged.
     */
    void onSessionEnded(CastSession session) {
        if (session == mCastSession) {
            mCastSession = null;
        }
    }

    void refreshOptionsMenu() {
        if (activity != null) activity.invalidateOptionsMenu();
    }

    void setCastSession(CastSession castSession) {
        this.mCastSession = castSession;
    }

    /**
     * Refreshes lazily: with no cached session, the current one is fetched first. If it is still
     * null, the answer is false.
     */
    public boolean isSessionConnected() {
        if (mCastSession == null) refreshSession();
        return mCastSession != null && mCastSession.isConnected();
    }

    public void refreshSession() {
        // Reads the shared CastContext directly, so unlike endSession this works before setup().
        // The result is null when no session is active.
        mCastSession = CastContext.getSharedInstance(activity).getSessionManager().getCurrentCastSession();
    }

    public void endSession() {
        // Ends a session only if one exists. The true argument also stops casting on the receiver.
        if (mCastContext.getSessionManager() != null && mCastContext.getSessionManager().getCurrentCastSession() != null)
            mCastContext.getSessionManager().endCurrentSession(true);
    }

    public void showConnectionError(int errorCode) {

        String errorString;

        // Code 2002 gets the canceled text, 7 and 15 the network text, and every other code the
        // generic connection error.
        switch (errorCode) {
            case 2002:
                errorString = activity.getString(R.string.chromecast_connection_canceled);
                break;

            // network error and timeout
            case 7:
            case 15:
                errorString = activity.getString(R.string.chromecast_network_error);
                break;

            default:
                errorString = activity.getString(R.string.chromecast_connection_error);
                break;
        }

        Toast.makeText(activity, errorString, Toast.LENGTH_LONG).show();
    }

    /**
     * Acts only while the remote media client is playing. Otherwise nothing is sent and the
     * listener is never called.
     */
    public void showSubtitles(final boolean show, final ValueListener<Boolean> listener) {
        if (mCastSession.getRemoteMediaClient().isPlaying()) {
            long[] activeTracks = new long[]{};
            // Showing makes track ID 1 the only active track. Hiding sends an empty array, which
            // deactivates every active track.
            if (show) {
                activeTracks = new long[]{1};
            }
            mCastSession.getRemoteMediaClient().setActiveMediaTracks(activeTracks).setResultCallback(result -> {
                // The listener gets true on success and false otherwise, with the failing status
                // code logged.
                if (result.getStatus().isSuccess()) {
                    listener.give(true);
                } else {
                    Log.e("ChromcastShowSubtitles", "Failed with status code:" + result.getStatus().getStatusCode());
                    listener.give(false);
                }
            });
        }
    }
}
