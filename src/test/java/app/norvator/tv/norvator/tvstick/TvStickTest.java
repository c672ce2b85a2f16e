package app.norvator.tv.norvator.tvstick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import app.norvator.tv.norvator.config.AppConfig;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.testing.FlavorApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.wellaria.gelsennettv.R;
import tv.norvator.norvator_components.Showcase;
import stubs.operator.OperatorServer;
import stubs.tvstick.TvStick;
import tv.norvator.bettercast.BettercastIPDongle;

/**
 * Playing a movie on the TV stick (a flavor with the TV stick on): the player finds the stick on
 * the network (the stand-in stubs.tvstick.TvStick answers the SSDP search on 127.0.0.1), the user
 * picks it, the movie's stream plays on it, and pausing from the phone pauses it there. (A movie
 * without an age rating: a rated one asks for the parental PIN when it moves to the stick.)
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = TvStickTest.App.class)
public class TvStickTest {

    public static class App extends FlavorApplication {
        @Override
        protected AppConfig flavor() {
            return new AppConfig() {
                @Override
                public boolean isFeatureTvStick() {
                    return true;
                }
            };
        }
    }

    private static OperatorServer server;
    private static TvStick stick;

    @BeforeClass
    public static void start() throws Exception {
        server = AppSession.startServer();
        stick = TvStick.start("Living room stick");
    }

    @AfterClass
    public static void stop() {
        stick.close();
        server.stop();
    }

    @Test
    public void stickFoundPlaysTheMovieAndPausesFromThePhone() throws Exception {
        // A user who has seen the first-use bubbles of the stick item and the details (Showcase's
        // bubble re-lays itself out on every pre-draw, which never settles under Robolectric).
        for (String bubble : new String[]{"tvStick", "fav", "recordings", "reminder"}) {
            Showcase.isFirstTime(RuntimeEnvironment.getApplication(), bubble);
        }
        AndroidHost host = AndroidHost.loggedIn();
        // Showcase's first-use bubble lays itself out on every pre-draw: frames wait for the
        // host's clock, as on a device.
        ShadowChoreographer.setPaused(true);
        MediaIdentifier movie = new MediaIdentifier(MediaIdentifier.MediaType.MOVIE, "1002", "m");
        movie.enableAutoplay();
        FragmentActivity player = (FragmentActivity) host.startFromTop(PlaybackIntents.mediaIntent(host.top(), movie));

        // The stick is found: its item shows in the player's menu; the user picks the stick.
        host.runUntil(() -> stickItem(player) != null && stickItem(player).isVisible());
        assertTrue("stick item shown", stickItem(player) != null && stickItem(player).isVisible());
        toolbarOf(player).getMenu().performIdentifierAction(R.id.menu_tvstick, 0);
        AlertDialog chooser = (AlertDialog) dialog(host, player, "MultiStickDialog");
        ListView sticks = chooser.getListView();
        sticks.performItemClick(sticks.getChildAt(0), 0, sticks.getItemIdAtPosition(0));

        // The stick plays the movie's stream, and the player shows where it plays.
        String stream = server.baseUrl() + "stream/vod/1002.m3u8";
        host.runUntil(() -> stream.equals(stick.openedUrl())
                && AndroidHost.shownTexts(player).contains("Casting to Living room stick"));
        assertEquals(stream, stick.openedUrl());
        assertTrue(AndroidHost.shownTexts(player).toString(), AndroidHost.shownTexts(player).contains("Casting to Living room stick"));
        assertTrue("plays", !stick.isPaused());

        // The user opens the stick's item again and pauses: the stick pauses.
        host.runUntil(() -> DongleVideoService.getPlaybackState() == 5, 30);
        toolbarOf(player).getMenu().performIdentifierAction(R.id.menu_tvstick, 0);
        Dialog casting = dialog(host, player, "DisconnectTvStickDialog");
        host.runUntil(() -> AndroidHost.shownTexts(casting.getWindow().getDecorView()).contains("Lost Kite"), 10);
        assertTrue("casting dialog shows the movie", AndroidHost.shownTexts(casting.getWindow().getDecorView()).contains("Lost Kite"));
        List<ImageButton> playPause = new ArrayList<>();
        AndroidHost.collect(casting.getWindow().getDecorView(), ImageButton.class, playPause);
        assertEquals(1, playPause.size());
        playPause.get(0).performClick();
        host.runUntil(stick::isPaused, 30);
        assertTrue("the stick paused", stick.isPaused());
    }

    /** The chooser's list reuses a row for the next stick: its casting icon follows that stick. */
    @Test
    public void aReusedRowShowsTheNextSticksPlayingState() {
        HashMap<BettercastIPDongle, Boolean> sticks = new HashMap<>();
        sticks.put(dongle("http://127.0.0.1:1/a"), true);
        sticks.put(dongle("http://127.0.0.1:1/b"), false);
        DongleAdapter adapter = new DongleAdapter(RuntimeEnvironment.getApplication(), sticks);
        int playing = adapter.getChecked(0) ? 0 : 1;
        View row = adapter.getView(playing, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageCasting).getVisibility());
        row = adapter.getView(1 - playing, row, null);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageCasting).getVisibility());
    }

    /** A stick as the search finds it (its parcel form: url, usn, expiry, no app url yet). */
    private static BettercastIPDongle dongle(String url) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(url);
        parcel.writeString("uuid:" + url);
        parcel.writeLong(0);
        parcel.writeByte((byte) 0);
        parcel.setDataPosition(0);
        return BettercastIPDongle.CREATOR.createFromParcel(parcel);
    }

    private static MenuItem stickItem(Activity activity) {
        Toolbar toolbar = toolbarOf(activity);
        return toolbar == null ? null : toolbar.getMenu().findItem(R.id.menu_tvstick);
    }

    private static Toolbar toolbarOf(Activity activity) {
        List<Toolbar> toolbars = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), Toolbar.class, toolbars);
        for (Toolbar t : toolbars) if (t.getMenu().findItem(R.id.menu_tvstick) != null) return t;
        return null;
    }

    private static Dialog dialog(AndroidHost host, FragmentActivity activity, String tag) {
        host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 10);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, fragment);
        return fragment.getDialog();
    }
}
