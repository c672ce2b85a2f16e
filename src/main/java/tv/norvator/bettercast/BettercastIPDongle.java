/*
 * Models a dongle reached by URL and talks to it over HTTP(S). fetchDeviceInfo reads the device
 * description and keeps three things in mutable fields: the Application-URL header, the optional
 * Application-DIAL-URL header, and the friendlyName from the XML body. connect, openPlayer and the
 * DIAL methods call fetchDeviceInfo first, directly or through ensureDialSupported, so they also
 * work on a freshly built object. The fetched fields travel with the object through a Parcel and
 * through the prefixed JSON string of serialize and deserialize. A TLS context built from the
 * first trust store passed in is cached and reused for every later HTTPS connection.
 */
package tv.norvator.bettercast;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BettercastIPDongle extends BettercastDongle {

    /**
     * Stamped on serialize output; deserialize returns null for any string that does not start
     * with it, so strings in another layout are rejected rather than misparsed.
     */
    private static final String SERIALIZATION_FOR_PREFS_PREFIX = "BettercastIPDongle-1:";

    /**
     * Set at construction and never changed. mUrl alone defines equality and the hash, and is the
     * address that fetchDeviceInfo requests.
     */
    private final String mUrl, mUsn;
    private final long mExpires;

    /**
     * Null until fetchDeviceInfo fills them or a Parcel or serialized string restores them. After
     * a fetch, mAppUrl and a non-null mDialUrl end in '/', so app names can be appended directly.
     */
    private String mAppUrl = null;
    private String mDialUrl = null;
    private String mFriendlyName = null;
    /**
     * Built by applyTrustStore on the first HTTPS connection and reused afterwards, even when a
     * later call passes a different key store.
     */
    private SSLContext mSSLContext = null;

    BettercastIPDongle(String url, String usn, long expires) {
        mUrl = url;
        mUsn = usn;
        mExpires = expires;
    }

    /**
     * Stays null until a friendlyName element is read inside a device element; it also stays null
     * when the description XML failed to parse.
     */
    public String getFriendlyName() {
        return mFriendlyName;
    }

    @Override
    public String toString() {
        // Shows only the description URL until device info is known, then the app URL, with the
        // friendly name in front of it when that is known.
        if (mAppUrl == null) {
            return "ip url=" + mUrl;
        } else if (mFriendlyName != null) {
            return "ip " + mFriendlyName + " appUrl=" + mAppUrl;
        }
        return "ip appUrl=" + mAppUrl;
    }

    @Override
    public int hashCode() {
        // Uses only mUrl, matching equals, so two objects for the same URL share one hash key
        // whatever their fetched state.
        return 31 + mUrl.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Compares exact classes, so a subclass instance never equals a plain one.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        BettercastIPDongle other = (BettercastIPDongle) object;
        return mUrl.equals(other.mUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads back in exactly this order: url, usn, expires, a flag byte, then appUrl
        // and friendlyName, then a second flag byte with dialUrl. The fields after each flag are
        // present only when that flag is 1. Changing one side without the other corrupts every
        // field after the change.
        dest.writeString(mUrl);
        dest.writeString(mUsn);
        dest.writeLong(mExpires);
        // mDialUrl is written only inside this branch, so a dialUrl without an appUrl is lost
        // through a Parcel.
        if (mAppUrl != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mAppUrl);
            dest.writeString(mFriendlyName);
            if (mDialUrl != null) {
                dest.writeByte((byte) 1);
                dest.writeString(mDialUrl);
            } else {
                dest.writeByte((byte) 0);
            }
        } else {
            dest.writeByte((byte) 0);
        }
    }

    public static final Parcelable.Creator<BettercastIPDongle> CREATOR = new Parcelable.Creator<BettercastIPDongle>() {
        @Override
        public BettercastIPDongle createFromParcel(Parcel in) {
            String url = in.readString();
            String usn = in.readString();
            long expires = in.readLong();
            BettercastIPDongle gd = new BettercastIPDongle(url, usn, expires);
            // Any nonzero byte counts as present, matching the 1 and 0 bytes that writeToParcel
            // writes.
            if (in.readByte() != 0) {
                gd.mAppUrl = in.readString();
                gd.mFriendlyName = in.readString();
                if (in.readByte() != 0) {
                    gd.mDialUrl = in.readString();
                }
            }
            return gd;
        }

        @Override
        public BettercastIPDongle[] newArray(int size) {
            return new BettercastIPDongle[size];
        }
    };

    /**
     * Android's JSONObject.put drops the key when the value is null. Unknown fields are therefore
     * simply absent, and the optString fallbacks in deserialize turn them back into null.
     */
    public String serialize() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("url", mUrl);
            jo.put("usn", mUsn);
            jo.put("expires", mExpires);
            jo.put("appUrl", mAppUrl);
            jo.put("dialUrl", mDialUrl);
            jo.put("friendlyName", mFriendlyName);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return SERIALIZATION_FOR_PREFS_PREFIX + jo.toString();
    }

    /**
     * Returns null for a null string, a missing prefix, malformed JSON, or missing url, usn or
     * expires; the three optional fields default to null.
     */
    public static BettercastIPDongle deserialize(String serialized) {
        BettercastIPDongle dongle = null;
        if (serialized != null && serialized.startsWith(SERIALIZATION_FOR_PREFS_PREFIX)) {
            try {
                JSONObject jo = new JSONObject(serialized.substring(SERIALIZATION_FOR_PREFS_PREFIX.length()));
                dongle = new BettercastIPDongle(jo.getString("url"), jo.getString("usn"), jo.getLong("expires"));
                dongle.mAppUrl = jo.optString("appUrl", null);
                dongle.mDialUrl = jo.optString("dialUrl", null);
                dongle.mFriendlyName = jo.optString("friendlyName", null);
            } catch (JSONException je) {
                dongle = null;
            }
        }
        return dongle;
    }

    /**
     * Only HTTPS connections are changed; plain HTTP connections pass through untouched.
     */
    private void applyTrustStore(URLConnection conn, KeyStore keyStore) {
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection urlConnection = (HttpsURLConnection) conn;

            if (mSSLContext == null) {
                TrustManagerFactory factory;
                try {
                    // TrustManagerFactory.init with a null key store falls back to the platform
                    // default trust store, so a null keyStore means only the system CAs are
                    // trusted.
                    factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    factory.init(keyStore);
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, factory.getTrustManagers(), null);
                    mSSLContext = context;
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                } catch (KeyManagementException e) {
                    throw new RuntimeException(e);
                } catch (KeyStoreException e) {
                    throw new RuntimeException(e);
                }
            }
            urlConnection.setSSLSocketFactory(mSSLContext.getSocketFactory());
            // Each check is handed to the default hostname verifier, looked up again at
            // verification time.
            urlConnection.setHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }
    }

    /**
     * Walks the XML events while counting how deep it is inside device elements, and keeps the
     * text of any friendlyName found at depth above zero; with several such elements the last one
     * read wins. A parse error is only printed, so mFriendlyName may stay null and the next
     * fetchDeviceInfo will request the description again.
     */
    private void parseDeviceXml(InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);

            int depth = 0;
            // nextTag skips leading whitespace to the first tag and throws XmlPullParserException
            // if anything other than a tag comes first.
            int eventType = parser.nextTag();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String ns = parser.getName();
                        if ("device".equals(ns)) {
                            depth++;
                        } else if (depth > 0 && "friendlyName".equals(ns)) {
                            // nextText consumes everything up to the matching end tag, so the
                            // following next() moves past the friendlyName element.
                            mFriendlyName = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("device".equals(parser.getName())) {
                            depth--;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get device info from the dongle's response headers and device description XML.
     * Does nothing if the application URL and friendly name are already known.
     *
     * @param keyStore trust store for HTTPS connections, or null for the default
     * @throws IOException if the dongle does not have a valid application URL header
     */
    public void fetchDeviceInfo(KeyStore keyStore) throws IOException {
        // The request is skipped only when both values are known. A missing friendly name, for
        // example after an unreadable XML body, causes a full refetch, while a null mDialUrl alone
        // never does.
        if (mAppUrl != null && mFriendlyName != null) {
            return;
        }

        // Sits outside the try because, if openConnection throws, there is nothing to disconnect.
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        InputStream in = null;
        try {
            // Must run before getInputStream, because the socket factory and hostname verifier
            // have to be set before the connection is made.
            applyTrustStore(conn, keyStore);

            conn.setRequestProperty("Connection", "close");
            // Allows 15 seconds for connecting and 15 seconds for each read.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);

            in = conn.getInputStream();

            // Headers are read after getInputStream, which throws an IOException for 4xx and 5xx
            // statuses, so a header read here comes from a non-error response.
            String appUrl = conn.getHeaderField("Application-URL");
            if (appUrl == null) {
                throw new IOException("Dongle " + mUrl + " did not return application URL");
            }

            // The value is normalized to end in '/', so a value ending in '/apps' becomes one
            // ending in '/apps/' and app paths can be appended.
            if (!appUrl.endsWith("/")) {
                appUrl += "/";
            }
            try {
                // A relative value such as 'apps/' parses but has no host, and it is rejected
                // because later URLs are built from it.
                if (new URI(appUrl).getHost() == null) {
                    throw new IOException("Dongle " + mUrl + "returned broken application URL \"" + appUrl + "\" without host");
                }
            } catch (URISyntaxException e) {
                throw new IOException("Dongle " + mUrl + "returned broken application URL \"" + appUrl + "\"");
            }
            // Stored before the XML is parsed, so the app URL is kept even when the description
            // body is unreadable.
            mAppUrl = appUrl;

            // This header is optional; when it is absent, mDialUrl becomes null and
            // ensureDialSupported refuses DIAL calls.
            String dialUrl = conn.getHeaderField("Application-DIAL-URL");
            if (dialUrl != null && !dialUrl.endsWith("/")) {
                dialUrl += "/";
            }
            mDialUrl = dialUrl;

            // Reads the body from the same stream the headers came with.
            parseDeviceXml(in);
        } finally {
            // in stays null when applyTrustStore or getInputStream threw, so only an opened stream
            // is closed; disconnect always runs.
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
    }

    /**
     * Open a socket connection to a BetterCast dongle.
     *
     * @param keyStore        trust store for HTTPS connections, or null for the default
     * @param webSocketClient if non-null, used to open a secure websocket
     * @return dongle connection
     * @throws IOException on error
     */
    public DongleConnection connect(KeyStore keyStore, com.d.a.a.a_2 webSocketClient) throws IOException {
        // fetchDeviceInfo throws instead of returning without an app URL, so mAppUrl is set by the
        // time the connection is built.
        fetchDeviceInfo(keyStore);
        return new DongleConnection(mAppUrl, webSocketClient);
    }

    public BettercastEventSource openPlayer(KeyStore keyStore, com.d.a.a.a_2 webSocketClient, BettercastEventSource.EventListener eventListener)
            throws IOException {
        fetchDeviceInfo(keyStore);
        // start is called on the source before it is returned to the caller.
        BettercastEventSource source = new BettercastEventSource(mAppUrl, webSocketClient, eventListener);
        source.start();
        return source;
    }

    /**
     * Fetches only when no DIAL URL is known. fetchDeviceInfo returns early once the app URL and
     * friendly name are set, so a dongle already fetched without a DIAL header fails here without
     * another request.
     */
    private void ensureDialSupported(KeyStore keyStore) throws IOException {
        if (mDialUrl == null) {
            fetchDeviceInfo(keyStore);
            if (mDialUrl == null) {
                throw new IOException("Dongle " + mUrl + " does not support DIAL");
            }
        }
    }

    /**
     * Launch a DIAL app.
     *
     * @param app        app name, appended to the DIAL URL
     * @param postPath   data sent as the POST body
     * @param timeout    connect and read timeout, in milliseconds
     * @param trustStore CA certificate store, or null to only use built-in certs
     */
    public void launchDialApp(String app, String postPath, int timeout, KeyStore trustStore) throws IOException {
        ensureDialSupported(trustStore);
        // mDialUrl ends in '/', so app 'MyApp' is requested at the DIAL URL followed by 'MyApp'.
        String fullURL = mDialUrl + app;
        HttpURLConnection conn = (HttpURLConnection) new URL(fullURL).openConnection();
        try {
            applyTrustStore(conn, trustStore);

            conn.setRequestProperty("Connection", "close");
            conn.setReadTimeout(timeout);
            conn.setConnectTimeout(timeout);
            conn.setDoOutput(true);

            // getBytes uses the platform default charset. The length is fixed from these bytes, so
            // the body goes out with a Content-Length instead of chunked.
            byte[] data = postPath.getBytes();
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }

            // Only 201 counts as launched; any other code, 200 included, raises an IOException
            // carrying the status and message.
            int httpStatus = conn.getResponseCode();
            if (httpStatus != 201) {
                throw new IOException("cannot open DIAL app " + fullURL + ": " + httpStatus
                        + " " + conn.getResponseMessage());
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Returns the href of a link element with rel "run" found inside a service element, the last
     * one if several match, or null when none does. Unlike parseDeviceXml, a parse error is
     * rethrown as an IOException.
     */
    private String parseServiceRunUrl(InputStream in) throws IOException {
        String appUrl = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);

            int depth = 0;
            int eventType = parser.nextTag();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String ns = parser.getName();
                        if ("service".equals(ns)) {
                            depth++;
                        } else if (depth > 0 && "link".equals(ns) && "run".equals(parser.getAttributeValue(null, "rel"))) {
                            appUrl = parser.getAttributeValue(null, "href");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("service".equals(parser.getName())) {
                            depth--;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return appUrl;
    }

    /**
     * Query a DIAL app.
     *
     * @param app        app name, appended to the DIAL URL
     * @param timeoutMs  connect and read timeout, in milliseconds
     * @param trustStore CA certificate store, or null to only use built-in certs
     * @return href of the service's "run" link, or null if there is none
     */
    public String queryDialApp(String app, int timeoutMs, KeyStore trustStore) throws IOException {
        ensureDialSupported(trustStore);
        String fullURL = mDialUrl + app;
        HttpURLConnection conn = (HttpURLConnection) new URL(fullURL).openConnection();
        try {
            applyTrustStore(conn, trustStore);

            conn.setRequestProperty("Connection", "close");
            conn.setReadTimeout(timeoutMs);
            conn.setConnectTimeout(timeoutMs);

            // The status is checked before the body is read; only 200 leads to parsing, and every
            // other code throws.
            int httpStatus = conn.getResponseCode();
            switch (httpStatus) {
                case 200:
                    InputStream in = conn.getInputStream();
                    try {
                        return parseServiceRunUrl(in);
                    } finally {
                        // Closes the stream even if parsing throws; the outer finally then
                        // disconnects.
                        in.close();
                    }
                default:
                    throw new IOException("cannot check DIAL app " + fullURL + ": " + httpStatus
                            + " " + conn.getResponseMessage());
            }
        } finally {
            conn.disconnect();
        }
    }
}
