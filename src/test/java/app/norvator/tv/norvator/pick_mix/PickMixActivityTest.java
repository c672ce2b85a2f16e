/*
 * Drives the pick-and-mix flow from the Settings screen against the operator server, checking each
 * screen against the data file's first pick-mix offer. The test first works out, from the data
 * file, the grid labels the picker should show and one offered channel that is not yet picked. It
 * then taps the Settings row, picks that channel, saves through the overview, and enters a wrong
 * PIN and then the account's billing PIN. The static helpers find views under the decor view and
 * read the picker's channel grid by each item's R.id.text label.
 */
package app.norvator.tv.norvator.pick_mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.norvator.tv.norvator.databinding.PickMixPinActivityBinding;
import app.norvator.tv.norvator.databinding.SettingsBinding;
import app.norvator.tv.norvator.settings.SettingsActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import nl.wellaria.gelsennettv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubs.operator.OperatorServer;

/**
 * Pick and mix from the settings row: the offer's channels as the server lists them, one more
 * channel picked up to the offer's number, the overview, and the billing PIN: the server refuses a
 * wrong PIN and takes the account's, which closes the screens.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PickMixActivityTest {

    /**
     * One server for the class's tests, started before them and stopped after them all.
     */
    private static OperatorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void pickingUpToTheOfferAndTheServersBillingPinSubscribes() throws Exception {
        // Expected labels follow the data file's channel order and are numbered from 1 over the
        // offered channels only. For example, channels A, B, C with ids 1, 2, 3, available [1, 3]
        // and picked [1] give offered "1. A", "2. C" and notPicked "2. C".
        JsonObject data = AppSession.data();
        JsonObject offer = data.getAsJsonArray("pickMix").get(0).getAsJsonObject();
        List<String> offered = new ArrayList<>();
        String notPicked = null;
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            int station = channel.get("stationId").getAsInt();
            // Ids are compared as JSON elements, so the offer's lists must hold them in the same
            // JSON form as the channel entries.
            if (!offer.getAsJsonArray("available").contains(channel.get("stationId"))) continue;
            offered.add((offered.size() + 1) + ". " + channel.get("title").getAsString());
            if (notPicked == null && !offer.getAsJsonArray("picked").contains(channel.get("stationId"))) notPicked = offered.get(offered.size() - 1);
        }
        // With picked one short of the offer's number, the single pick below fills the offer
        // exactly, which the overview's grid count then checks.
        assertEquals("the data file's offer lets one more channel be picked",
                offer.get("number").getAsInt() - 1, offer.getAsJsonArray("picked").size());

        AndroidHost host = AndroidHost.loggedIn();
        Activity settings = host.startFromTop(new Intent(host.top(), SettingsActivity.class));
        // The Settings layout's binding hangs on its first NestedScrollView, so the row views are
        // reached through it.
        SettingsBinding rows = DataBindingUtil.getBinding(first(settings, NestedScrollView.class));
        rows.pickMixView.performClick();
        Activity pickMix = host.waitFor(PickMixActivity.class);
        // The grid fills only after the server answers, so the host runs until it holds as many
        // items as expected before labels and order are compared.
        host.runUntil(() -> names(pickMix).size() == offered.size());
        assertEquals(offered, names(pickMix));

        String toPick = notPicked;
        // If every offered channel were already picked, toPick is null and item fails on
        // name.equals with a NullPointerException.
        item(pickMix, toPick).performClick();
        pickMix.findViewById(R.id.saveBtn).performClick();
        Activity overview = host.waitFor(PickMixOverviewActivity.class);
        assertEquals(overview.getString(R.string.pick_mix_overview_head, offer.get("name").getAsString()),
                ((TextView) overview.findViewById(R.id.headerText)).getText().toString());
        // The offer's number is the already picked channels plus the one just picked.
        assertEquals(offer.get("number").getAsInt(), ((ViewGroup) overview.findViewById(R.id.pickedGrid)).getChildCount());

        overview.findViewById(R.id.saveBtn).performClick();
        Activity pin = host.waitFor(PickMixPinActivity.class);
        String billingPin = data.getAsJsonObject("account").get("billingPin").getAsString();
        // The PIN screen's binding hangs on the view with the design library's container id.
        PickMixPinActivityBinding screen = DataBindingUtil.getBinding(pin.findViewById(android.support.design.R.id.container));
        EditText input = screen.pinInput;
        TextView error = screen.errorText;
        // Whatever the account's PIN is, this yields a different one: 8888 when it is 9999,
        // otherwise 9999.
        input.setText(billingPin.equals("9999") ? "8888" : "9999");
        // The error shows only after the server refuses the PIN, so the host runs until it is
        // visible; the screen must stay open.
        host.runUntil(() -> error.isShown());
        assertEquals(pin.getString(R.string.entered_pin_doesn_t_match_n_enter_pin_again), error.getText().toString());
        assertFalse(pin.isFinishing());

        input.setText(billingPin);
        // The right PIN returns to Settings, and by then the picker started earlier has been
        // destroyed.
        host.waitFor(SettingsActivity.class);
        assertTrue(pickMix.isDestroyed());
    }

    /**
     * Gathers every view of the type under the decor view and returns the first one gathered. When
     * none is found, it fails with an assertion naming the type and the activity.
     */
    private static <T> T first(Activity activity, Class<T> type) {
        List<T> views = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), type, views);
        assertFalse("no " + type.getSimpleName() + " on " + activity, views.isEmpty());
        return views.get(0);
    }

    /** The channel grid's texts, in order. */
    private static List<String> names(Activity pickMix) {
        ViewGroup grid = pickMix.findViewById(R.id.channelList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return names;
    }

    /**
     * Matches the whole label, number prefix included, as names builds it; throws AssertionError
     * when no item matches.
     */
    private static View item(Activity pickMix, String name) {
        ViewGroup grid = pickMix.findViewById(R.id.channelList);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.text)).getText().toString())) return item;
        }
        throw new AssertionError("no channel " + name);
    }
}
