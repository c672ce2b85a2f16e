/*
 * Drives the TV stick menu item for one activity: it tracks the connected dongle and the last
 * discovered dongle list, keeps the icon and its visibility in step with DongleVideoService
 * broadcasts and detection results, and on click opens either the dongle chooser or the casting
 * dialog. The constructor loads the current dongle and any list passed in the intent, then
 * subscribes handlers to lifecycle codes 1 to 5 from observeActivity. Start registers the state
 * receiver, reloads the dongle and may start detection, whose results arrive through a weakly
 * referencing callback registered on resume and removed on destroy. The dongle list is static, so
 * all handlers share it. Nothing is shown until bindMenuItem supplies the menu item.
 */
package app.norvator.tv.norvator.tvstick;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.cast.VolumeController;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import nl.wellaria.gelsennettv.R;

import tv.norvator.bettercast.BettercastIPDongle;
import tv.norvator.norvator_components.Showcase;

/**
 * Handles all operations that are required in order to make tv stick icon work: inflating views,
 * attaching animations, etc...
 *
 */
public class TvStickHandler {
    /**
     * Extra key used both to write the list in putDongleListExtra and to read it in
     * loadFromIntent.
     */
    private static final String EXTRA_DONGLE = "app.norvator.tv.norvator.mirrors.tvstick.extra.Dongle";

    /**
     * Static, so one list is shared by all handlers; set by detection results or an intent extra,
     * cleared on disconnect and when dongles are lost.
     */
    private static HashMap<BettercastIPDongle, Boolean> mDongleList;
    /**
     * Non-null means a dongle is connected; the icon state, the click action and checkDongles all
     * branch on it.
     */
    public BettercastIPDongle dongle;
    private final LifecycleObservableActivity activity;
    private boolean mIsInPlayer;
    /**
     * Handed to the chooser dialog; null when the two-argument constructor is used.
     */
    private MultiStickDialog.DongleSelectListener mDongleConnector;

    private MenuItem mTvStickMenuItem;
    private VolumeController audioController;
    private final WeakDetectorCallback mTvStickCallback;
    /**
     * Set whenever the activity had an intent at construction, even one without the list extra,
     * and it makes checkDongles run detection even when a list is held.
     */
    private boolean mDongleListFromBundle;
    private Showcase showcase;
    /**
     * Limits the tutorial bubble to one showing per handler.
     */
    private boolean showcaseViewShown = false;
    /**
     * Built in bindMenuItem and cleared by releaseView; setIconState and updateShowcase do nothing
     * while it is null.
     */
    private TvStickView mTvStickView;

    protected TvStickHandler(LifecycleObservableActivity activity, MultiStickDialog.DongleSelectListener connector, boolean isInPlayer) {
        this(activity, isInPlayer);
        this.mDongleConnector = connector;
    }

    public TvStickHandler(LifecycleObservableActivity activity, boolean isInPlayer) {
        this.mIsInPlayer = isInPlayer;
        this.activity = activity;
        // Created before the lifecycle subscriptions because the resume handler registers this
        // callback with the detector.
        mTvStickCallback = new WeakDetectorCallback(this);
        loadFromIntent(activity.getIntent());
        registerLifecycleCallbacks();
    }

    private void registerLifecycleCallbacks() {
        // Codes 1 to 5 are routed to the resume, start, stop, destroy and view-release handlers in
        // that order.
        activity.observeActivity(1)
                .subscribe(arg -> onActivityResumed((AppCompatActivity) arg));
        activity.observeActivity(2)
                .subscribe(arg -> onActivityStarted(arg));

        activity.observeActivity(3)
                .subscribe(arg -> onActivityStopped(arg));
        activity.observeActivity(4)
                .subscribe(arg -> onActivityDestroyed());

        activity.observeActivity(5)
                .subscribe(arg -> releaseView());
    }

    public boolean isShowcaseShowing() {
        return showcase != null && showcase.isShowing();
    }

