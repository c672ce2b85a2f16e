package app.norvator.tv.norvator.details2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import app.norvator.tv.norvator.databinding.DetailsActionContainerViewBinding;
import app.norvator.tv.norvator.details2.views.ActionContainerViewImp;
import app.norvator.tv.norvator.playback.PlayerDetailsActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * A movie opened from the SVOD page: the details under the player show its title, genre and
 * description and "more like this" from the server; its first-use bubble goes with OK; the
 * favourite and the rating the user gives are there again when the details reopen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MovieDetailsTest {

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
    public void detailsShowTheMovieWhatIsLikeItAndKeepFavouriteAndRating() throws Exception {
        JsonObject movie = movie("1001");
        // Movies of the data file (no catch-up items) that share a genre or the director.
        Set<String> likeIt = new TreeSet<>();
        for (JsonElement e : AppSession.data().getAsJsonArray("movies")) {
            JsonObject m = e.getAsJsonObject();
            boolean shared = m.get("director").equals(movie.get("director"));
            for (JsonElement c : movie.getAsJsonArray("categories")) shared |= m.getAsJsonArray("categories").contains(c);
            if (!m.get("id").equals(movie.get("id")) && shared && !m.get("owner").getAsString().startsWith("catchup")) likeIt.add(m.get("title").getAsString());
        }
        assertFalse(likeIt.isEmpty());

        AndroidHost host = AndroidHost.loggedIn();
        Activity page = host.openFromDrawer(host.top().getString(R.string.tab_svod_name));
        Activity details = openDetails(host, page, movie.get("title").getAsString());
        Set<String> expected = new TreeSet<>(likeIt);
        expected.add(movie.get("description").getAsString());
        expected.add(movie.getAsJsonArray("categories").get(0).getAsString());
        host.assertShows(details, expected);
        assertNotNull("title " + movie.get("title"), shownStartingWith(details, movie.get("title").getAsString()));

        // The favourite's first-use bubble (it comes with a frame after its button is laid out),
        // dismissed with its OK.
        String bubble = details.getString(R.string.tutorial_fav_text);
        host.runUntil(() -> AndroidHost.shownTexts(details).contains(bubble), 10);
        assertTrue(AndroidHost.shownTexts(details).contains(bubble));
        AndroidHost.clickLabelled(details, R.string.ok);
        host.runUntil(() -> !AndroidHost.shownTexts(details).contains(bubble), 5);
        assertFalse(AndroidHost.shownTexts(details).contains(bubble));

        // Favourite on; half a star more with the remote's right key (the server keeps 0..10).
        View favourite = actions(details).favoriteButton;
        assertFalse(favourite.isSelected());
        favourite.performClick();
        host.runUntil(favourite::isSelected, 10);
        RatingBar rating = details.findViewById(R.id.rating_bar);
        float rated = rating.getRating() + rating.getStepSize();
        rating.requestFocus();
        rating.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        rating.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        host.runUntil(() -> false, 2);

        details.finish();
        host.runUntil(() -> host.top() == page, 10);
        Activity again = openDetails(host, page, movie.get("title").getAsString());
        host.assertShows(again, likeIt);
        View favouriteAgain = actions(again).favoriteButton;
        RatingBar ratingAgain = again.findViewById(R.id.rating_bar);
        host.runUntil(() -> favouriteAgain.isSelected() && ratingAgain.getRating() == rated, 10);
        assertTrue("the favourite is shown again", favouriteAgain.isSelected());
        assertEquals(rated, ratingAgain.getRating(), 0.01f);
    }

    static JsonObject movie(String id) throws Exception {
        for (JsonElement e : AppSession.data().getAsJsonArray("movies")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError("no movie " + id);
    }

    /** Taps the card with the title; the details screen shows under the player. */
    public static Activity openDetails(AndroidHost host, Activity page, String title) {
        // Showcase's first-use bubble lays itself out on every pre-draw: frames must wait for the
        // host's clock, as on a device, or Robolectric's Choreographer never drains.
        ShadowChoreographer.setPaused(true);
        host.runUntil(() -> AndroidHost.shown(page, title) != null);
        tap(AndroidHost.shown(page, title));
        return host.waitFor(PlayerDetailsActivity.class);
    }

    public static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /** The details' title carries the age badge's room after it. */
    private static TextView shownStartingWith(Activity activity, String text) {
        List<TextView> texts = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), TextView.class, texts);
        for (TextView t : texts) if (t.getText().toString().trim().equals(text)) return t;
        return null;
    }

    /** The action area's binding (the favourite button has no id to look it up by). */
    private static DetailsActionContainerViewBinding actions(Activity details) throws ReflectiveOperationException {
        ActionContainerViewImp view = details.findViewById(R.id.actions_container);
        Field field = ActionContainerViewImp.class.getDeclaredField("binding");
        field.setAccessible(true);
        return (DetailsActionContainerViewBinding) field.get(view);
    }
}
