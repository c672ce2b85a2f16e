/*
 * Builds a Gson with VodDeserializer registered for Vod, using the service component of a test app
 * session, and checks what comes out of JSON. The first test reads six entries in one array, each
 * aimed at one rule, and checks defaults, type choice, prices, the icon URL and both subtitle
 * forms. The second test reads one entry and passes it through a Parcel. The service provider's
 * base URL is set before the deserializer is built, since the expected icon URL starts with it.
 */
package app.norvator.tv.norvator.ds.models.vod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;

/**
 * VodDeserializer as the catalogue service registers it: defaults for missing keys, the type
 * rules (a catch-up owner first, then deal price and offers), the trailer flag, the channel icon
 * and the subtitles in their two forms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VodDeserializerTest {

    /**
     * Base URL given to the service provider in each test; the expected channel icon URL is this
     * value followed by the icon path.
     */
    private static final String BASE = "http://127.0.0.1:8/";

    @Test
    public void missingKeysKeepDefaultsAndTypeTrailerIconAndSubtitlesFollowTheRules() {
        ServiceComponent services = AppSession.appServices(RuntimeEnvironment.getApplication());
        services.getServiceProvider().setBaseUrl(BASE);
        // The only owner handed to the deserializer. Entry m2 names this owner's id, so the test
        // expects m2 to be typed as catch-up even though m2 also has a paid deal.
        Owner catchup = new Owner();
        catchup.setId("cu");
        catchup.setFlags(2);
        Gson gson = new GsonBuilder().registerTypeAdapter(Vod.class, new VodDeserializer(services, List.of(catchup))).create();

        // Entries: m1 has only an id; m2 has the owner, flags, a channel name and a paid deal; m3
        // has a free deal with offers; m4 has two paid deals; m5 and m6 give the subtitles as an
        // array and as one comma-separated string.
        List<Vod> vods = gson.fromJson("[{\"id\":\"m1\"},"
                + "{\"id\":\"m2\",\"owner\":\"cu\",\"flags\":4,\"channelname\":\"Kino Plus\",\"deals\":[{\"name\":\"HD\",\"price\":300,\"offers\":0}]},"
                + "{\"id\":\"m3\",\"deals\":[{\"name\":\"SD\",\"price\":0,\"offers\":1}]},"
                + "{\"id\":\"m4\",\"deals\":[{\"name\":\"SD\",\"price\":300,\"offers\":0},{\"name\":\"HD\",\"price\":150,\"offers\":0}]},"
                + "{\"id\":\"m5\",\"subs\":[\"en\",\"de\"]},"
                + "{\"id\":\"m6\",\"subs\":\"en, de, \"}]", new TypeToken<List<Vod>>() { }.getType());

        // With no keys besides id, text fields come back as empty strings and arrays as empty
        // arrays, and the price is -1.
        Vod bare = vods.get(0);
        assertEquals("", bare.getTitle());
        assertEquals("", bare.getChannelName());
        assertEquals("", bare.getChannelIconUrl());
        assertEquals(0, bare.getSubtitles().length);
        assertEquals(0, bare.getTranslatedCountries().length);
        assertEquals(-1, bare.getPrice());
        assertEquals(VodType.VOD, bare.getType());
        assertFalse(bare.getHasTrailerUrl());

        Vod ofCatchupOwner = vods.get(1);
        assertEquals("the catch-up owner wins over the price", VodType.Catchup, ofCatchupOwner.getType());
        assertTrue(ofCatchupOwner.getHasTrailerUrl());
        // The channel name is URL-encoded into the icon path, so the space in "Kino Plus" becomes
        // %20.
        assertEquals(BASE + "mmchan/channelicons/Kino%20Plus", ofCatchupOwner.getChannelIconUrl());

        Vod free = vods.get(2);
        assertEquals(0, free.getPrice());
        assertEquals(1, free.getOffers());
        assertEquals(VodType.SVod, free.getType());
        // Whether m3, a free deal bound to offer 1, can be watched follows the user's stored
        // offers. The expectation is read from the same preferences, so it holds whatever they
        // contain.
        assertEquals((services.getAppPreferences().getUserOffers() & 1) != 0, free.getCanWatch());

        Vod paid = vods.get(3);
        // Of m4's two deals, the price is the lowest (150, HD) and the regular price is the
        // highest (300, SD). With a non-zero price and no offers, the type is TVod and it cannot
        // be watched.
        assertEquals(150, paid.getPrice());
        assertEquals(300, paid.getRegularPrice());
        assertEquals(VodType.TVod, paid.getType());
        assertFalse(paid.getCanWatch());

        assertArrayEquals(new String[] {"en", "de"}, vods.get(4).getSubtitles());
        // The comma-separated form, trailing empty part dropped (VodDeserializer.fromJSONArrayToString).
        assertArrayEquals(new String[] {"en", "de"}, vods.get(5).getSubtitles());
    }

    /** A VOD read with its audio languages and countries keeps them when it is passed on in a
     *  Parcel, as Android passes an intent's extras (the "VodData" of the details screens). */
    @Test
    public void audioAndCountriesSurviveAParcel() {
        ServiceComponent services = AppSession.appServices(RuntimeEnvironment.getApplication());
        services.getServiceProvider().setBaseUrl(BASE);
        Gson gson = new GsonBuilder().registerTypeAdapter(Vod.class, new VodDeserializer(services, List.of())).create();
        Vod vod = gson.fromJson("{\"id\":\"m1\",\"dubs\":[\"nl\",\"en\"],\"countries\":[\"NL\",\"DE\"]}", Vod.class);

        Parcel parcel = Parcel.obtain();
        vod.writeToParcel(parcel, 0);
        // Reading must start where writing began, so the position is rewound to 0 before
        // createFromParcel; the parcel is recycled once the copy exists.
        parcel.setDataPosition(0);
        Vod copy = Vod.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertArrayEquals(new String[] {"nl", "en"}, copy.getAudio());
        // Countries are codes in the JSON but come back as display names in the default locale, so
        // the expectation is built the same way.
        assertArrayEquals(new String[] {new Locale("", "NL").getDisplayCountry(), new Locale("", "DE").getDisplayCountry()},
                copy.getTranslatedCountries());
    }
}
