package app.norvator.tv.norvator.ds.models.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The positional channel list (f_format=cl) as EpgDeserializer reads it, with the app's own
 * ServiceComponent and AppConfig: per-channel bits, the stream rule, the hidden flags, and the
 * optional header field and trailing arrays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpgDeserializerTest {

    private static final String BASE = "http://127.0.0.1:8/";

    // a: live + offer bits; b: no live bit but a url, offer bit; c: live bit, no offer bit;
    // d (0x10) and e (0x80) are hidden; f (0x100) is PIN protected.
    private static final String CHANNELS = "[{\"id\":\"a\",\"number\":1,\"title\":\"A/B One\",\"flags\":0},"
            + "{\"id\":\"b\",\"number\":2,\"title\":\"Bee\",\"flags\":0,\"url\":\"http://127.0.0.1:8/b.m3u8\"},"
            + "{\"id\":\"c\",\"number\":3,\"title\":\"Cee\",\"flags\":0},"
            + "{\"id\":\"d\",\"number\":4,\"title\":\"Dee\",\"flags\":16},"
            + "{\"id\":\"e\",\"number\":5,\"title\":\"Eee\",\"flags\":128},"
            + "{\"id\":\"f\",\"number\":6,\"title\":\"Eff\",\"flags\":256}]";

    private static final String SHORT_LIST = "[[{\"chanGen\":7}," + CHANNELS + "],[37],\"eng\",[[35],[1],[0],[1]],[0,[1],[0],[0]]]";

    private static final String FULL_LIST = "[[{\"chanGen\":8,\"di\":\"http://127.0.0.1:8/di\"}," + CHANNELS + "],[37],\"deu\","
            + "[[35],[1],[0],[1]],[0,[1],[0],[0]],[[4]],[[2]]]";

    @Test
    public void channelBitsStreamRuleHiddenFlagsAndOptionalParts() {
        ServiceComponent services = AppSession.appServices(RuntimeEnvironment.getApplication());
        services.getServiceProvider().setBaseUrl(BASE);
        Gson gson = new GsonBuilder().registerTypeAdapter(Epg.class, new EpgDeserializer(services)).create();

        Epg epg = gson.fromJson(SHORT_LIST, Epg.class);
        assertEquals(7L, epg.getChanGen());
        assertEquals("", epg.getDiUrl());
        assertEquals("eng", epg.getLang());
        List<String> ids = new ArrayList<>();
        for (Channel c : epg.getChannels()) ids.add(c.getId());
        // 0x10 and 0x80 hide a channel; the PIN-protected one stays, as AppConfig has adult EPG on.
        assertEquals(List.of("a", "b", "c", "f"), ids);

        Channel a = epg.getChannels().get(0);
        assertTrue(a.getHasStream());
        assertTrue(a.getCanUserPlayIt());
        assertEquals(1L, a.getSubscribeLive());
        assertEquals(1L, a.getSubscribeReplay());
        assertEquals(0L, a.getNpvrOffer());
        assertEquals(1L, a.getSubscribeRestart());
        assertTrue(a.isReplayOnCommunityLevel());
        assertFalse(a.isNpvrOnCommunityLevel());
        assertFalse(a.isRestartOnCommunityLevel());
        // Without the trailing arrays, these flags read as off.
        assertFalse(a.isMobileDataAllowedInOffer());
        assertFalse(a.getAvailablePickMix());
        assertEquals(BASE + "mmchan/channelicons/AB%20One", a.getIconUrl());

        Channel b = epg.getChannels().get(1);
        assertTrue("a url counts as a stream", b.getHasStream());
        assertTrue(b.getCanUserPlayIt());
        assertEquals(2L, b.getSubscribeLive());

        Channel c = epg.getChannels().get(2);
        assertTrue(c.getHasStream());
        assertFalse("no offer bit, not playable", c.getCanUserPlayIt());
        assertEquals(0L, c.getSubscribeLive());

        Channel f = epg.getChannels().get(3);
        assertTrue(f.getCanUserPlayIt());
        assertEquals(32L, f.getSubscribeLive());

        Epg full = gson.fromJson(FULL_LIST, Epg.class);
        assertEquals("http://127.0.0.1:8/di", full.getDiUrl());
        assertEquals("deu", full.getLang());
        assertEquals(8L, full.getChanGen());
        // Word [5][0] = 4 marks index 2 (c) for pick & mix; [6][0] = 2 marks index 1 (b) for mobile data.
        List<Channel> channels = full.getChannels();
        assertFalse(channels.get(0).getAvailablePickMix());
        assertTrue(channels.get(2).getAvailablePickMix());
        assertFalse(channels.get(0).isMobileDataAllowedInOffer());
        assertTrue(channels.get(1).isMobileDataAllowedInOffer());
    }
}