    public void putDongleListExtra(Intent intent) {
        // Does nothing when no list is held, leaving the intent unchanged.
        if (intent != null && mDongleList != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_DONGLE, mDongleList);
            intent.putExtras(bundle);
        }
    }

    public void bindMenuItem(MenuItem menuItem){
        mTvStickMenuItem = menuItem;
        mTvStickView = createTvStickView();

        // With no connected dongle and no non-empty list the item is hidden with the plain icon;
        // otherwise updateShowcase makes it visible and the icon reflects whether a dongle is
        // connected. The click listener is attached in both cases.
        if (dongle == null && (mDongleList == null || mDongleList.isEmpty())) {
            mTvStickView.setVisible(false);
            setIconState(0);
        } else {
            updateShowcase();
            setIconState(dongle != null ? 2 : 0);
        }
        mTvStickView.setClickListener(v -> onTvStickClicked());
    }

    /**
     * With a connected dongle the item is only made visible; otherwise detection starts when no
     * list is held or mDongleListFromBundle is set, and startDetection ignores the request while a
     * pass is already running.
     */
    private void checkDongles() {
        if (dongle != null) {
            updateShowcase();
        } else if (mDongleList == null || mDongleListFromBundle) {
            // run the detection
            TvStickDetector.startDetection(activity);
        }
    }

    public void connectDongle(BettercastIPDongle connectedDongle) {
        // The icon is not changed here; it follows the state broadcasts handled by
        // mDongleReceiver.
        dongle = connectedDongle;
        DongleVideoService.startActionStartPlayer(activity, connectedDongle);
        ExApplication.getDataManager().getAnalyticsAgent().logCastConnect();
    }

    /**
     * Code 1 sets the connecting drawable and starts its animation, 2 the casting-on drawable, 0
     * the plain casting drawable; any other code leaves the icon unchanged.
     */
    private void setIconState(int iconState) {
        if (mTvStickView == null) return;
        switch (iconState) {
            case 1:
                mTvStickView.setIcon(R.drawable.mr_ic_media_route_connecting_mono_dark);
                mTvStickView.startAnimation();
                break;
            case 2:
                mTvStickView.setIcon(R.drawable.casting_on);
                break;
            case 0:
                mTvStickView.setIcon(R.drawable.casting);
                break;
        }
    }

    private void showDongleChooser(HashMap<BettercastIPDongle, Boolean> list) {
        ExApplication.getDataManager().getAnalyticsAgent().logCastMenu();
        DialogFactory.showMultiStickDialog(activity, list, mDongleConnector);
    }

    private void showCastingInfo() {
        final MediaIdentifier mediaId;
        final int playbackState = DongleVideoService.getPlaybackState();
        // The dialog gets the current media identifier only for playback states 3, 4 and 5; for
        // any other state it gets null and shows just the disconnect message.
        if (playbackState == 3 ||
                playbackState == 4 ||
                playbackState == 5) {
            mediaId = DongleVideoService.getCurrentMediaIdentifier();
        } else {
            mediaId = null;
        }

        // show dialog asking user to disconnect the dongle
        //noinspection ConstantConditions, this method is called only if dongle is set
        String dongleName = (dongle != null) ?
                dongle.getFriendlyName() :
                activity.getString(R.string.tvstick_prompt);
        DialogFactory.showDisconnectStickDialog(activity, dongleName, mediaId);
    }

    public void onTvStickClicked() {
        // A connected dongle takes priority over the list; with neither, the click does nothing.
        if (dongle != null) {
            showCastingInfo();
        } else if (mDongleList != null) {
            showDongleChooser(mDongleList);
        }
    }

    public void onDongleDisconnected() {
        // Acts only on a change from connected to disconnected: clears the dongle and the shared
        // list, hides the item, and then checkDongles starts detection because the list is now
        // null.
        if (dongle != null) {
            dongle = null;
            setIconState(0);
            mDongleList = null;
            if (mTvStickView != null) {
                mTvStickView.setVisible(false);
            }
            checkDongles();
        }
    }

    public static BettercastIPDongle getCurrentDongle() {
        // try to load dongle from dongle service (if it's running and playing)
        Intent stateIntent = DongleVideoService.getStateIntent();
        // Null when the service has no state intent or that intent carries no dongle extra.
        return stateIntent != null ?
                stateIntent.<BettercastIPDongle>getParcelableExtra("nl.wellaria.android.cavmctl.extra.Dongle") :
                null;
    }

    private void loadFromIntent(Intent intent) {
        // try to load dongle from dongle service (if it's running and playing)
        dongle = getCurrentDongle();

        if (intent != null) {
            // try to load dongle list from parent activity (if sent in Intent extras)
            Bundle b = intent.getExtras();
            if (b != null && b.getSerializable(EXTRA_DONGLE) != null) {
                mDongleList = (HashMap<BettercastIPDongle, Boolean>) b.getSerializable(EXTRA_DONGLE);
            }
            // Set whenever an intent exists, whether or not it held the list extra.
            mDongleListFromBundle = true;

        }
    }

    private void onActivityResumed(AppCompatActivity activity) {
        // A volume controller is made only while a dongle is connected; it is released on destroy
        // or on a state 0 broadcast.
        if (dongle != null && audioController == null) {
            audioController = new VolumeController(activity);
        }
        // Runs on every resume; addCallback skips duplicates, so the callback is registered once.
        TvStickDetector.addCallback(mTvStickCallback);
    }

    private void onActivityStarted(Activity activity) {
        // Registered on start and unregistered on stop, so broadcasts sent while stopped are
        // missed; reloading the dongle from the service right after covers that gap.
        LocalBroadcastManager.getInstance(activity).
                registerReceiver(mDongleReceiver, new IntentFilter("nl.wellaria.android.cavmctl.broadcast.STATE_CHANGED"));
        // try to restore dongle again
        dongle = getCurrentDongle();
        if (dongle != null) {
            Log.i("AbstractHomeActivity", "reloaded dongle from DongleVideoService: " + dongle);
            setIconState(2);
        } else {
            setIconState(0);
        }
        checkDongles();
    }

    private void onActivityStopped(Activity activity) {
        LocalBroadcastManager.getInstance(activity).
                unregisterReceiver(mDongleReceiver);
        if (showcase != null) {
            showcase.isShowing();
        }
    }

    private void onActivityDestroyed() {
        if (showcase != null) {
            // Dismissed and dropped on destroy so the bubble is not left attached to a finished
            // activity.
            showcase.dismiss();
            showcase = null;
        }
        // clean up audio controller
        if (audioController != null) {
            audioController.release();
            audioController = null;
        }
        // Removed from the static list so the detector stops dispatching to this handler.
        TvStickDetector.removeCallback(mTvStickCallback);
    }

    private void releaseView() {
        // Drops only the view wrapper; icon and visibility updates are skipped until bindMenuItem
        // builds a new one.
        mTvStickView = null;
    }
    /**
     * Makes the item visible whenever a view exists, then shows the tutorial bubble at most once
     * per handler, only when no other showcase is open and the handler is not in the player.
     */
    private void updateShowcase() {
        boolean dongleAvailable = mTvStickView != null;
        if (dongleAvailable) {
            if (activity != null && !mTvStickView.isVisible()) {
                mTvStickView.setVisible(true);
            }

            if (mTvStickView.isVisible() && !showcaseViewShown &&
                    !Showcase.isShowcaseOpened() && !mIsInPlayer) {
                showcaseViewShown = true;
                showcase = Showcase.create(activity).addIdBubble(R.id.action_tv_stick, "tvStick",
                        R.string.tutorial_tv_stick_title,
                        R.string.tutorial_tv_stick_text);
                showcase.show();
            }
        }

    }

    /**
     * Holds the handler weakly so the static callback list in TvStickDetector does not keep a
     * destroyed activity's handler reachable.
     */
    private static class WeakDetectorCallback implements TvStickDetector.DetectorCallback {
        final WeakReference<TvStickHandler> handlerRef;

        WeakDetectorCallback(TvStickHandler handler) {
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void onDongleLost() {
            TvStickHandler handler = handlerRef.get();
            if (handler != null) {
                TvStickView view = handler.mTvStickView;
                if (view != null) {
                    view.setVisible(false);
                }
            }
            // Cleared even when the handler has been collected, since the list is static.
            mDongleList = null;
        }

        @Override
        public void onDetectionError() {
            // detection error occured
            Log.w("AbstractActivity", "detect TvStick error");
        }

        @Override
        public void onDonglesFound(HashMap<BettercastIPDongle, Boolean> donglesList) {
            // Stored before the handler check, so the list is kept for other handlers even when
            // this one is gone.
            mDongleList = donglesList;
            TvStickHandler handler = handlerRef.get();
            if (handler != null) {
                LifecycleObservableActivity activity = handler.activity;
                TvStickView view = handler.mTvStickView;
                if (view != null && activity != null) {
                    handler.updateShowcase();
                }
            }
        }
    }

    private BroadcastReceiver mDongleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra defaults to 0 and is handled as a disconnect.
            int state = intent.getIntExtra("nl.wellaria.android.cavmctl.extra.State", 0);
            switch (state) {

                case 0:
                    onDongleDisconnected();
                    if (audioController != null) {
                        audioController.release();
                        audioController = null;
                    }
                    break;

                case 1:
                    // Shows the animated connecting icon.
                    setIconState(1);
                    break;

                case 2:
                    // Reloads the dongle from the service, makes sure a volume controller exists
                    // and shows the connected icon; other state codes are ignored.
                    dongle = getCurrentDongle();
                    if (audioController ==  null) {
                        audioController = new VolumeController(activity);
                    }
                    setIconState(2);
                    break;
            }
        }
    };

    private TvStickView createTvStickView() {
        // Every method goes through mTvStickMenuItem and does nothing, with isVisible returning
        // false, until a menu item is bound.
        return new TvStickView() {
            @Override
            public void setVisible(boolean visible) {
                if (mTvStickMenuItem != null) {
                    mTvStickMenuItem.setVisible(visible);
                }
            }

            @Override
            public void setIcon(int iconResource) {
                if (mTvStickMenuItem != null) {
                    mTvStickMenuItem.setIcon(iconResource);
                }
            }

            @Override
            public void setClickListener(View.OnClickListener onClickListener) {
                if (mTvStickMenuItem != null) {
                    mTvStickMenuItem.setOnMenuItemClickListener(menuItem -> {
                        // The item's action view is passed as the clicked view; it is null for an
                        // item without one, and onTvStickClicked does not use it.
                        onClickListener.onClick(menuItem.getActionView());
                        // Returning true marks the menu click as consumed.
                        return true;
                    });
                }
            }

            @Override
            public void startAnimation() {
                if (mTvStickMenuItem != null) {
                    // Cast to Animatable to start it, which is why setIconState sets the
                    // connecting drawable before starting the animation.
                    Drawable drawable = mTvStickMenuItem.getIcon();
                    ((Animatable) drawable).start();
                }
            }

            @Override
            public boolean isVisible() {
                return mTvStickMenuItem != null && mTvStickMenuItem.isVisible();
            }
        };
    }
}
