/*
 * Builds the expected titles from the stub server's data file, opens the first feed through the
 * drawer and checks that the page shows those titles. A second test binds one adapter card twice
 * to check that the owner logo follows the movie currently bound. The stub server is shared by
 * both tests, started once before them and stopped after them.
 */
package app.norvator.tv.norvator.vod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import app.norvator.tv.norvator.databinding.PosterCardBinding;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubs.operator.OperatorServer;


/** A feed's page as its drawer row opens it: the feed's movies, as the server's data file lists them. */
@RunWith(RobolectricTestRunner.class)
// A tall screen lays out every card of the page without scrolling.
@Config(qualifiers = "w360dp-h2400dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedActivityTest {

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
    public void feedPageShowsTheFeedsMovies() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        JsonObject feed = AppSession.data().getAsJsonArray("feeds").get(0).getAsJsonObject();
        // A sorted set: a title that two movies share is expected once, and the order of the
        // server's list does not matter.
        Set<String> expected = new TreeSet<>();
        for (JsonElement e : AppSession.data().getAsJsonArray("movies")) {
            JsonObject movie = e.getAsJsonObject();
            // Gson's JsonArray.contains compares elements by equality, so a feed item only matches
            // an id written with the same JSON type in the data file.
            if (feed.getAsJsonArray("items").contains(movie.get("id"))) expected.add(movie.get("title").getAsString());
        }

        Activity page = host.openFromDrawer(feed.get("name").getAsString());
        // The activity itself is the failure message, so a wrong page (or null) is named.
        assertTrue(String.valueOf(page), page instanceof FeedActivity);
        host.assertShows(page, expected);
    }

    /** A card that the list reuses for a movie without an owner, after one with an owner: the
     *  earlier movie's owner logo goes. */
    @Test
    public void aReusedCardShowsNoEarlierOwnersLogo() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Vod owned = new Vod();
        owned.setOwnerId(AppSession.data().getAsJsonArray("owners").get(0).getAsJsonObject().get("id").getAsString());
        List<Vod> movies = new ArrayList<>();
        movies.add(owned);
        VodAdapter adapter = new VodAdapter(movies, (context, vod) -> { });
        // A bare FrameLayout parent on the host's top activity gives the inflater a context; the
        // holder is never attached to a RecyclerView.
        RecyclerView.ViewHolder card = adapter.createViewHolder(new FrameLayout(host.top()), 0);
        adapter.bindViewHolder(card, 0);
        PosterCardBinding binding = DataBindingUtil.getBinding(card.itemView);
        assertTrue("no owner logo for the owned movie", binding.logoContainer.getVisibility() == View.VISIBLE);
        // The same holder is bound again at position 0, now for a Vod with no owner set, as the
        // list does when it reuses a card.
        movies.set(0, new Vod());
        adapter.bindViewHolder(card, 0);
        assertFalse("the earlier owner's logo stays", binding.logoContainer.getVisibility() == View.VISIBLE);
    }

}
