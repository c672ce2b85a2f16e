/*
 * Finds dongles on the local network by multicasting an SSDP M-SEARCH and collecting the replies
 * whose ST header starts with the vucast service prefix. discover() sends the query twice and
 * reads replies until each send's deadline. It parses each reply with parseHeaders, builds one
 * BettercastIPDongle per distinct reply and tries to fetch that dongle's device info with the
 * given trust store. When nothing answers, it tries a single guessed URL instead. The UDP socket
 * is created lazily, reused across calls and released by close().
 */
package tv.norvator.bettercast;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class McastLocator implements Closeable {
    private static final String TAG = "BettercastMcastLocator";
    private static final String ST_PREFIX = "urn:vucast-cavium-org:service:vucast:";

    private final KeyStore mTrustStore;
    /**
     * The bettercast.ssdp.host system property can override the target host; the port stays 1900.
     */
    private final InetSocketAddress mDest = new InetSocketAddress(System.getProperty("bettercast.ssdp.host", "239.255.255.250"), 1900);
    private DatagramSocket mSock;

    public McastLocator(KeyStore trustStore) {
        mTrustStore = trustStore;
    }

    @Override
    public void close() {
        if (mSock != null) {
            mSock.close();
            mSock = null;
        }
    }

    /**
     * Returns upper-cased header names mapped to their values. For example, "HTTP/1.1 200
     * OK\r\nST: x\r\n" yields {ST=x}: the status line holds no colon, and the line break before
     * "ST" moves the start of the key past it. A later duplicate header overwrites an earlier one.
     */
    private Map<String, String> parseHeaders(byte[] buf, int len) {
        Map<String, String> ret = new HashMap<>();
        int pos = 0;

        // split headers into lines, read key-value pairs
        while (pos < len) {
            // find ':'
            int p = pos, q = pos;
            while (p < len && buf[p] != ':') {
                // q tracks the start of the current line, so the key is only the text after the
                // last line break before the colon.
                if (buf[p] == '\r' || buf[p] == '\n') q = p + 1;
                p++;
            }

            if (p >= len) break; // not found, probably end of buffer

            // key: between pos and p, but skip (and clip at) /\r?\n?/
            String key = new String(buf, q, p - q);
            key = key.toUpperCase(Locale.US);
            // A value may itself contain colons, as a URL does, because only the first colon on a
            // line splits key from value.
            p++;

            // value: skip space chars
            while (p < len && (buf[p] == ' ' || buf[p] == '\t')) p++;

            // end of line is either \r or \n
            int r = p;
            while (r < len && buf[r] != '\r' && buf[r] != '\n') ++r;

            // A last line with no trailing CR or LF is dropped, which also drops a line cut off by
            // a truncated datagram.
            if (r >= len) break; // hit end of buffer in middle of line, might be cut off => discard

            String value = new String(buf, p, r - p);
            ret.put(key, value);

            while (r < len && (buf[r] == '\r' || buf[r] == '\n')) ++r;
            pos = r;
        }

        return ret;
    }

    public List<BettercastIPDongle> discover() throws IOException {
        HashSet<BettercastIPDongle> ret = new HashSet<>();

        String
                msearch = "" +
                "M-SEARCH * HTTP/1.1\r\n" +
                "HOST: 239.255.255.250:1900\r\n" +
                "MAN: \"ssdp:discover\"\r\n" +
                "MX: 1\r\n" +
                "ST: urn:vucast-cavium-org:service:vucast:1\r\n" +
                "USER-AGENT: UPnP/1.1 cavmctl_android/0.1\r\n" +
                "\r\n";

        long timeout = 1500; // max. time to gather responses in ms

        if (mSock == null)
            mSock = new DatagramSocket();

        byte[] pkt = msearch.getBytes();

        final DatagramPacket sendpkt = new DatagramPacket(pkt, pkt.length, mDest);

        // number of M-SEARCH sends, each with its own response window
        final int numSends = 2;
        // 1500 ms expressed in nanoseconds, for comparison with System.nanoTime().
        final long timeoutMS = timeout * 1000000L;
        byte[] recvpkt_buf = new byte[1500];
        final DatagramPacket recvpkt = new DatagramPacket(recvpkt_buf, recvpkt_buf.length);

        long now = System.nanoTime();
        for (int send = 1; send <= numSends; ++send) {
            mSock.send(sendpkt);
            while (true) {
                // Both deadlines count from one start time, so send 1 listens until 1.5 s after
                // start and send 2 until 3.0 s.
                long ns = (timeoutMS * send) - (System.nanoTime() - now);
                Log.v(TAG, "timeout is " + ns + "ns");

                if (ns < 0) break;

                // we want millis here, not nanos
                long ms = ns / 1000000;
                // setSoTimeout(0) would block forever, so a remaining time under 1 ms is rounded
                // up to 1.
                if (ms > Integer.MAX_VALUE) ms = Integer.MAX_VALUE;
                else if (ms == 0) ms = 1; // we have nanos, so 0 is not OK

                mSock.setSoTimeout((int) ms);

                try {
                    mSock.receive(recvpkt);
                } catch (InterruptedIOException e) {
                    // The receive timeout, a SocketTimeoutException and thus an
                    // InterruptedIOException, ends this send's window.
                    break;
                }

                SocketAddress src = recvpkt.getSocketAddress();

                Log.v(TAG, "Received " + recvpkt.getLength() + " bytes");

                Map<String, String> hdrs = parseHeaders(recvpkt_buf, recvpkt.getLength());

                if (!hdrs.containsKey("ST") || !hdrs.get("ST").startsWith(ST_PREFIX)) {
                    continue;
                }

                String url = hdrs.get("LOCATION");
                if (url == null) {
                    Log.w(TAG, "No location given by " + src);
                    continue;
                }

                String usn = hdrs.get("USN");
                if (usn == null) {
                    Log.w(TAG, "No USN given by " + src);
                    continue;
                }

                long age_limit = 0;
                String cache_control = hdrs.get("CACHE-CONTROL");
                if (cache_control != null && cache_control.startsWith("max-age=")) {
                    try {
                        String age_str = cache_control.substring("max-age=".length());
                        int age = Integer.parseInt(age_str);
                        // For example, "max-age=1800" gives now plus 1,800,000 ms. A missing,
                        // non-numeric or differently formatted value leaves the limit at 0.
                        age_limit = System.currentTimeMillis() + age * 1000L;
                    } catch (NumberFormatException e) {
                    }
                }

                Log.v(TAG, "Found bettercast: " + usn + " at " + url);


                BettercastIPDongle bc = new BettercastIPDongle(url, usn, age_limit);

                // try to get device info, ignore errors
                if (!ret.contains(bc)) {
                    try {
                        bc.fetchDeviceInfo(mTrustStore);
                    } catch (IOException e) {
                    }

                    ret.add(bc);
                }
            }
        }

        // Used only when no dongle replied. The guessed URL can be overridden through
        // bettercast.guess.url, and the dongle is kept only if its device info can be fetched.
        if (ret.isEmpty()) {
            /* try guessing sane access point address */
            BettercastIPDongle bc = new BettercastIPDongle(
                System.getProperty("bettercast.guess.url", "https://192.168.8.1/dd.xml"),
                "dummy",
                0);

            try {
                bc.fetchDeviceInfo(mTrustStore);
                Log.w(TAG, "adding guessed 192.168.8.1");
                ret.add(bc);
            } catch (IOException e) {
            }
        }

        return new ArrayList<>(ret);
    }
}
