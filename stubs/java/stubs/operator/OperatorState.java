// Stand-in for the TV operator's back end: the catalogue (channels, EPG, VOD, feeds), the account and
// its paired devices, and every per-user record the app changes (favourites, reminders, stop
// markers, nPVR recordings, parental PIN, PG level, rentals, ratings, pick & mix, logged devices).
// Seeded from stubs/data/operator.json; OperatorServer routes each HTTP request to route().
package stubs.operator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubs.operator.OperatorServer.Reply;
import stubs.operator.OperatorServer.Request;
import stubs.stb.SetTopBox;

final class OperatorState {

    private static final long MINUTE = 60_000L;
    /** Cookie of the operator's web login (sso.aspx). */
    private static final String SSO_COOKIE = "SsoSession";
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /** Start of the locId minute count: 2012-01-01 UTC. */
    private static final long LOCID_EPOCH = 1325376000000L;

    final String base;
    private final long t0;
    private final JsonObject data;
    private final JsonObject account;
    private final SecureRandom random = new SecureRandom();

    private final List<Channel> channels = new ArrayList<>();
    private final Map<String, Program> programsByLocId = new HashMap<>();
    private final List<String> genres = new ArrayList<>();
    private final Map<String, JsonObject> owners = new LinkedHashMap<>();
    private final Map<String, JsonObject> movies = new LinkedHashMap<>();
    private final Map<String, JsonObject> series = new LinkedHashMap<>();
    private final Map<String, JsonObject> episodes = new LinkedHashMap<>();
    private final Map<String, JsonObject> episodeSeries = new HashMap<>();
    private final Map<String, JsonObject> episodeSeason = new HashMap<>();

    // ---- state that calls change
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Device> sessions = new HashMap<>();
    /** Tokens of the self-care addresses handed to logged-in devices (the WebView has no session). */
    private final Map<String, Device> selfCareTokens = new HashMap<>();
    private final Map<String, String> oneTimeCodes = new HashMap<>();
    /** The SMS gateway's side: the last code texted to each number, and the number behind each
     *  encrypted id handed to the app. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> smsNumbers = new HashMap<>();
    private final Map<String, JsonObject> pendingPairings = new HashMap<>();
    private final Map<String, JsonObject> screenPins = new LinkedHashMap<>();
    private int deviceCount;
    private final Map<String, Long> favourites = new LinkedHashMap<>();
    private final Map<String, Long> reminders = new LinkedHashMap<>();
    private final Set<String> remindersPushed = new LinkedHashSet<>();
    private final Map<String, List<Map<String, String>>> pushOutbox = new HashMap<>();
    private final Map<String, long[]> vodMarkers = new LinkedHashMap<>();
    private final Map<String, long[]> recordingMarkers = new LinkedHashMap<>();
    private final List<long[]> recordings = new ArrayList<>();
    private final Map<Integer, Long> seriesRecordings = new LinkedHashMap<>();
    private final Set<String> watchedRecordings = new LinkedHashSet<>();
    private final Map<String, JsonObject> rentals = new LinkedHashMap<>();
    private final Map<String, List<Double>> ratings = new HashMap<>();
    private final Map<Long, List<Integer>> pickedStations = new LinkedHashMap<>();
    private final Map<Long, List<Long>> pickChanges = new HashMap<>();
    private final Set<String> favouriteMovies = new LinkedHashSet<>();
    private final Set<String> favouriteSeries = new LinkedHashSet<>();
    private final Map<String, Integer> watchers = new HashMap<>();
    private final List<JsonObject> lpvrRecordings = new ArrayList<>();
    private final List<JsonObject> lpvrRecurring = new ArrayList<>();
    private final Map<Integer, Object[]> lpvrConflicts = new HashMap<>();
    private int lpvrConflictCount;
    private final Map<String, List<String>> received = new HashMap<>();
    private String pin;
    private int pgLevel;
    private long channelGen = 1, userGen = 1, npvrGen = 1, offerVersion = 1, videoVersion = 1;

    OperatorState(JsonObject data, String base, long now) {
        this.data = data;
        this.base = base;
        this.t0 = now;
        this.account = data.getAsJsonObject("account");
        this.pin = (bool(account, "pinEnabled", true) ? "" : "-") + str(account, "pin");
        this.pgLevel = num(account, "pgLevel", 0);
        for (JsonElement g : data.getAsJsonArray("genres")) genres.add(g.getAsString());
        for (JsonElement e : data.getAsJsonArray("channels")) channels.add(new Channel(e.getAsJsonObject()));
        for (Channel c : channels) buildSchedule(c);
        for (JsonElement e : data.getAsJsonArray("owners")) owners.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("movies")) movies.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            series.put(str(s, "id"), s);
            for (JsonElement se : s.getAsJsonArray("seasons")) {
                for (JsonElement ep : se.getAsJsonObject().getAsJsonArray("episodes")) {
                    String id = str(ep.getAsJsonObject(), "id");
                    episodes.put(id, ep.getAsJsonObject());
                    episodeSeries.put(id, s);
                    episodeSeason.put(id, se.getAsJsonObject());
                }
            }
        }
        for (Map.Entry<String, JsonElement> f : data.getAsJsonObject("favourites").entrySet()) {
            Channel c = channelById(f.getKey());
            if (c != null) favourites.put(c.title, f.getValue().getAsLong());
        }
        for (JsonElement e : data.getAsJsonArray("pickMix")) {
            JsonObject o = e.getAsJsonObject();
            List<Integer> picked = new ArrayList<>();
            for (JsonElement p : o.getAsJsonArray("picked")) picked.add(p.getAsInt());
            pickedStations.put(o.get("of").getAsLong(), picked);
        }
        for (JsonElement e : data.getAsJsonArray("screenPins")) screenPins.put(str(e.getAsJsonObject(), "pin"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            Device dev = new Device(str(d, "serial"), str(d, "name"), str(d, "model"), str(d, "type"));
            dev.lastActivity = now - num(d, "lastActivityMinutes", 0) * MINUTE;
            dev.id = "d" + (++deviceCount);
            dev.secret = token();
            devices.put(dev.serial, dev);
        }
    }

    // ================================================================ routing

    synchronized Reply route(Request r) {
        String path = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        if (path.endsWith("idx.aspx") || path.endsWith("idx.aspx/")) {
            String app = r.q("a");
            if (app != null && !contains(data.getAsJsonArray("idxApps"), app)) return Reply.text(404, "unknown app");
            return Reply.text(base);
        }
        switch (path) {
            case "shareurl.aspx": return sharedPage(r);
            case "challenge.aspx": return challenge(r);
            case "login.aspx": return login(r);
            case "sso.aspx": return ssoPage(r);
            case "ssologin.aspx": return ssoLoginPage(r);
            case "geolocation/v2/": return Reply.text(str(account, "geoRegion", "NULL"));
            case "msisdnauth/": return msisdnAuth();
            case "zoneid.aspx": return zoneId(r);
            case "statisticsplayer.aspx": return report("statistics", r);
            case "submittoken.aspx": return submitToken(r);
            case "qos/store/store/": return qosStore(r);
            case "www/delivery/ajs.php": return adScript(r);
            case "offers.aspx": return offersPage();
            default: break;
        }
        if (path.startsWith("stream/")) return stream(path.substring("stream/".length()));
        if (path.startsWith("mmchan/")) return image(path);
        // The subscription page opens in a WebView, which has no session cookie: its token stands in.
        if (path.equals("selfcare.aspx") && "subscription".equals(oneTimeCodes.get(r.q("t", "")))) return selfCarePage();
        if (path.equals("selfcare.aspx") && devices.containsValue(selfCareTokens.get(r.q("t", "")))) return selfCarePage();
        if (path.equals("capi.aspx") && publicZone(r.q("z", ""))) return capi(r, r.session == null ? null : sessions.get(r.session));
        Device device = r.session == null ? null : sessions.get(r.session);
        if (device == null) return Reply.redirect(base + "login.aspx");
        device.lastActivity = System.currentTimeMillis();
        switch (path) {
            case "capi.aspx": return capi(r, device);
            case "unregister.aspx": return unregister(r, device);
            case "announce.aspx": return announce(r, device);
            case "": return cookieRequest(r, device);
            case "selfcare.aspx": return selfCarePage();
            default: return Reply.text(404, "not found: " + path);
        }
    }

    private static boolean publicZone(String z) {
        return z.equals("parameters") || z.equals("dumperrors") || z.equals("stats") || z.equals("reversepair") || z.equals("dynurl");
    }

    private Reply capi(Request r, Device device) {
        String z = r.q("z", "");
        switch (z) {
            case "parameters": return Reply.json(parameters(device));
            case "dumperrors": return report("errors", r);
            case "stats": return Reply.text("ok");
            case "userinfo": return Reply.json(userInfo());
            case "datagen": return Reply.json(dataGen());
            case "devices": return devicesCall(r, device);
            case "challenge": return oneTimeChallenge();
            case "reversepair": return reversePair(r, device);
            case "devicemodel": device.model = stringField(r.json(), "model", device.model); return Reply.text("ok");
            case "subscriptionurl": return Reply.json(subscriptionUrl(device));
            case "epg": return epg(r);
            case "favourites": return favouritesCall(r);
            case "reminders": return Reply.json(remindersJson());
            case "remind": return remind(r);
            case "markers": return markers(r);
            case "npvr": return npvr(r);
            case "parentalPIN": return parentalPin(r);
            case "pg": return pg(r);
            case "discoverypage": return Reply.json(discovery());
            case "currentmostwatchedtvchannels": return Reply.json(mostWatchedChannels());
            case "currentmostwatchedtvprograms": return Reply.json(mostWatchedPrograms());
            case "progselection": return Reply.json(progSelection(Integer.parseInt(r.q("n", "100"))));
            case "supergenre": return Reply.json(programsOfGenre(genreParam(r, "g", "i", "idx", "superGenreIdx"), r));
            case "epgbyclass": return Reply.json(programsOfGenre(genreParam(r, "c", "class", "g"), r));
            case "stationfeed": return Reply.json(stationFeed(r));
            case "brandingcfg": return Reply.json(branding(r.q("t", "vo")));
            case "blackout": return Reply.json(blackouts(r));
            case "getupgradeproducts": return Reply.json(upgradeProducts(r));
            case "offermeta": return offerMeta(r);
            case "picknmix": return pickMix(r);
            case "stbcommand": return lpvr(r);
            case "search2": return Reply.json(search(r));
            case "rate": return rate(r);
            case "rent": return rent(r);
            case "rentals": return Reply.json(rentalsJson());
            case "subtitle": return subtitle(r);
            case "":
            case "media":
            case "stream": return liveUrl(r);
            case "movieurl": return movieUrl(r, false);
            case "trailerurl": return movieUrl(r, true);
            case "restart": return restartUrl(r);
            case "replay": return replayUrl(r);
            case "dynurl": return image("dynurl/" + r.q("sid", ""));
            default: return vod(z, r);
        }
    }

    // ================================================================ account, pairing, session

    /** The app's parameters; a logged-in device's self-care address carries a token of its own. */
    private JsonObject parameters(Device device) {
        JsonObject p = data.getAsJsonObject("parameters").deepCopy();
        String hostPort = base.replaceFirst("^https?://", "").replaceAll("/$", "");
        p.addProperty("OpenX.Host", hostPort);
        p.addProperty("QOS.BaseUrl", base + "qos/");
        String selfCare = base + str(p, "SApi.SelfCareUrl");
        if (device != null) {
            String token = token();
            selfCareTokens.put(token, device);
            selfCare += "?t=" + token;
        }
        p.addProperty("SApi.SelfCareUrl", selfCare);
        return p;
    }

    private JsonObject userInfo() {
        JsonObject o = new JsonObject();
        o.addProperty("name", str(account, "name"));
        o.addProperty("communityname", str(account, "communityName"));
        o.addProperty("brandname", str(account, "brandName"));
        return o;
    }

    private JsonObject dataGen() {
        JsonObject o = new JsonObject();
        o.addProperty("videoVersion", videoVersion);
        o.addProperty("npvrGen", npvrGen);
        o.addProperty("userGen", userGen);
        o.addProperty("offerVersion", offerVersion);
        o.addProperty("userOffers", userOffers());
        o.addProperty("epgVersion", t0 / HOUR);
        o.addProperty("channelGen", channelGen);
        return o;
    }

    private long userOffers() {
        return account.get("offers").getAsLong();
    }

    /**
     * POST challenge.aspx: pairs the device named in the body. "login" + "challenge" must be the
     * account's login and the MD5 hex of its password (as PairingRepository.pairByLogin sends it);
     * "challenge" alone must be the box code or a one-time code this server issued; with ?r=1 the
     * body's "secret" must be a replacement token from a "toomany" answer and "oldserial" the
     * device to replace.
     */
    private Reply challenge(Request r) {
        JsonElement body = r.json();
        if (body == null || !body.isJsonObject()) return pairError("badrequest");
        JsonObject b = body.getAsJsonObject();
        String serial = stringField(b, "serial", "");
        if (serial.isEmpty()) return pairError("badrequest");
        boolean replacing = "1".equals(r.q("r"));
        boolean otherDevice = false;
        if (replacing) {
            String token = stringField(b, "secret", "");
            String oldSerial = stringField(b, "oldserial", "");
            if (!"replace".equals(oneTimeCodes.get(token)) || !devices.containsKey(oldSerial)) return pairError("badcode");
            if (removable(devices.get(oldSerial))) {
                oneTimeCodes.remove(token);
                JsonObject pending = pendingPairings.remove(token);
                if (pending != null && !b.has("model")) b.add("model", pending.get("model"));
                if (pending != null && !b.has("prettyname")) b.add("prettyname", pending.get("prettyname"));
                devices.remove(oldSerial);
                sessions.values().removeIf(d -> d.serial.equals(oldSerial));
            } else {
                return pairError("notremovable");
            }
        } else if (b.has("login")) {
            if (!str(account, "login").equals(stringField(b, "login", ""))) return pairError("baduser");
            if (!md5Hex(str(account, "password")).equals(stringField(b, "challenge", ""))) return pairError("badcode");
        } else if (b.has("challenge")) {
            String code = stringField(b, "challenge", "");
            boolean oneTime = "pair".equals(oneTimeCodes.get(code));
            if (!code.equals(str(account, "boxCode")) && !oneTime) return pairError("badcode");
            if (oneTime) oneTimeCodes.remove(code);
            otherDevice = oneTime;
        } else if (b.has("oauthcode")) {
            if (!"sso".equals(oneTimeCodes.remove(stringField(b, "oauthcode", "")))) return pairError("badcode");
        } else if (b.has("msisdntoken")) {
            if (!"msisdn".equals(oneTimeCodes.remove(stringField(b, "msisdntoken", "")))) return pairError("badcode");
        } else if (b.has("otp")) {
            // "msisdn" is the encrypted id from the code request; a wrong code gets the app's word for it.
            String number = smsNumbers.getOrDefault(stringField(b, "msisdn", ""), "");
            if (!stringField(b, "otp", "").equals(smsCodes.get(number))) return pairError("invalid_grant");
            smsCodes.remove(number);
        } else if (b.has("msisdn")) {
            return sendSmsCode(stringField(b, "msisdn", ""));
        } else if (b.has("autotype")) {
            // Automatic pairing needs the operator's web login (sso.aspx) in the same cookie store.
            if (!"ssosession".equals(oneTimeCodes.get(r.cookies.getOrDefault(SSO_COOKIE, "")))) return pairError("notallowed");
        } else {
            return pairError("badrequest");
        }
        Device dev = devices.get(serial);
        if (dev == null) {
            if (devices.size() >= num(account, "maxDevices", 4)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("id", "");
                String token = token();
                oneTimeCodes.put(token, "replace");
                pendingPairings.put(token, b);
                answer.addProperty("secret", token);
                answer.addProperty("error", "toomany");
                JsonArray list = new JsonArray();
                for (Device d : devices.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("serial", d.serial);
                    o.addProperty("model", d.name);
                    o.addProperty("prettyname", d.type);
                    o.addProperty("lastactivity", d.lastActivity);
                    list.add(o);
                }
                answer.add("devices", list);
                return Reply.json(answer);
            }
            dev = new Device(serial, stringField(b, "model", serial), stringField(b, "model", ""), stringField(b, "prettyname", "Android"));
            dev.id = "d" + (++deviceCount);
            devices.put(serial, dev);
        }
        dev.secret = token();
        dev.lastActivity = System.currentTimeMillis();
        userGen++;
        JsonObject answer = new JsonObject();
        answer.addProperty("id", dev.id);
        answer.addProperty("secret", dev.secret);
        answer.addProperty("error", "");
        answer.add("devices", new JsonArray());
        // A code from capi.aspx?z=challenge pairs the scanned screen; the scanning device keeps its session.
        return otherDevice ? Reply.json(answer) : withSession(Reply.json(answer), dev);
    }

    /** challenge.aspx with "msisdn" alone: the SMS gateway texts a six-digit code to the number (kept
     *  for smsCode, as the phone shows it) and the answer's id is the number encrypted, which the app
     *  sends back with the code. */
    private Reply sendSmsCode(String msisdn) {
        if (!msisdn.matches("[0-9]{6,15}")) return pairError("badrequest");
        String id = token();
        smsNumbers.put(id, msisdn);
        smsCodes.put(msisdn, String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000)));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("secret", "");
        answer.addProperty("error", "");
        answer.add("devices", new JsonArray());
        return Reply.json(answer);
    }

    /** The last code texted to the number, or null. */
    synchronized String smsCode(String msisdn) {
        return smsCodes.get(msisdn);
    }

    private Reply pairError(String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", "");
        answer.addProperty("secret", "");
        answer.addProperty("error", error);
        answer.add("devices", new JsonArray());
        return Reply.json(answer);
    }

    private Reply withSession(Reply reply, Device dev) {
        String session = token();
        sessions.put(session, dev);
        return reply.header("Set-Cookie", OperatorServer.SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
    }

    /** POST login.aspx (form: secret = two tab-separated parts, uid, app): a paired device's id and
     *  secret, or the account's login and password, in either order, open a session. */
    private Reply login(Request r) {
        Map<String, String> form = OperatorServer.parseForm(r.body);
        String[] parts = form.getOrDefault("secret", "").split("\t", 2);
        if (parts.length == 2) {
            for (Device d : devices.values()) {
                if (d.secret != null && (parts[0].equals(d.id) && parts[1].equals(d.secret) || parts[1].equals(d.id) && parts[0].equals(d.secret))) {
                    return withSession(Reply.text("OK"), d);
                }
            }
            String login = str(account, "login"), password = str(account, "password");
            boolean accountMatch = parts[0].equals(login) && parts[1].equals(password) || parts[1].equals(login) && parts[0].equals(password);
            Device dev = devices.get(form.getOrDefault("uid", ""));
            if (accountMatch && dev != null) return withSession(Reply.text("OK"), dev);
        }
        return Reply.text(403, "Forbidden");
    }

    private Reply unregister(Request r, Device device) {
        devices.remove(device.serial);
        sessions.values().removeIf(d -> d == device);
        userGen++;
        return Reply.text("ok");
    }

    private Reply devicesCall(Request r, Device self) {
        String rm = r.q("rm");
        if (rm != null) {
            Device d = devices.get(rm);
            if (d != null && removable(d)) {
                devices.remove(rm);
                sessions.values().removeIf(s -> s == d);
                userGen++;
            }
        }
        boolean stbOnly = "stb".equals(r.q("t"));
        JsonArray list = new JsonArray();
        for (Device d : devices.values()) {
            if (stbOnly && !"stb".equals(d.type)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", d.serial);
            o.addProperty("name", d.name);
            o.addProperty("type", d.type);
            o.addProperty("lastactivity", d.lastActivity);
            list.add(o);
        }
        return Reply.json(list);
    }

    private boolean removable(Device d) {
        String unremovable = str(data.getAsJsonObject("parameters"), "Devices.UnremovableTypes");
        return !Arrays.asList(unremovable.split(",")).contains(d.type);
    }

    /** capi.aspx?z=challenge: a one-time code that challenge.aspx accepts once (QR pairing). */
    private Reply oneTimeChallenge() {
        String code = token().substring(0, 12);
        oneTimeCodes.put(code, "pair");
        return Reply.text("\"" + code + "\"");
    }

    /** capi.aspx?z=reversepair. {"app","pin"} (QrScanningPresenterImpl): the signed-in device pairs
     *  the screen that shows this pin (data "screenPins", each usable once) and gets {"serial",
     *  "id"}, or {"error": "toomany"|"notfound"}. {"app","uid"} (PairingApi.getPairStatus): whether
     *  that device is paired, {"serial","status": "paired"|"notfound"}; it needs no session. */
    private Reply reversePair(Request r, Device self) {
        JsonElement body = r.json();
        JsonObject o = new JsonObject();
        String uid = stringField(body, "uid", null);
        if (uid != null) {
            o.addProperty("serial", uid);
            o.addProperty("status", devices.containsKey(uid) ? "paired" : "notfound");
            return Reply.json(o);
        }
        if (self == null) return Reply.redirect(base + "login.aspx");
        JsonObject screen = screenPins.get(stringField(body, "pin", ""));
        if (screen == null) {
            o.addProperty("error", "notfound");
            return Reply.json(o);
        }
        String serial = str(screen, "serial");
        if (!devices.containsKey(serial) && devices.size() >= num(account, "maxDevices", 4)) {
            o.addProperty("error", "toomany");
            return Reply.json(o);
        }
        screenPins.remove(stringField(body, "pin", ""));
        Device dev = devices.get(serial);
        if (dev == null) {
            dev = new Device(serial, str(screen, "name"), str(screen, "model"), str(screen, "type"));
            dev.id = "d" + (++deviceCount);
            devices.put(serial, dev);
        }
        dev.secret = token();
        dev.lastActivity = System.currentTimeMillis();
        userGen++;
        o.addProperty("serial", serial);
        o.addProperty("id", dev.id);
        return Reply.json(o);
    }

    private JsonObject subscriptionUrl(Device device) {
        JsonObject o = new JsonObject();
        String token = token();
        oneTimeCodes.put(token, "subscription");
        o.addProperty("token", token);
        o.addProperty("url", base + "selfcare.aspx?t=" + token);
        return o;
    }

    private Reply msisdnAuth() {
        // No mobile network here, so no subscriber number is recognised.
        JsonObject o = new JsonObject();
        o.addProperty("msisdnToken", "");
        return Reply.json(o);
    }

    /** sso.aspx?a=<app>&s=<state> (the page SSOLoginActivity opens): redirects to the operator's web
     *  login, ssologin.aspx with the same query. */
    private Reply ssoPage(Request r) {
        if (r.q("code") != null) return page("Logged in", "You can return to the app.");
        return Reply.redirect(base + "ssologin.aspx?a=" + r.q("a", "").replaceAll("[^A-Za-z0-9_.-]", "")
                + "&s=" + r.q("s", "").replaceAll("[^A-Za-z0-9_.-]", ""));
    }

    /** ssologin.aspx?a=<app>&s=<state>: the login form, posted back to the same address. A correct
     *  login and password redirect to sso.aspx?code=<one-time oauth code>&state=<state>, which
     *  SsoLoginPresenter intercepts and challenge.aspx accepts once; the web session cookie also
     *  lets "autotype" pairing through. */
    private Reply ssoLoginPage(Request r) {
        Map<String, String> form = "POST".equals(r.method) ? OperatorServer.parseForm(r.body) : Map.of();
        String user = form.get("username");
        String state = r.q("s", "");
        if (user != null && user.equals(str(account, "login")) && str(account, "password").equals(form.get("password"))) {
            String code = token();
            oneTimeCodes.put(code, "sso");
            String webSession = token();
            oneTimeCodes.put(webSession, "ssosession");
            return Reply.redirect(base + "sso.aspx?code=" + code + "&state=" + state)
                    .header("Set-Cookie", SSO_COOKIE + "=" + webSession + "; Path=/; HttpOnly");
        }
        return Reply.of("text/html; charset=utf-8", "<html><body><form method='post'>"
                + (user != null ? "<p>Wrong login or password</p>" : "")
                + "<input name='username'/><input name='password' type='password'/>"
                + "<button type='submit'>Login</button></form></body></html>");
    }

    private Reply cookieRequest(Request r, Device device) {
        JsonElement body = r.json();
        JsonObject o = new JsonObject();
        o.addProperty("url", stringField(body, "url", base));
        o.addProperty("serial", device.serial);
        o.addProperty("cookie", OperatorServer.SESSION_COOKIE + "=" + r.session);
        return Reply.json(o);
    }

    /** submittoken.aspx?app&uid=<serial>&regid=<push token>: the device is named by uid, no session needed. */
    private Reply submitToken(Request r) {
        Device d = devices.get(r.q("uid", ""));
        if (d == null || r.q("regid", "").isEmpty()) return Reply.text("error: unknown device");
        d.pushToken = r.q("regid");
        return Reply.text("ok");
    }

    /** statisticsplayer.aspx and capi.aspx?z=dumperrors: kept for received(); "ok" when the body is JSON. */
    private Reply report(String kind, Request r) {
        if (r.json() == null) return Reply.text(400, "error: not json");
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(r.body);
        return Reply.text("ok");
    }

    /** The bodies received so far of one kind: "statistics", "errors", "qos", and "stb" (the
     *  commands a box stand-in answered, each with its "answer"). */
    synchronized List<String> received(String kind) {
        return new ArrayList<>(received.getOrDefault(kind, List.of()));
    }

    /** announce.aspx: a set-top-box controller announces its callback address ({"url","cook",
     *  "name","serial"}) for a device paired to the account. */
    private Reply announce(Request r, Device device) {
        JsonElement body = r.json();
        String serial = stringField(body, "serial", device.serial);
        if (!devices.containsKey(serial) || stringField(body, "url", "").isEmpty()) return Reply.text("error: unknown device");
        Device box = devices.get(serial);
        box.announcedUrl = stringField(body, "url", "");
        box.cook = stringField(body, "cook", "");
        // The box (a stand-in device) answers the newest controller only.
        if (box.box != null) box.box.stop();
        if ("stb".equals(box.type)) {
            box.box = SetTopBox.start(box.announcedUrl, box.cook, str(account, "pin"), this::boxContent, command -> {
                synchronized (this) {
                    received.computeIfAbsent("stb", k -> new ArrayList<>()).add(command);
                }
            });
        }
        return Reply.text("ok");
    }

    /** What a box command names (startBroad: the channel's program on air; playReplay, playRestart,
     *  playRecording: the station's program at startTime; playVideoById: the movie): its minimum age,
     *  or null when there is none. */
    private synchronized Integer boxContent(JsonObject command) {
        String evt = stringField(command, "evt", "");
        if (evt.equals("keyPress")) return 0;
        if (evt.equals("playVideoById")) {
            JsonObject v = vodById(stringField(command, "id", ""));
            return v == null ? null : num(v, "minimumAge", 0);
        }
        long time = System.currentTimeMillis();
        if (command.has("startTime") && !evt.equals("startBroad")) {
            time = Long.parseLong(stringField(command, "startTime", "-1"));
            if (time < 100_000_000_000L) time *= 1000;
        }
        Channel c = command.has("channelName") ? channelByTitle(stringField(command, "channelName", ""))
                : channelByStation(Long.parseLong(stringField(command, "stationId", "-1")));
        Program p = programAt(c, time);
        return p == null ? null : num(p.template, "minimumAge", 0);
    }

    /** shareurl.aspx?movieid=<vod> or ?locid=<program>, the links ShareIntentFactory builds on the
     *  share host (when that host is pointed here). */
    private Reply sharedPage(Request r) {
        JsonObject v = vodById(r.q("movieid"));
        if (v != null) return page(str(v, "title"), str(v, "description"));
        Program p = programsByLocId.get(r.q("locid", ""));
        if (p != null) return page(str(p.template, "title"), p.channel.title + ", " + java.time.Instant.ofEpochMilli(p.start));
        return Reply.text(404, "not found");
    }

    private Reply page(String title, String text) {
        return Reply.of("text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }

    // ================================================================ ads, QoS, media

    private Reply zoneId(Request r) {
        String zoneName = r.q("zoneName", "");
        JsonObject o = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (str(ad, "zone").equals(zoneName) || zoneName.isEmpty()) {
                o.addProperty("Succeed", true);
                o.addProperty("ZoneId", num(ad, "bannerId", 0) * 10);
                return Reply.json(o);
            }
        }
        o.addProperty("Succeed", false);
        o.addProperty("ZoneId", 0);
        return Reply.json(o);
    }

    private Reply adScript(Request r) {
        String zone = r.q("zoneid", "");
        StringBuilder js = new StringBuilder("var OX_abc = '';\n");
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (!zone.equals(String.valueOf(num(ad, "bannerId", 0) * 10))) continue;
            String target = base + str(ad, "target");
            js.append("OX_abc += \"<a href='").append(target).append("' target='_blank'>")
              .append(str(ad, "text").replace("\"", "")).append("</a>\";\n");
            js.append("document.write(OX_abc);\n");
            // The app's page sets MAX_used to "," before it asks; the shown banner is added to it.
            js.append("document.MAX_used += 'bannerid:").append(num(ad, "bannerId", 0)).append(",';\n");
        }
        return Reply.of("application/x-javascript; charset=UTF-8", js.toString());
    }

    private Reply selfCarePage() {
        return page("Self care", "Account " + str(account, "login") + ", " + devices.size() + " devices.");
    }

    /** offers.aspx, where the ads lead: the products and their prices. */
    private Reply offersPage() {
        StringBuilder text = new StringBuilder();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            text.append(str(p, "name")).append(": ").append(str(p, "desc")).append(String.format(Locale.ROOT, " (%.2f)", num(p, "price", 0) / 100.0)).append("<br/>");
        }
        return page("Offers", text.toString());
    }

    private Reply qosStore(Request r) {
        received.computeIfAbsent("qos", k -> new ArrayList<>()).add(r.body);
        JsonObject o = new JsonObject();
        boolean parsed = r.json() != null;
        o.addProperty("error", parsed ? 0 : 1);
        o.addProperty("newint", parsed ? 30 : 60);
        o.addProperty("backoff", parsed ? 0 : 60);
        return Reply.json(o);
    }

    /** stream/<kind>/<id>.m3u8 is an HLS playlist of six-second segments; stream/<kind>/<id>/<n>.ts a
     *  segment of MPEG-TS null packets; stream/subs/<id>.vtt the subtitles of a movie. */
    private Reply stream(String rest) {
        if (rest.startsWith("subs/") && rest.endsWith(".vtt")) {
            JsonObject m = movies.get(rest.substring(5, rest.length() - 4));
            if (m == null) return Reply.text(404, "no subtitles");
            // The subtitle file holds a single cue, from second 1 to second 5, that shows the
            // movie's title. The operator's real subtitles follow the film's dialogue across its
            // whole length.
            return Reply.of("text/vtt; charset=utf-8", "WEBVTT\n\n00:00:01.000 --> 00:00:05.000\n" + str(m, "title") + "\n");
        }
        if (rest.endsWith(".m3u8")) {
            String id = rest.substring(0, rest.length() - 5);
            boolean live = id.startsWith("live/");
            long sequence = live ? (System.currentTimeMillis() - t0) / 6000 : 0;
            StringBuilder m3u = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n");
            // Every playlist that is not live lists exactly 20 six-second segments, two minutes in
            // all, and then ends. This holds whatever the movie's, replay's or recording's real
            // duration, whereas a real playlist's length follows its content. A live playlist
            // keeps a five-segment window, and its first sequence number rises by one for every 6
            // s since the server started.
            int count = live ? 5 : 20;
            for (int i = 0; i < count; i++) {
                m3u.append("#EXTINF:6.0,\n").append(id.substring(id.lastIndexOf('/') + 1)).append('/').append(sequence + i).append(".ts\n");
            }
            if (!live) m3u.append("#EXT-X-ENDLIST\n");
            return Reply.of("application/vnd.apple.mpegurl", m3u.toString());
        }
        if (rest.endsWith(".ts")) {
            // Each of the 64 packets is 188 bytes long. It starts with the sync byte 0x47, carries
            // PID 0x1FFF (the MPEG-TS null packet) and is padded with 0xFF. A player therefore
            // gets a well-formed stream with no audio or video, unlike a TV media host, whose
            // segments carry the program.
            byte[] ts = new byte[188 * 64];
            for (int i = 0; i < ts.length; i += 188) {
                ts[i] = 0x47;
                ts[i + 1] = 0x1f;
                ts[i + 2] = (byte) 0xff;
                ts[i + 3] = 0x10;
                Arrays.fill(ts, i + 4, i + 188, (byte) 0xff);
            }
            return new Reply(200, "video/mp2t", ts);
        }
        return Reply.text(404, "no stream");
    }

    /** mmchan/channelicons/<title>, mmchan/covers/<name>, mmchan/partners/<name>: a 160x90 PNG in a
     *  colour taken from the name. */
    private Reply image(String path) {
        String name = java.net.URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
        if (name.isEmpty()) return Reply.text(404, "no image");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // The colour is the low 24 bits of the first four MD5 bytes of the decoded name, so the
        // same name always gets the same colour. Any non-empty name gets an image, so no real
        // icon, cover or partner logo is ever served, and an unknown name never gives a 404.
        int rgb = ByteBuffer.wrap(md5(name)).getInt() & 0xffffff;
        for (int y = 0; y < 90; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            return Reply.text(500, "no image");
        }
        return new Reply(200, "image/png", out.toByteArray()).header("Cache-Control", "max-age=86400");
    }

    private JsonObject mediaUrl(String url, String contentId, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        o.addProperty("cbUrl", url.isEmpty() ? "" : base + "capi.aspx?cb=" + contentId);
        o.addProperty("videoType", url.isEmpty() ? 0 : 1);
        if (!error.isEmpty()) o.addProperty("error", error);
        return o;
    }

    /** capi.aspx (no z; MediaUrlRepository.getMediaUrl) or z=stream: "id"/"lid" names a channel
     *  (its id or a station id) for the live stream, or a program's locId (ChannelReplayController)
     *  for its replay. */
    private Reply liveUrl(Request r) {
        String id = first(r, "id", "lid", "cid", "sid");
        if (id != null && programsByLocId.containsKey(id)) return replayUrl(r);
        Channel c = channelByAny(id);
        if (c == null) return Reply.json(mediaUrl("", "", "not found"));
        if (!subscribed(c)) return Reply.json(mediaUrl("", "", "no content"));
        watchers.merge(c.id, 1, Integer::sum);
        return Reply.json(mediaUrl(c.streamUrl(), c.id, ""));
    }

    private Reply movieUrl(Request r, boolean trailer) {
        String id = r.q("id", "");
        JsonObject v = vodById(id);
        if (v == null) return Reply.json(mediaUrl("", "", "not found"));
        if (!trailer && !canWatch(id, v)) return Reply.json(mediaUrl("", "", "not rented: no auth r"));
        return Reply.json(mediaUrl(base + "stream/" + (trailer ? "trailer/" : "vod/") + id + ".m3u8", id, ""));
    }

    private Reply restartUrl(Request r) {
        Program p = programsByLocId.get(first(r, "lid", "locid", "l"));
        Channel c = channelByAny(r.q("cid"));
        JsonObject o = new JsonObject();
        if (p == null || (c != null && c != p.channel) || !p.channel.restart || !subscribed(p.channel) || (p.flags & 32) == 0 || p.start > System.currentTimeMillis()) {
            o.addProperty("url", "");
            o.addProperty("error", "notallowed");
        } else {
            o.addProperty("url", base + "stream/restart/" + p.locId + ".m3u8");
            o.addProperty("error", "");
        }
        o.addProperty("start", p == null ? 0 : p.start);
        o.addProperty("end", p == null ? 0 : p.end);
        return Reply.json(o);
    }

    private Reply replayUrl(Request r) {
        Program p = programsByLocId.get(first(r, "lid", "locid", "l", "id"));
        if (p == null) p = programAt(channelByAny(first(r, "sid", "cid")), parseTime(r.q("st"), -1));
        if (p == null) return Reply.json(mediaUrl("", "", "not found"));
        if (!replayable(p)) return Reply.json(mediaUrl("", "", "no content"));
        return Reply.json(mediaUrl(base + "stream/replay/" + p.locId + ".m3u8", p.locId, ""));
    }

    private boolean replayable(Program p) {
        long now = System.currentTimeMillis();
        long window = data.getAsJsonObject("parameters").get("Wowza.ReplayWindow").getAsLong() * 1000;
        return p.channel.replay && subscribed(p.channel) && p.end <= now && p.start >= now - window;
    }

    private Reply subtitle(Request r) {
        JsonObject m = movies.get(r.q("id", ""));
        JsonObject o = new JsonObject();
        boolean has = m != null && m.getAsJsonArray("subs").size() > 0;
        o.addProperty("flags", has ? 1 : 0);
        o.addProperty("videotype", has ? 1 : 0);
        o.addProperty("url", has ? base + "stream/subs/" + str(m, "id") + ".vtt" : "");
        return Reply.json(o);
    }

    // ================================================================ channels and EPG

    private final class Channel {
        final String id;
        final int number;
        final String title;
        final long stationId;
        final long langStationId;
        final List<String> channelGenres = new ArrayList<>();
        final long flags;
        final boolean hidden, replay, npvr, restart, mobile;
        final JsonArray schedule;
        final List<Program> programs = new ArrayList<>();

        Channel(JsonObject o) {
            id = str(o, "id");
            number = num(o, "number", 0);
            title = str(o, "title");
            stationId = o.get("stationId").getAsLong();
            langStationId = (1L << 22) | (stationId << 6);
            for (JsonElement g : o.getAsJsonArray("genres")) channelGenres.add(g.getAsString());
            flags = o.get("flags").getAsLong();
            hidden = bool(o, "hidden", false);
            replay = bool(o, "replay", false);
            npvr = bool(o, "npvr", false);
            restart = bool(o, "restart", false);
            mobile = bool(o, "mobile", false);
            schedule = o.getAsJsonArray("schedule");
        }

        String streamUrl() {
            return base + "stream/live/" + id + ".m3u8";
        }

        int genreMask() {
            int mask = 0;
            for (String g : channelGenres) if (genres.contains(g)) mask |= 1 << genres.indexOf(g);
            return mask;
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("number", number);
            o.addProperty("title", title);
            o.addProperty("genres", genreMask());
            o.addProperty("url", subscribed(this) ? streamUrl() : "");
            o.addProperty("stationid", langStationId);
            // the app's channel bits: 0x80 hidden, 0x800 replay, 0x2 nPVR, 0x200 restart
            o.addProperty("flags", flags | (hidden ? 0x80 : 0) | (replay ? 0x800 : 0) | (npvr ? 0x2 : 0) | (restart ? 0x200 : 0));
            return o;
        }
    }

    private final class Program {
        final Channel channel;
        final JsonObject template;
        final long start, end, flags;
        final String locId;
        final int episode;
        /** Number of the program in the whole schedule; its catch-up item's id is 4000000 + this
         *  (VOD ids are numbers: StopMarkerApi2 and VodRepositoryImpl parse them as ints). */
        int serial;

        Program(Channel channel, JsonObject template, long start, int episode) {
            this.channel = channel;
            this.template = template;
            this.start = start;
            this.end = start + num(template, "minutes", 30) * MINUTE;
            this.flags = template.has("flags") ? template.get("flags").getAsLong() : 0;
            this.episode = episode;
            this.locId = locId(channel, start, end, str(template, "title"));
        }

        int seriesId() {
            return num(template, "seriesId", 0);
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("locId", locId);
            o.addProperty("title", str(template, "title"));
            o.addProperty("description", str(template, "description"));
            o.addProperty("start", start);
            o.addProperty("end", end);
            o.addProperty("stationId", channel.stationId);
            o.addProperty("channelName", channel.title);
            o.addProperty("cover", "mmchan/covers/" + str(template, "title").replace(' ', '_') + ".png");
            o.addProperty("genres", str(template, "genre"));
            // the app's program bits: 0x10 replay (on a replay channel), 0x20 restart, 0x40 recordable
            o.addProperty("flags", flags | (channel.replay ? 0x10 : 0));
            o.addProperty("minimumAge", num(template, "minimumAge", 0));
            o.addProperty("seriesId", seriesId());
            o.addProperty("season", seriesId() == 0 ? 0 : 1);
            o.addProperty("episode", seriesId() == 0 ? 0 : episode);
            o.addProperty("airDate", start);
            o.add("credits", template.has("credits") ? template.get("credits").deepCopy() : new JsonArray());
            return o;
        }
    }

    /** A channel added to the line-up (the data file's form): the channel generation changes. */
    synchronized void addChannel(JsonObject o) {
        Channel c = new Channel(o);
        channels.add(c);
        buildSchedule(c);
        channelGen++;
    }

    /** Programs run back to back from eight days before the server's start to eight days after,
     *  cycling through the channel's schedule, the first one beginning at the last full hour. */
    private void buildSchedule(Channel c) {
        long hourStart = t0 - t0 % HOUR;
        long time = hourStart - 8 * DAY;
        long stop = hourStart + 8 * DAY;
        Map<String, Integer> episodeCount = new HashMap<>();
        int i = 0;
        while (time < stop) {
            JsonObject template = c.schedule.get(i % c.schedule.size()).getAsJsonObject();
            int episode = episodeCount.merge(str(template, "title"), 1, Integer::sum);
            Program p = new Program(c, template, time, episode);
            p.serial = programsByLocId.size();
            c.programs.add(p);
            programsByLocId.put(p.locId, p);
            time = p.end;
            i++;
        }
    }

    /** The locId layout that UProgram.crackLocId* reads: first long = lang station id (upper 32 bits,
     *  low 6 of them free) | start minutes since 2012 (bits 12..37) | duration minutes (bits 0..11),
     *  then a 16-byte program id; URL-safe Base64 without padding. */
    private static String locId(Channel c, long start, long end, String title) {
        long minutes = (start - LOCID_EPOCH) / MINUTE;
        long duration = (end - start) / MINUTE;
        long head = (c.langStationId << 32) | (minutes << 12) | (duration & 0xfff);
        ByteBuffer buf = ByteBuffer.allocate(24);
        buf.putLong(head);
        buf.put(md5(c.id + "/" + start + "/" + title));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(buf.array());
    }

    private Reply epg(Request r) {
        String format = r.q("f_format", "ei");
        switch (format) {
            case "cl": return Reply.json(channelList(r));
            case "sg": return Reply.json(stationGroups());
            case "cg": {
                JsonArray a = new JsonArray();
                for (String g : genres) a.add(g);
                return Reply.json(a);
            }
            case "se": return Reply.json(searchPrograms(r));
            case "pg": return Reply.json(guide(r));
            default: return Reply.json(programWindow(r));
        }
    }

    /** The positional layout that EpgDeserializer reads; bit i of word i>>5 stands for channel i. */
    private JsonArray channelList(Request r) {
        JsonArray list = new JsonArray();
        int words = channels.size() / 32 + 1;
        long[] live = new long[words], replay = new long[words], npvr = new long[words], restart = new long[words];
        long[] pick = new long[words], mobile = new long[words];
        Set<Integer> pickable = new LinkedHashSet<>();
        for (JsonElement e : data.getAsJsonArray("pickMix")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("available")) pickable.add(s.getAsInt());
        }
        for (int i = 0; i < channels.size(); i++) {
            Channel c = channels.get(i);
            list.add(c.json());
            long bit = 1L << (i & 31);
            int w = i >> 5;
            if (subscribed(c)) {
                live[w] |= bit;
                if (c.replay) replay[w] |= bit;
                if (c.npvr) npvr[w] |= bit;
                if (c.restart) restart[w] |= bit;
            }
            if (pickable.contains((int) c.stationId)) pick[w] |= bit;
            if (c.mobile) mobile[w] |= bit;
        }
        JsonObject info = new JsonObject();
        info.addProperty("chanGen", channelGen);
        info.addProperty("di", "");
        JsonArray head = new JsonArray();
        head.add(info);
        head.add(list);
        JsonArray answer = new JsonArray();
        answer.add(head);
        answer.add(words(live));
        answer.add(r.q("lng", "en"));
        JsonArray av = new JsonArray();
        av.add(words(live));
        av.add(words(replay));
        av.add(words(npvr));
        av.add(words(restart));
        answer.add(av);
        JsonArray community = new JsonArray();
        community.add(new JsonArray());
        community.add(words(replay));
        community.add(words(npvr));
        community.add(words(restart));
        answer.add(community);
        JsonArray pix = new JsonArray();
        pix.add(words(pick));
        answer.add(pix);
        JsonArray mdfa = new JsonArray();
        mdfa.add(words(mobile));
        answer.add(mdfa);
        return answer;
    }

    private static JsonArray words(long[] w) {
        JsonArray a = new JsonArray();
        for (long x : w) a.add(x);
        return a;
    }

    /** A channel is in the subscription unless it belongs only to a product the account lacks;
     *  a pick & mix offer adds the stations picked in it. */
    private boolean subscribed(Channel c) {
        if (c.hidden) return false;
        for (List<Integer> picked : pickedStations.values()) if (picked.contains((int) c.stationId)) return true;
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement s : p.getAsJsonArray("stations")) {
                if (s.getAsLong() == c.stationId && (p.get("offers").getAsLong() & userOffers()) == 0) return false;
            }
        }
        return true;
    }

    private JsonArray stationGroups() {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("stationGroups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", num(g, "id", 0));
            o.addProperty("n", str(g, "name"));
            o.addProperty("net", num(g, "npvrExpirationDays", 0) * DAY);
            JsonArray ss = new JsonArray();
            for (JsonElement s : g.getAsJsonArray("stations")) {
                Channel c = channelByStation(s.getAsLong());
                if (c != null) ss.add(c.langStationId);
            }
            o.add("ss", ss);
            if (g.has("flags")) o.addProperty("f", num(g, "flags", 0));
            a.add(o);
        }
        return a;
    }

    /**
     * EPG by channel and time window. Channels: "sids"/"sid"/"s"/"cid"/"id"/"ids" (comma lists of
     * channel ids, station ids or lang station ids; none = every visible channel). Window:
     * "st"/"f"/"from"/"start" to "et"/"t"/"to"/"end" (ms or seconds; default now to now + 3 h);
     * "lid"/"locid"/"l" (comma list) selects programs by locId; "n"/"MaxResults" limits per channel.
     */
    private JsonArray programWindow(Request r) {
        JsonArray a = new JsonArray();
        String series = r.q("sr");
        if (series != null) {
            for (Channel c : channels) {
                if (c.hidden) continue;
                for (Program p : c.programs) if (String.valueOf(p.seriesId()).equals(series)) a.add(p.json());
            }
            return a;
        }
        String lids = first(r, "lid", "locid", "l", "lids");
        if (lids != null) {
            for (String lid : lids.split(",")) {
                Program p = programsByLocId.get(lid.trim());
                if (p != null) a.add(p.json());
            }
            return a;
        }
        long now = System.currentTimeMillis();
        long from = parseTime(first(r, "fr", "st", "f", "from", "start"), now);
        long to = parseTime(first(r, "to", "et", "t", "end"), Math.max(from, now) + 3 * HOUR);
        // A negative bound (the EPG slider asks for -1 to -2) sets no limit on that side.
        if (from < 0) from = Long.MIN_VALUE;
        if (to < 0) to = Long.MAX_VALUE;
        if (to < from) to = from;
        int max = Integer.parseInt(r.q("n", r.q("MaxResults", "10000")));
        for (Channel c : selectedChannels(r)) {
            int n = 0;
            for (Program p : c.programs) {
                if (p.end > from && p.start <= to && n < max) {
                    a.add(p.json());
                    n++;
                }
            }
        }
        return a;
    }

    /** f_format=pg, as DataMapper.applyProgramJson reads it: [{"fr","to"}, {"<lang station id>": [program]}]. */
    private JsonArray guide(Request r) {
        JsonObject byStation = new JsonObject();
        for (JsonElement e : programWindow(r)) {
            String lsid = String.valueOf(channelByAny(e.getAsJsonObject().get("stationId").getAsString()).langStationId);
            if (!byStation.has(lsid)) byStation.add(lsid, new JsonArray());
            byStation.getAsJsonArray(lsid).add(e);
        }
        for (Channel c : selectedChannels(r)) if (!byStation.has(String.valueOf(c.langStationId))) byStation.add(String.valueOf(c.langStationId), new JsonArray());
        JsonObject window = new JsonObject();
        long now = System.currentTimeMillis();
        window.addProperty("fr", parseTime(first(r, "fr", "st", "f", "from", "start"), now));
        window.addProperty("to", parseTime(first(r, "to", "et", "t", "end"), now + 3 * HOUR));
        JsonArray a = new JsonArray();
        a.add(window);
        a.add(byStation);
        return a;
    }

    private List<Channel> selectedChannels(Request r) {
        String ids = first(r, "s", "sids", "sid", "cid", "id", "ids", "c");
        List<Channel> list = new ArrayList<>();
        if (ids == null) {
            for (Channel c : channels) if (!c.hidden) list.add(c);
            return list;
        }
        for (String id : ids.split("[,!]")) {
            Channel c = channelByAny(id.trim());
            if (c != null && !list.contains(c)) list.add(c);
        }
        return list;
    }

    /** f_format=se: coming programs (EPG.LookAhead days) whose title holds, or whose genre is, one
     *  of "q" ('!'-joined; the EpgByClass section sends its genres there),
     *  on the channels "c" (titles or ids, '!'-joined; all when empty) of the genres "t" (all when
     *  empty), only on favourite channels with fav=1. */
    private JsonArray searchPrograms(Request r) {
        JsonArray a = new JsonArray();
        List<String> terms = nonEmpty(r.q("q", "").split("!"));
        List<String> chans = nonEmpty(r.q("c", "").split("!"));
        List<String> types = nonEmpty(r.q("t", "").split("!"));
        boolean favOnly = "1".equals(r.q("fav"));
        long now = System.currentTimeMillis();
        long until = now + data.getAsJsonObject("parameters").get("EPG.LookAhead").getAsLong() * DAY;
        for (Channel c : channels) {
            if (c.hidden || favOnly && !favourites.containsKey(c.title)) continue;
            if (!chans.isEmpty() && !chans.contains(c.title) && !chans.contains(c.id) && !chans.contains(String.valueOf(c.langStationId))) continue;
            for (Program p : c.programs) {
                if (p.end <= now || p.start >= until) continue;
                if (!types.isEmpty() && !types.contains(str(p.template, "genre"))) continue;
                boolean hit = terms.isEmpty();
                for (String t : terms) hit |= matches(t, str(p.template, "title")) || t.equalsIgnoreCase(str(p.template, "genre"));
                if (hit) a.add(p.json());
            }
        }
        return a;
    }

    private static List<String> nonEmpty(String[] parts) {
        List<String> list = new ArrayList<>();
        for (String p : parts) if (!p.isBlank()) list.add(p.trim());
        return list;
    }

    private String genreParam(Request r, String... keys) {
        String v = first(r, keys);
        if (v == null) return null;
        try {
            int idx = Integer.parseInt(v);
            return idx >= 0 && idx < genres.size() ? genres.get(idx) : null;
        } catch (NumberFormatException e) {
            return v;
        }
    }

    /** Programs of a genre (all genres when none is named) running now or starting in the next
     *  "days" days (default 1), first by start time. */
    private JsonArray programsOfGenre(String genre, Request r) {
        long now = System.currentTimeMillis();
        long until = now + Integer.parseInt(r.q("days", "1")) * DAY;
        List<Program> found = new ArrayList<>();
        for (Channel c : channels) {
            if (c.hidden) continue;
            for (Program p : c.programs) {
                if (p.end > now && p.start < until && (genre == null || genre.equalsIgnoreCase(str(p.template, "genre")))) found.add(p);
            }
        }
        found.sort(Comparator.comparingLong(p -> p.start));
        JsonArray a = new JsonArray();
        for (Program p : found) a.add(p.json());
        return a;
    }

    /** [[{"channel": id}, program], ...]: the program on air now on each visible channel. */
    private JsonArray progSelection(int max) {
        JsonArray a = new JsonArray();
        long now = System.currentTimeMillis();
        for (Channel c : channels) {
            if (c.hidden) continue;
            Program p = programAt(c, now);
            if (p == null || a.size() >= max) continue;
            JsonArray pair = new JsonArray();
            JsonObject ch = new JsonObject();
            ch.addProperty("channel", c.id);
            pair.add(ch);
            pair.add(p.json());
            a.add(pair);
        }
        return a;
    }

    private Program programAt(Channel c, long time) {
        if (c == null) return null;
        for (Program p : c.programs) if (p.start <= time && time < p.end) return p;
        return null;
    }

    /** capi.aspx?z=morelike&im=e&i=<locId>&om=e|r[&g=groups]: programs of the same genre, coming
     *  ones (om=e) or replayable ones (om=r), grouped by title as DataMapper.parsePrograms reads
     *  them: [[{"title","cover"}, [{"locId"}...]], ...]. */
    private JsonArray programRecommendations(Request r) {
        Program source = programsByLocId.get(r.q("i", ""));
        JsonArray a = new JsonArray();
        if (source == null) return a;
        boolean replay = "r".equals(r.q("om"));
        Set<Long> stations = new LinkedHashSet<>();
        for (String g : r.q("g", "").split(",")) {
            for (JsonElement e : data.getAsJsonArray("stationGroups")) {
                if (!String.valueOf(num(e.getAsJsonObject(), "id", -1)).equals(g)) continue;
                for (JsonElement st : e.getAsJsonObject().getAsJsonArray("stations")) stations.add(st.getAsLong());
            }
        }
        long now = System.currentTimeMillis();
        Map<String, JsonArray> byTitle = new LinkedHashMap<>();
        for (Channel c : channels) {
            if (c.hidden || !stations.isEmpty() && !stations.contains(c.stationId)) continue;
            for (Program p : c.programs) {
                if (p == source || !str(p.template, "genre").equals(str(source.template, "genre"))) continue;
                if (replay ? !replayable(p) : p.start <= now || p.start > now + DAY) continue;
                JsonObject placeholder = new JsonObject();
                placeholder.addProperty("locId", p.locId);
                byTitle.computeIfAbsent(str(p.template, "title"), k -> new JsonArray()).add(placeholder);
            }
        }
        for (Map.Entry<String, JsonArray> e : byTitle.entrySet()) {
            JsonObject info = new JsonObject();
            info.addProperty("title", e.getKey());
            info.addProperty("cover", "mmchan/covers/" + e.getKey().replace(' ', '_') + ".png");
            JsonArray entry = new JsonArray();
            entry.add(info);
            entry.add(e.getValue());
            a.add(entry);
        }
        return a;
    }

    private List<Channel> channelsByWatchers() {
        List<Channel> list = new ArrayList<>();
        for (Channel c : channels) if (subscribed(c)) list.add(c);
        list.sort(Comparator.comparingInt((Channel c) -> -watchers.getOrDefault(c.id, 0)).thenComparingInt(c -> c.number));
        return list;
    }

    private JsonObject mostWatchedChannels() {
        JsonObject o = new JsonObject();
        o.addProperty("expires", System.currentTimeMillis() + 5 * MINUTE);
        JsonArray list = new JsonArray();
        for (Channel c : channelsByWatchers()) {
            JsonObject e = new JsonObject();
            JsonObject ch = new JsonObject();
            ch.addProperty("id", c.id);
            e.add("channel", ch);
            e.addProperty("watchers", watchers.getOrDefault(c.id, 0));
            list.add(e);
        }
        o.add("list", list);
        return o;
    }

    private JsonObject mostWatchedPrograms() {
        JsonObject o = new JsonObject();
        long now = System.currentTimeMillis();
        o.addProperty("expires", now + 5 * MINUTE);
        JsonArray list = new JsonArray();
        for (Channel c : channelsByWatchers()) {
            Program p = programAt(c, now);
            if (p == null) continue;
            JsonObject e = new JsonObject();
            e.addProperty("StationId", c.langStationId);
            JsonArray mw = new JsonArray();
            mw.add(p.json());
            e.add("MostWatched", mw);
            list.add(e);
        }
        o.add("list", list);
        return o;
    }

    /** capi.aspx?z=stationfeed&sids=<feed>: the lang station ids of the channels of a channel feed
     *  (data "channelFeeds"); for a channel instead, the starts and ends (in pairs) of its
     *  programs of today. */
    private JsonArray stationFeed(Request r) {
        JsonArray a = new JsonArray();
        String sids = r.q("sids", "");
        JsonObject feeds = data.getAsJsonObject("channelFeeds");
        if (feeds.has(sids)) {
            for (JsonElement e : feeds.getAsJsonArray(sids)) {
                Channel c = channelByAny(e.getAsString());
                if (c != null && !c.hidden) a.add(c.langStationId);
            }
            return a;
        }
        Channel c = channelByAny(sids);
        long dayStart = System.currentTimeMillis() / DAY * DAY;
        if (c != null) {
            for (Program p : c.programs) {
                if (p.end > dayStart && p.start < dayStart + DAY) {
                    a.add(p.start);
                    a.add(p.end);
                }
            }
        }
        return a;
    }

    /** capi.aspx?z=blackout: with "sids", [[windowStart, [[offset, duration], ...]]] of the station's
     *  blackouts (data "blackouts": programs of a title on a channel that may not be streamed)
     *  over the replay window and the next day; without, the list of all blackouts
     *  [{"sid","start","end"}]. */
    private JsonArray blackouts(Request r) {
        long now = System.currentTimeMillis();
        long window = data.getAsJsonObject("parameters").get("Wowza.ReplayWindow").getAsLong() * 1000;
        long start = now - window;
        String sids = first(r, "sids", "cb");
        JsonArray a = new JsonArray();
        for (Channel c : channels) {
            if (sids != null && c != channelByAny(sids)) continue;
            JsonArray intervals = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("blackouts")) {
                JsonObject b = e.getAsJsonObject();
                if (!str(b, "channel").equals(c.id)) continue;
                for (Program p : c.programs) {
                    if (!str(p.template, "title").equals(str(b, "title")) || p.start < start || p.start > now + DAY) continue;
                    if (sids != null) {
                        JsonArray iv = new JsonArray();
                        iv.add(p.start - start);
                        iv.add(p.end - p.start);
                        intervals.add(iv);
                    } else {
                        JsonObject o = new JsonObject();
                        o.addProperty("sid", c.langStationId);
                        o.addProperty("start", p.start);
                        o.addProperty("end", p.end);
                        a.add(o);
                    }
                }
            }
            if (sids != null) {
                JsonArray entry = new JsonArray();
                entry.add(start);
                entry.add(intervals);
                a.add(entry);
            }
        }
        if (sids != null && a.size() == 0) {
            // A station (or a VOD's callback id) without blackouts: the window with no intervals.
            JsonArray entry = new JsonArray();
            entry.add(start);
            entry.add(new JsonArray());
            a.add(entry);
        }
        return a;
    }

    // ================================================================ favourites, reminders, markers

    /** GET returns {"<channel title>": position}; "o"=add|remove with "t" = titles joined by '!'
     *  (as EpgRepository sends them) changes the list first. */
    private Reply favouritesCall(Request r) {
        String o = r.q("o");
        if (o != null) {
            for (String t : r.q("t", "").split("!")) {
                Channel c = channelByTitle(t);
                if (c == null) continue;
                if ("add".equals(o)) favourites.putIfAbsent(c.title, favourites.values().stream().mapToLong(Long::longValue).max().orElse(0) + 1);
                else if ("remove".equals(o)) favourites.remove(c.title);
            }
            userGen++;
        }
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, Long> e : favourites.entrySet()) answer.addProperty(e.getKey(), e.getValue());
        return Reply.json(answer);
    }

    private JsonObject remindersJson() {
        JsonObject o = new JsonObject();
        long lead = data.getAsJsonObject("parameters").get("Reminders.LeadTime").getAsLong() * MINUTE;
        for (Iterator<Map.Entry<String, Long>> it = reminders.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> e = it.next();
            Program p = programsByLocId.get(e.getKey());
            if (p == null || p.start < System.currentTimeMillis()) { it.remove(); continue; }
            JsonObject rem = new JsonObject();
            rem.add("program", p.json());
            rem.addProperty("channelName", p.channel.title);
            rem.addProperty("date", p.start - lead);
            o.add(e.getKey(), rem);
        }
        return o;
    }

    /** The push tokens that the devices registered (submittoken.aspx). */
    synchronized List<String> pushTokens() {
        List<String> tokens = new ArrayList<>();
        for (Device d : devices.values()) if (d.pushToken != null) tokens.add(d.pushToken);
        return tokens;
    }

    /** A favourite channel added or taken out elsewhere (another device, the operator's site):
     *  each device with a push token is sent "no=fave". */
    synchronized void favourite(String channelId, boolean on) {
        Channel c = channelById(channelId);
        if (on) favourites.putIfAbsent(c.title, favourites.values().stream().mapToLong(Long::longValue).max().orElse(0) + 1);
        else favourites.remove(c.title);
        userGen++;
        for (Device d : devices.values()) {
            if (d.pushToken != null) pushOutbox.computeIfAbsent(d.pushToken, k -> new ArrayList<>()).add(Map.of("no", "fave"));
        }
    }

    /** The push messages due to the device with the push token by the time: the notices sent to it,
     *  then a "p" message for each reminder whose time (the program's start less
     *  Reminders.LeadTime) has come, with the program's title, "ch" its channel, "l" its locId and
     *  "dt" its start; each is sent once. */
    synchronized List<Map<String, String>> pushes(String token, long until) {
        List<Map<String, String>> due = new ArrayList<>(pushOutbox.getOrDefault(token, List.of()));
        pushOutbox.remove(token);
        boolean known = false;
        for (Device d : devices.values()) known |= token.equals(d.pushToken);
        if (!known) return due;
        long lead = data.getAsJsonObject("parameters").get("Reminders.LeadTime").getAsLong() * MINUTE;
        for (Map.Entry<String, Long> e : reminders.entrySet()) {
            Program p = programsByLocId.get(e.getKey());
            if (p == null || p.start - lead > until || !remindersPushed.add(e.getKey())) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("p", str(p.template, "title"));
            m.put("ch", p.channel.title);
            m.put("l", p.locId);
            m.put("dt", String.valueOf(p.start));
            due.add(m);
        }
        return due;
    }

    /** POST capi.aspx?z=remind: the body names programs by locId as {"<locId>": on}, as
     *  {"locId"|"l": id, "enabled"|"e": on} or as an array of locIds (on); "l" + "e" may come in
     *  the query. Only programs that have not started can be reminded of. */
    private Reply remind(Request r) {
        Map<String, Boolean> changes = new LinkedHashMap<>();
        if (r.q("l") != null) changes.put(r.q("l"), !"0".equals(r.q("e", "1")) && !"false".equals(r.q("e", "1")));
        JsonElement body = r.json();
        if (body != null && body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) changes.put(e.getAsString(), true);
        } else if (body != null && body.isJsonObject()) {
            JsonObject b = body.getAsJsonObject();
            String lid = stringField(b, "locId", stringField(b, "l", null));
            if (lid != null) {
                JsonElement on = b.has("enabled") ? b.get("enabled") : b.get("e");
                changes.put(lid, on == null || truthy(on));
            } else {
                for (Map.Entry<String, JsonElement> e : b.entrySet()) changes.put(e.getKey(), truthy(e.getValue()));
            }
        }
        int done = 0;
        for (Map.Entry<String, Boolean> c : changes.entrySet()) {
            Program p = programsByLocId.get(c.getKey());
            if (p == null) continue;
            if (c.getValue() && p.start > System.currentTimeMillis()) reminders.put(p.locId, p.start);
            else if (!c.getValue()) reminders.remove(p.locId);
            else continue;
            done++;
        }
        if (done > 0) userGen++;
        return Reply.text(done > 0 ? "ok" : "error");
    }

    /** capi.aspx?z=markers: GET m=<vod> gives that VOD's marker, sid+st a recording's/replay's,
     *  neither all markers; POST {"id","position"}, {"sid","start","position"} or
     *  {"dvs":[ids],"drs":[{"sid","st"}]} sets or deletes them. */
    private Reply markers(Request r) {
        if ("POST".equals(r.method)) {
            JsonElement body = r.json();
            if (body == null || !body.isJsonObject()) return Reply.text("error");
            JsonObject b = body.getAsJsonObject();
            if (b.has("dvs") || b.has("drs")) {
                if (b.has("dvs")) for (JsonElement e : b.getAsJsonArray("dvs")) vodMarkers.remove(e.getAsString());
                if (b.has("drs")) {
                    for (JsonElement e : b.getAsJsonArray("drs")) {
                        JsonObject d = e.getAsJsonObject();
                        Channel c = channelByAny(stringField(d, "sid", ""));
                        if (c != null) recordingMarkers.remove(c.langStationId + ":" + d.get("st").getAsLong());
                    }
                }
            } else if (b.has("id")) {
                vodMarkers.put(stringField(b, "id", ""), new long[]{b.get("position").getAsLong(), System.currentTimeMillis()});
            } else if (b.has("sid")) {
                Channel c = channelByAny(stringField(b, "sid", ""));
                if (c == null) return Reply.text("error");
                long start = b.get("start").getAsLong();
                Program p = programAt(c, start);
                recordingMarkers.put(c.langStationId + ":" + start, new long[]{c.langStationId, start, b.get("position").getAsLong(), recorded(c.langStationId, start) ? 0 : 1, System.currentTimeMillis()});
                if (p != null && b.get("position").getAsLong() >= p.end - p.start) watchedRecordings.add(c.langStationId + ":" + start);
            } else {
                return Reply.text("error");
            }
            userGen++;
            return Reply.text("ok");
        }
        String m = r.q("m");
        if (m != null) return Reply.json(vodMarker(m));
        if (r.q("sid") != null && r.q("st") != null) {
            Channel c = channelByAny(r.q("sid"));
            long[] marker = c == null ? null : recordingMarkers.get(c.langStationId + ":" + parseTime(r.q("st"), 0));
            if (marker == null && c != null) marker = new long[]{c.langStationId, parseTime(r.q("st"), 0), 0, 0, 0};
            return Reply.json(marker == null ? new JsonObject() : recordingMarker(marker));
        }
        JsonObject o = new JsonObject();
        JsonArray vods = new JsonArray();
        for (String id : vodMarkers.keySet()) if (vodById(id) != null) vods.add(vodMarker(id));
        JsonArray recs = new JsonArray();
        for (long[] marker : recordingMarkers.values()) recs.add(recordingMarker(marker));
        o.add("vods", vods);
        o.add("recordingStopMarkers", recs);
        return Reply.json(o);
    }

    private JsonObject vodMarker(String id) {
        JsonObject o = new JsonObject();
        JsonObject v = vodById(id);
        o.addProperty("id", id);
        o.add("movie", v == null ? new JsonObject() : vodJson(v));
        long[] marker = vodMarkers.getOrDefault(id, new long[]{0, 0});
        o.addProperty("position", marker[0]);
        o.addProperty("creationDate", marker[1]);
        return o;
    }

    private JsonObject recordingMarker(long[] m) {
        JsonObject o = new JsonObject();
        Channel c = channelByAny(String.valueOf(m[0]));
        Program p = programAt(c, m[1]);
        o.addProperty("stationId", m[0]);
        o.addProperty("startTime", m[1]);
        o.addProperty("position", m[2]);
        o.addProperty("isReplay", m[3] != 0);
        o.addProperty("seriesId", p == null ? 0 : p.seriesId());
        o.addProperty("creationDate", m[4]);
        if (p != null) o.add("program", p.json());
        return o;
    }

    // ================================================================ nPVR

    /** capi.aspx?z=npvr, operation "o": get, settings, addset (st ms, sid, d s, s series id),
     *  remove (POST [{stationId,startTime}] or [{seriesId}]), removeepisodes (POST [series ids]),
     *  play (sid, st). */
    private Reply npvr(Request r) {
        String o = r.q("o", "get");
        switch (o) {
            case "settings": return Reply.json(recordingSettings());
            case "addset": return addRecording(r);
            case "remove": return removeRecordings(r);
            case "removeepisodes": {
                int removed = 0;
                JsonElement body = r.json();
                if (body != null && body.isJsonArray()) {
                    for (JsonElement e : body.getAsJsonArray()) removed += removeSeriesEpisodes(e.getAsInt());
                }
                npvrGen++;
                return Reply.json(new JsonPrimitive(removed));
            }
            case "play": {
                Channel c = channelByAny(r.q("sid", ""));
                long st = parseTime(r.q("st"), -1);
                if (c == null || !recorded(c.langStationId, st)) return Reply.json(mediaUrl("", "", "not found"));
                Program p = programAt(c, st);
                if (p != null && p.end > System.currentTimeMillis()) return Reply.json(mediaUrl("", "", "no content"));
                return Reply.json(mediaUrl(base + "stream/npvr/" + c.id + "-" + st + ".m3u8", c.id + "-" + st, ""));
            }
            default: return Reply.json(recordingsContainer());
        }
    }

    private JsonObject recordingSettings() {
        JsonObject s = data.getAsJsonObject("recordingSettings");
        JsonObject o = new JsonObject();
        o.addProperty("startOverlapInMilliseconds", num(s, "startOverlapMinutes", 0) * MINUTE);
        o.addProperty("endOverlapInMilliseconds", num(s, "endOverlapMinutes", 0) * MINUTE);
        o.addProperty("durationLimitInSeconds", num(s, "durationLimitHours", 0) * 3600L);
        o.addProperty("trickPlayEnabled", bool(s, "trickPlayEnabled", false));
        o.addProperty("seriesEnabled", bool(s, "seriesEnabled", false));
        return o;
    }

    private long recordedSeconds() {
        long total = 0;
        for (long[] rec : recordings) total += (rec[2] - rec[1]) / 1000;
        return total;
    }

    private Reply addRecording(Request r) {
        Channel c = channelByAny(r.q("sid", ""));
        long st = parseTime(r.q("st"), -1);
        int seriesId = Integer.parseInt(r.q("s", "0"));
        JsonObject answer = new JsonObject();
        Program p = programAt(c, st);
        if (c == null || p == null || !c.npvr || !subscribed(c) || (p.flags & 64) == 0) {
            answer.addProperty("program", 0);
            answer.addProperty("series", 0);
            return Reply.json(answer);
        }
        long limit = num(data.getAsJsonObject("recordingSettings"), "durationLimitHours", 0) * 3600L;
        int added = 0;
        if (!recorded(c.langStationId, p.start) && recordedSeconds() + (p.end - p.start) / 1000 <= limit) {
            recordings.add(new long[]{c.langStationId, p.start, p.end, p.seriesId()});
            added++;
        }
        int seriesAdded = 0;
        if (seriesId != 0 && seriesId == p.seriesId() && bool(data.getAsJsonObject("recordingSettings"), "seriesEnabled", false)) {
            if (seriesRecordings.put(seriesId, c.langStationId) == null) seriesAdded = 1;
            for (Program q : c.programs) {
                if (q.seriesId() == seriesId && q.start > p.start && !recorded(c.langStationId, q.start)
                        && recordedSeconds() + (q.end - q.start) / 1000 <= limit) {
                    recordings.add(new long[]{c.langStationId, q.start, q.end, seriesId});
                    added++;
                }
            }
        }
        recordings.sort(Comparator.comparingLong(x -> x[1]));
        npvrGen++;
        answer.addProperty("program", added);
        answer.addProperty("series", seriesAdded);
        return Reply.json(answer);
    }

    private Reply removeRecordings(Request r) {
        JsonElement body = r.json();
        int programs = 0, seriesCount = 0;
        if (body != null && body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject o = e.getAsJsonObject();
                if (o.has("seriesId")) {
                    if (seriesRecordings.remove(o.get("seriesId").getAsInt()) != null) seriesCount++;
                } else if (o.has("stationId") && o.has("startTime")) {
                    Channel c = channelByAny(o.get("stationId").getAsString());
                    long st = o.get("startTime").getAsLong();
                    if (c != null && recordings.removeIf(x -> x[0] == c.langStationId && x[1] == st)) programs++;
                }
            }
        }
        npvrGen++;
        JsonObject answer = new JsonObject();
        answer.addProperty("program", programs);
        answer.addProperty("series", seriesCount);
        return Reply.json(answer);
    }

    private int removeSeriesEpisodes(int seriesId) {
        int before = recordings.size();
        recordings.removeIf(x -> x[3] == seriesId);
        return before - recordings.size();
    }

    private boolean recorded(long langStationId, long start) {
        for (long[] x : recordings) if (x[0] == langStationId && x[1] == start) return true;
        return false;
    }

    private JsonObject recordingJson(long[] x) {
        Channel c = channelByAny(String.valueOf(x[0]));
        JsonObject o = new JsonObject();
        o.addProperty("stationId", x[0]);
        o.addProperty("startTime", x[1]);
        o.addProperty("endTime", x[2]);
        o.addProperty("seriesId", x[3]);
        o.addProperty("flag", watchedRecordings.contains(x[0] + ":" + x[1]) ? 2 : 0);
        o.addProperty("channelTitle", c == null ? "" : c.title);
        return o;
    }

    private JsonObject recordingsContainer() {
        JsonObject o = new JsonObject();
        JsonArray recs = new JsonArray();
        for (long[] x : recordings) recs.add(recordingJson(x));
        JsonArray ser = new JsonArray();
        for (Map.Entry<Integer, Long> s : seriesRecordings.entrySet()) {
            Channel c = channelByAny(String.valueOf(s.getValue()));
            JsonObject so = new JsonObject();
            int count = 0;
            boolean unwatched = false;
            String title = "";
            for (long[] x : recordings) {
                if (x[3] != s.getKey()) continue;
                count++;
                unwatched |= !watchedRecordings.contains(x[0] + ":" + x[1]);
                Program p = programAt(c, x[1]);
                if (p != null) title = str(p.template, "title");
            }
            so.addProperty("id", s.getKey());
            so.addProperty("stationId", s.getValue());
            so.addProperty("title", title);
            so.addProperty("cover", "");
            so.addProperty("episodesCount", count);
            so.addProperty("hasUnwatchedEpisodes", unwatched);
            ser.add(so);
        }
        o.add("recordings", recs);
        o.add("series", ser);
        o.addProperty("durationLimit", num(data.getAsJsonObject("recordingSettings"), "durationLimitHours", 0) * 3600L - recordedSeconds());
        o.addProperty("expirationTimeInMilliseconds", num(data.getAsJsonObject("recordingSettings"), "expirationDays", 0) * DAY);
        return o;
    }

    // ================================================================ LPVR (recordings on the set-top box)

    /** capi.aspx?z=stbcommand&t=..., as LpvrApi2 sends them ("s" = the chosen box's serial):
     *  lpvrrecordings {start?, end?, channelTitle?}, lpvrsearch {term}, lpvrrecurringrecordings,
     *  lpvrsettings, lpvrschedule {schedule, recording}, lpvrschedulerecurring {schedule,
     *  recurringRecording}, resolveconflict {conflictId, resolutionIdx}. The box has one tuner: a
     *  recording that overlaps one on another channel is a conflict, which resolution 0 settles by
     *  dropping the other recording(s) and keeping the new one. */
    private Reply lpvr(Request r) {
        String t = r.q("t", "");
        JsonObject lp = data.getAsJsonObject("lpvr");
        JsonObject answer = new JsonObject();
        answer.addProperty("succeeded", true);
        answer.addProperty("error", "");
        String box = r.q("s");
        if (box != null && (!devices.containsKey(box) || !"stb".equals(devices.get(box).type))) {
            answer.addProperty("succeeded", false);
            answer.addProperty("error", "unknown box");
            return Reply.json(answer);
        }
        JsonElement body = r.json();
        JsonObject b = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        long now = System.currentTimeMillis();
        switch (t) {
            case "lpvrrecordings":
            case "lpvrsearch": {
                long from = b.has("start") ? b.get("start").getAsLong() : Long.MIN_VALUE;
                long to = b.has("end") ? b.get("end").getAsLong() : Long.MAX_VALUE;
                String channelTitle = stringField(b, "channelTitle", null);
                String term = t.equals("lpvrsearch") ? stringField(b, "term", "") : null;
                JsonArray list = new JsonArray();
                for (JsonObject rec : lpvrRecordings) {
                    if (rec.get("end").getAsLong() <= from || rec.get("start").getAsLong() >= to) continue;
                    if (channelTitle != null && !channelTitle.equals(str(rec, "channelTitle"))) continue;
                    if (term != null && !matches(term, str(rec, "title"), str(rec, "description"))) continue;
                    JsonObject o = rec.deepCopy();
                    o.addProperty("isWatched", o.get("stopmarker").getAsLong() >= o.get("end").getAsLong() - o.get("start").getAsLong());
                    list.add(o);
                }
                answer.add("recordings", list);
                return Reply.json(answer);
            }
            case "lpvrrecurringrecordings": {
                JsonArray list = new JsonArray();
                for (JsonObject rec : lpvrRecurring) list.add(rec.deepCopy());
                answer.add("recurringRecordings", list);
                return Reply.json(answer);
            }
            case "lpvrsettings": {
                JsonObject s = new JsonObject();
                long total = lp.get("storageTotalMb").getAsLong();
                long used = lp.get("storageUsedMb").getAsLong();
                for (JsonObject rec : lpvrRecordings) if (rec.get("start").getAsLong() < now) used += (Math.min(now, rec.get("end").getAsLong()) - rec.get("start").getAsLong()) / MINUTE * 30;
                s.addProperty("supportsRecurringRecordings", bool(lp, "supportsRecurring", false));
                s.addProperty("storageStateType", used < total ? "READY" : "FULL");
                s.addProperty("storageLabel", str(lp, "storageLabel"));
                // The app reads both sizes in kilobytes (decimal, as Units formats them).
                s.addProperty("storageTotalSpace", total * 1000);
                s.addProperty("storageFreeSpace", Math.max(0, total - used) * 1000);
                answer.add("settings", s);
                return Reply.json(answer);
            }
            case "lpvrschedule": {
                JsonObject rec = b.has("recording") && b.get("recording").isJsonObject() ? b.getAsJsonObject("recording") : new JsonObject();
                Channel c = channelByTitle(str(rec, "channelTitle"));
                Program p = c == null ? null : programAt(c, rec.has("start") ? rec.get("start").getAsLong() : -1);
                if (!bool(b, "schedule", true)) {
                    boolean removed = lpvrRecordings.removeIf(x -> str(x, "channelTitle").equals(str(rec, "channelTitle")) && x.get("start").equals(rec.get("start")));
                    if (!removed) { answer.addProperty("succeeded", false); answer.addProperty("error", "notfound"); }
                    return Reply.json(answer);
                }
                if (p == null || p.end <= now) {
                    answer.addProperty("succeeded", false);
                    answer.addProperty("error", "notfound");
                    return Reply.json(answer);
                }
                if (lpvrRecordingOf(p) != null) {
                    answer.addProperty("succeeded", false);
                    answer.addProperty("error", "already scheduled");
                    return Reply.json(answer);
                }
                JsonObject item = lpvrRecordingJson(p, rec);
                List<JsonObject> clashes = new ArrayList<>();
                for (JsonObject x : lpvrRecordings) {
                    if (x.get("start").getAsLong() < p.end && p.start < x.get("end").getAsLong() && !str(x, "channelTitle").equals(p.channel.title)) clashes.add(x);
                }
                if (clashes.isEmpty()) {
                    lpvrRecordings.add(item);
                    lpvrRecordings.sort(Comparator.comparingLong(x -> x.get("start").getAsLong()));
                    return Reply.json(answer);
                }
                int id = ++lpvrConflictCount;
                lpvrConflicts.put(id, new Object[]{item, clashes});
                JsonObject conflict = new JsonObject();
                conflict.addProperty("id", id);
                JsonArray usages = new JsonArray();
                for (JsonObject x : clashes) {
                    JsonObject usage = new JsonObject();
                    usage.addProperty("purpose", "RECORDING");
                    usage.add("params", x.deepCopy());
                    usages.add(usage);
                }
                JsonObject resolution = new JsonObject();
                resolution.add("usages", usages);
                JsonArray resolutions = new JsonArray();
                resolutions.add(resolution);
                conflict.add("resolutions", resolutions);
                answer.addProperty("succeeded", false);
                answer.addProperty("error", "conflict");
                answer.add("conflict", conflict);
                return Reply.json(answer);
            }
            case "lpvrschedulerecurring": {
                JsonObject rec = b.has("recurringRecording") && b.get("recurringRecording").isJsonObject() ? b.getAsJsonObject("recurringRecording") : new JsonObject();
                Channel c = channelByTitle(str(rec, "channelTitle"));
                if (!bool(b, "schedule", true)) {
                    boolean removed = lpvrRecurring.removeIf(x -> str(x, "channelTitle").equals(str(rec, "channelTitle")) && x.get("initialTime").equals(rec.get("initialTime")));
                    if (!removed) { answer.addProperty("succeeded", false); answer.addProperty("error", "notfound"); }
                    return Reply.json(answer);
                }
                if (!bool(lp, "supportsRecurring", false)) {
                    answer.addProperty("succeeded", false);
                    answer.addProperty("error", "[NOT_SUPPORTED]");
                    return Reply.json(answer);
                }
                if (c == null || !rec.has("initialTime") || !rec.has("duration")) {
                    answer.addProperty("succeeded", false);
                    answer.addProperty("error", "notfound");
                    return Reply.json(answer);
                }
                JsonObject item = new JsonObject();
                item.addProperty("channelTitle", c.title);
                item.addProperty("initialTime", rec.get("initialTime").getAsLong());
                item.addProperty("duration", rec.get("duration").getAsLong());
                item.addProperty("interval", str(rec, "interval", "DAILY"));
                lpvrRecurring.add(item);
                return Reply.json(answer);
            }
            case "resolveconflict": {
                Object[] pending = lpvrConflicts.remove(b.has("conflictId") ? b.get("conflictId").getAsInt() : -1);
                if (pending == null || (b.has("resolutionIdx") ? b.get("resolutionIdx").getAsInt() : -1) != 0) {
                    answer.addProperty("succeeded", false);
                    answer.addProperty("error", "notfound");
                    return Reply.json(answer);
                }
                @SuppressWarnings("unchecked")
                List<JsonObject> clashes = (List<JsonObject>) pending[1];
                lpvrRecordings.removeAll(clashes);
                lpvrRecordings.add((JsonObject) pending[0]);
                lpvrRecordings.sort(Comparator.comparingLong(x -> x.get("start").getAsLong()));
                return Reply.json(answer);
            }
            default:
                answer.addProperty("succeeded", false);
                answer.addProperty("error", "unknown command");
                return Reply.json(answer);
        }
    }

    private JsonObject lpvrRecordingOf(Program p) {
        for (JsonObject x : lpvrRecordings) {
            if (str(x, "channelTitle").equals(p.channel.title) && x.get("start").getAsLong() == p.start) return x;
        }
        return null;
    }

    /** A box recording as LpvrRecordingDeserializer reads it; "thumb" is relative to the base URL. */
    private JsonObject lpvrRecordingJson(Program p, JsonObject sent) {
        JsonObject rec = new JsonObject();
        rec.addProperty("channelTitle", p.channel.title);
        rec.addProperty("start", p.start);
        rec.addProperty("end", p.end);
        rec.addProperty("description", str(p.template, "description"));
        String thumb = str(sent, "thumb");
        rec.addProperty("thumb", thumb.startsWith(base) ? thumb.substring(base.length()) : thumb);
        rec.addProperty("title", str(p.template, "title"));
        rec.addProperty("age", num(p.template, "minimumAge", 0));
        rec.addProperty("stopmarker", 0);
        rec.addProperty("isAdultChannel", (p.channel.flags & 256) != 0);
        rec.addProperty("isWatched", false);
        return rec;
    }

    // ================================================================ parental control

    /** r=1 reads the PIN ("-" in front = disabled); n=<new>[&p=<current>] sets it ("-" + PIN
     *  disables) when p is the current PIN, or when no PIN is set. */
    private Reply parentalPin(Request r) {
        if (r.q("n") != null) {
            String current = pin.replace("-", "");
            String given = r.q("p");
            if (!current.isEmpty() && (given == null || !given.replace("-", "").equals(current))) return Reply.text("wrong pin");
            pin = r.q("n");
            userGen++;
            return Reply.text("ok");
        }
        return Reply.text("\"" + pin + "\"");
    }

    private Reply pg(Request r) {
        String l = r.q("l");
        if (l != null) {
            int level = Integer.parseInt(l);
            boolean known = false;
            for (JsonElement e : data.getAsJsonArray("pgLevels")) known |= e.getAsInt() == level;
            if (!known) return Reply.text("invalid level");
            pgLevel = level;
            userGen++;
            return Reply.text("ok");
        }
        return Reply.text(String.valueOf(pgLevel));
    }

    // ================================================================ home page, products, pick & mix

    private JsonArray discovery() {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("discovery")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            if ("ChanFaves".equals(str(s, "type"))) {
                JsonArray ids = new JsonArray();
                for (String title : favourites.keySet()) {
                    Channel c = channelByTitle(title);
                    if (c != null) ids.add(c.id);
                }
                s.add("ids", ids);
            }
            a.add(s);
        }
        return a;
    }

    /** capi.aspx?z=brandingcfg&t=sg|vo: {"<station group id or owner id>": BrandingSettings} from
     *  data "branding"; a logo given as a name is served under mmchan/partners/. */
    private JsonObject branding(String type) {
        JsonObject o = new JsonObject();
        JsonObject all = data.has("branding") ? data.getAsJsonObject("branding") : new JsonObject();
        if (!all.has(type)) return o;
        for (Map.Entry<String, JsonElement> e : all.getAsJsonObject(type).entrySet()) {
            JsonObject b = e.getValue().getAsJsonObject().deepCopy();
            if (b.has("Logo") && !str(b, "Logo").isEmpty() && !str(b, "Logo").contains("/")) b.addProperty("Logo", base + "mmchan/partners/" + str(b, "Logo"));
            o.add(e.getKey(), b);
        }
        return o;
    }

    private JsonArray upgradeProducts(Request r) {
        long flag = Long.parseLong(r.q("of", "0"));
        Channel c = channelByAny(r.q("sid"));
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            long offers = p.get("offers").getAsLong();
            if ((offers & userOffers()) != 0) continue;
            boolean forStation = false;
            for (JsonElement s : p.getAsJsonArray("stations")) forStation |= c != null && s.getAsLong() == c.stationId;
            if (flag != 0 && (offers & flag) == 0 && !forStation) continue;
            if (flag == 0 && c != null && !forStation) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(p, "id"));
            o.addProperty("name", str(p, "name"));
            o.addProperty("desc", str(p, "desc"));
            o.addProperty("offers", offers);
            o.addProperty("price", num(p, "price", 0));
            o.addProperty("upsellable", bool(p, "upsellable", false));
            a.add(o);
        }
        return a;
    }

    /** capi.aspx?z=offermeta, as DataChecksImp reads it for the geoblock check: for a channel
     *  (sid = its lang station id, t=s) "[<offers without login>,<offers with login>]", for a movie
     *  (mid, t=m) one number: the offer bits that carry the item. A channel in no product is in the
     *  TV-everywhere offers; a movie without a deal tied to offers (rentals, catch-up) too. */
    private Reply offerMeta(Request r) {
        long everywhere = data.getAsJsonObject("parameters").get("TvEverywhere.Enable.OfferMask").getAsLong();
        if ("m".equals(r.q("t"))) {
            JsonObject v = vodById(r.q("mid"));
            if (v == null) return Reply.text(404, "no such video");
            long mask = 0;
            for (JsonElement d : deals(v)) mask |= d.getAsJsonObject().get("offers").getAsLong();
            return Reply.text(String.valueOf(mask == 0 ? everywhere : mask));
        }
        Channel c = channelByAny(r.q("sid"));
        if (c == null) return Reply.text(404, "no such channel");
        long mask = 0;
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement s : p.getAsJsonArray("stations")) if (s.getAsLong() == c.stationId) mask |= p.get("offers").getAsLong();
        }
        if (mask == 0) mask = everywhere;
        long free = data.getAsJsonObject("parameters").get("Offers.FreeOffersMask").getAsLong();
        return Reply.text("[" + (mask & free) + "," + mask + "]");
    }

    private JsonObject pickMixOffer(JsonObject offer) {
        long of = offer.get("of").getAsLong();
        List<Integer> picked = pickedStations.get(of);
        JsonObject o = new JsonObject();
        o.addProperty("name", str(offer, "name"));
        o.addProperty("desc", str(offer, "desc"));
        o.addProperty("number", num(offer, "number", 0));
        JsonArray p = new JsonArray();
        for (int s : picked) p.add(s);
        o.add("pickedstations", p);
        o.add("availablestations", offer.get("available").deepCopy());
        o.addProperty("of", of);
        java.time.ZonedDateTime month = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).withDayOfMonth(1).toLocalDate().atStartOfDay(java.time.ZoneOffset.UTC);
        boolean canPick = changesThisMonth(of) < num(offer, "changesPerMonth", 0);
        o.addProperty("canpick", canPick);
        JsonObject reason = new JsonObject();
        reason.addProperty("Nice", canPick ? "" : "No more changes this month");
        reason.addProperty("Strategy", 0);
        JsonArray timings = new JsonArray();
        timings.add(month.toInstant().toEpochMilli());
        timings.add(month.plusMonths(1).toInstant().toEpochMilli());
        reason.add("Data", timings);
        o.add("canpickreason", reason);
        return o;
    }

    private int changesThisMonth(long of) {
        long monthStart = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).withDayOfMonth(1).toLocalDate().atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
        int n = 0;
        for (long t : pickChanges.getOrDefault(of, List.of())) if (t >= monthStart) n++;
        return n;
    }

    private Reply pickMix(Request r) {
        String action = r.q("action", "list");
        JsonArray offers = data.getAsJsonArray("pickMix");
        if ("list".equals(action)) {
            JsonArray a = new JsonArray();
            for (JsonElement e : offers) a.add(pickMixOffer(e.getAsJsonObject()));
            return Reply.json(a);
        }
        if ("get".equals(action)) {
            for (JsonElement e : offers) {
                if (e.getAsJsonObject().get("of").getAsString().equals(r.q("of", ""))) return Reply.json(pickMixOffer(e.getAsJsonObject()));
            }
            return Reply.text(404, "no such offer");
        }
        JsonElement body = r.json();
        if (body == null || !body.isJsonObject()) return Reply.text("error: no offer");
        JsonObject b = body.getAsJsonObject();
        if (!str(account, "billingPin").equals(stringField(b, "billingpin", ""))) return Reply.text("error: wrong billing pin");
        for (JsonElement e : offers) {
            JsonObject offer = e.getAsJsonObject();
            if (offer.get("of").getAsLong() != (b.has("of") ? b.get("of").getAsLong() : -1)) continue;
            List<Integer> available = new ArrayList<>();
            for (JsonElement s : offer.getAsJsonArray("available")) available.add(s.getAsInt());
            List<Integer> chosen = new ArrayList<>();
            for (JsonElement s : b.getAsJsonArray("pickedstations")) chosen.add(s.getAsInt());
            if (chosen.size() > num(offer, "number", 0) || !available.containsAll(chosen)) return Reply.text("cannotpick: invalid choice");
            long of = offer.get("of").getAsLong();
            if (changesThisMonth(of) >= num(offer, "changesPerMonth", 0)) return Reply.text("cannotpick: no more changes this month");
            pickChanges.computeIfAbsent(of, k -> new ArrayList<>()).add(System.currentTimeMillis());
            pickedStations.put(of, chosen);
            channelGen++;
            offerVersion++;
            return Reply.text("ok");
        }
        return Reply.text("error: no such offer");
    }

    // ================================================================ VOD

    private JsonObject vodById(String id) {
        if (id == null) return null;
        if (movies.containsKey(id)) return movies.get(id);
        if (series.containsKey(id)) return series.get(id);
        if (episodes.containsKey(id)) return episodes.get(id);
        return catchupItems().get(id);
    }

    private JsonArray deals(JsonObject v) {
        JsonArray a = new JsonArray();
        JsonObject source = episodes.containsKey(str(v, "id")) ? episodeSeries.get(str(v, "id")) : v;
        if (!source.has("deals")) return a;
        for (JsonElement e : source.getAsJsonArray("deals")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("name", str(d, "name"));
            o.addProperty("price", num(d, "price", 0));
            o.addProperty("offers", num(d, "offers", 0));
            o.addProperty("start", t0 + num(source, "licenseStartDays", 0) * DAY);
            o.addProperty("end", source.has("licenseEndDays") ? t0 + num(source, "licenseEndDays", 0) * DAY : 0);
            a.add(o);
        }
        return a;
    }

    /** The Vod object that Vod.kt/VodDeserializer read, for a movie, series, episode or catch-up item. */
    private JsonObject vodJson(JsonObject v) {
        String id = str(v, "id");
        JsonObject s = episodeSeries.get(id);
        JsonObject season = episodeSeason.get(id);
        JsonObject owner = s != null ? s : v;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", str(v, "title"));
        o.addProperty("poster", base + "mmchan/covers/" + id + ".jpg");
        o.addProperty("owner", str(owner, "owner"));
        o.addProperty("description", str(v, "description").isEmpty() && s != null ? str(s, "description") : str(v, "description"));
        o.add("categories", owner.has("categories") ? owner.get("categories").deepCopy() : new JsonArray());
        o.add("deals", deals(v));
        o.addProperty("minimumage", num(owner, "minimumage", 0));
        o.addProperty("director", str(owner, "director"));
        o.add("actors", owner.has("actors") ? owner.get("actors").deepCopy() : new JsonArray());
        o.addProperty("duration", num(v, "duration", 0));
        o.addProperty("extid", "ext-" + id);
        o.addProperty("seasonid", season == null ? "" : str(season, "id"));
        o.addProperty("episode", str(v, "episode"));
        // Only an episode names its series: the app takes any item with a series id for an episode.
        o.addProperty("seriesid", s != null ? str(s, "id") : "");
        o.addProperty("seriesname", s != null ? str(s, "title") : series.containsKey(id) ? str(v, "title") : "");
        o.addProperty("seasonname", season == null ? "" : str(season, "name"));
        long rentalHours = 0;
        for (JsonElement d : deals(v)) rentalHours = Math.max(rentalHours, rentalHours(str(owner, "id"), str(d.getAsJsonObject(), "name")));
        o.addProperty("rentalduration", rentalHours == 0 ? "" : String.valueOf(rentalHours));
        Channel ch = channelById(str(v, "channel"));
        o.addProperty("channelname", ch == null ? "" : ch.title);
        o.add("countries", owner.has("countries") ? owner.get("countries").deepCopy() : new JsonArray());
        o.add("dubs", owner.has("dubs") ? owner.get("dubs").deepCopy() : new JsonArray());
        o.add("subs", owner.has("subs") ? owner.get("subs").deepCopy() : new JsonArray());
        long aired = v.has("airedDaysAgo") ? t0 - num(v, "airedDaysAgo", 0) * DAY : v.has("airdate") ? v.get("airdate").getAsLong() : 0;
        o.addProperty("airdate", aired);
        o.addProperty("offers", 0);
        o.addProperty("flags", num(owner, "flags", 0));
        o.addProperty("year", num(owner, "year", 0));
        o.addProperty("lstart", t0 + num(owner, "licenseStartDays", 0) * DAY);
        o.addProperty("licenseend", owner.has("licenseEndDays") ? t0 + num(owner, "licenseEndDays", 0) * DAY : 0);
        long edate = 0;
        if (series.containsKey(id)) {
            for (JsonElement se : v.getAsJsonArray("seasons")) {
                for (JsonElement ep : se.getAsJsonObject().getAsJsonArray("episodes")) {
                    edate = Math.max(edate, t0 - num(ep.getAsJsonObject(), "airedDaysAgo", 0) * DAY);
                }
            }
        }
        o.addProperty("edate", edate);
        return o;
    }

    private long rentalHours(String vodId, String dealName) {
        JsonObject v = vodById(vodId);
        if (v == null || !v.has("deals")) return 0;
        for (JsonElement d : v.getAsJsonArray("deals")) {
            if (str(d.getAsJsonObject(), "name").equals(dealName)) return num(d.getAsJsonObject(), "rentalHours", 0);
        }
        return 0;
    }

    /** Past programs of the last seven days on replay channels, offered by the catch-up owner(s). */
    private Map<String, JsonObject> catchupItems() {
        Map<String, JsonObject> items = new LinkedHashMap<>();
        for (JsonObject m : movies.values()) if (isCatchupOwner(str(m, "owner"))) items.put(str(m, "id"), m);
        String owner = null;
        for (JsonObject o : owners.values()) if (isCatchupOwner(str(o, "id"))) owner = str(o, "id");
        if (owner == null) return items;
        long now = System.currentTimeMillis();
        for (Channel c : channels) {
            if (!c.replay || !subscribed(c)) continue;
            for (Program p : c.programs) {
                if (p.end > now || p.start < now - 7 * DAY) continue;
                JsonObject v = new JsonObject();
                String id = String.valueOf(4_000_000 + p.serial);
                v.addProperty("id", id);
                v.addProperty("title", str(p.template, "title"));
                v.addProperty("owner", owner);
                v.addProperty("description", str(p.template, "description"));
                JsonArray cats = new JsonArray();
                cats.add(str(p.template, "genre"));
                v.add("categories", cats);
                v.addProperty("duration", (p.end - p.start) / MINUTE);
                v.addProperty("channel", c.id);
                v.addProperty("airdate", p.start);
                v.addProperty("minimumage", num(p.template, "minimumAge", 0));
                v.addProperty("licenseStartDays", 0);
                items.put(id, v);
            }
        }
        return items;
    }

    private boolean isCatchupOwner(String ownerId) {
        JsonObject o = owners.get(ownerId);
        return o != null && (o.get("flags").getAsLong() & 2) != 0;
    }

    private List<String> ownerParam(Request r) {
        String os = r.q("os");
        List<String> list = new ArrayList<>();
        if (os == null || os.isEmpty()) list.addAll(owners.keySet());
        else for (String s : os.split(",")) if (!s.isBlank()) list.add(s.trim());
        return list;
    }

    /** The item ids of the feed with this id, or null if no feed has it. */
    private List<String> feedItems(String feedId) {
        for (JsonElement e : data.getAsJsonArray("feeds")) {
            if (str(e.getAsJsonObject(), "id").equals(feedId)) return strings(e.getAsJsonObject().getAsJsonArray("items"));
        }
        return null;
    }

    /** Movies (and catch-up items) of the named owners, optionally of category "c", newest licence first. */
    private List<JsonObject> moviesOf(List<String> ownerIds, String category) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : movies.values()) if (ownerIds.contains(str(m, "owner"))) list.add(m);
        for (JsonObject m : catchupItems().values()) if (!movies.containsKey(str(m, "id")) && ownerIds.contains(str(m, "owner"))) list.add(m);
        if (category != null) list.removeIf(m -> !contains(m.getAsJsonArray("categories"), category));
        return list;
    }

    private List<JsonObject> seriesOf(List<String> ownerIds, String category) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : series.values()) {
            if (ownerIds.contains(str(s, "owner")) && (category == null || contains(s.getAsJsonArray("categories"), category))) list.add(s);
        }
        return list;
    }

    private JsonArray vodArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject v : items) a.add(vodJson(v));
        return a;
    }

    /** "f"/"t" page the list (indexes from, to exclusive) when both are small numbers. */
    private List<JsonObject> page(List<JsonObject> items, Request r) {
        try {
            int from = Integer.parseInt(r.q("f", "0"));
            int to = Integer.parseInt(r.q("t", String.valueOf(items.size())));
            if (r.q("t") == null) return items;
            return items.subList(Math.min(from, items.size()), Math.max(Math.min(to, items.size()), Math.min(from, items.size())));
        } catch (NumberFormatException e) {
            return items;
        }
    }

    private JsonArray category(String name, List<String> ownerIds) {
        JsonArray c = new JsonArray();
        int eps = 0;
        for (JsonObject s : seriesOf(ownerIds, name)) {
            for (JsonElement se : s.getAsJsonArray("seasons")) eps += se.getAsJsonObject().getAsJsonArray("episodes").size();
        }
        c.add(name);
        c.add(moviesOf(ownerIds, name).size());
        c.add(seriesOf(ownerIds, name).size());
        c.add(eps);
        return c;
    }

    private Set<String> categoryNames(List<String> ownerIds) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject m : moviesOf(ownerIds, null)) for (JsonElement c : m.getAsJsonArray("categories")) names.add(c.getAsString());
        for (JsonObject s : seriesOf(ownerIds, null)) for (JsonElement c : s.getAsJsonArray("categories")) names.add(c.getAsString());
        return names;
    }

    private Reply vod(String z, Request r) {
        List<String> os = ownerParam(r);
        String c = r.q("c");
        switch (z) {
            case "owners": {
                JsonArray a = new JsonArray();
                for (JsonObject o : owners.values()) {
                    // As the catalogue marks owners: 0x80 with videos, 0x10 with series.
                    JsonObject copy = o.deepCopy();
                    List<String> self = List.of(str(o, "id"));
                    copy.addProperty("flags", num(o, "flags", 0) | (moviesOf(self, null).isEmpty() ? 0 : 0x80) | (seriesOf(self, null).isEmpty() ? 0 : 0x10));
                    a.add(copy);
                }
                return Reply.json(a);
            }
            case "feeds": {
                JsonArray a = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("feeds")) {
                    JsonObject f = e.getAsJsonObject();
                    JsonArray row = new JsonArray();
                    row.add(str(f, "id"));
                    row.add(str(f, "name"));
                    row.add(num(f, "flag", 0));
                    row.add(String.join(",", strings(f.getAsJsonArray("owners"))));
                    row.add(f.get("ownerTypes").isJsonNull() ? f.get("ownerTypes") : f.get("ownerTypes").deepCopy());
                    a.add(row);
                }
                return Reply.json(a);
            }
            case "moviesByFeedName": {
                JsonObject container = new JsonObject();
                JsonArray ms = new JsonArray(), ss = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("feeds")) {
                    JsonObject f = e.getAsJsonObject();
                    if (!str(f, "id").equals(r.q("f")) && !str(f, "name").equals(r.q("f"))) continue;
                    for (String id : strings(f.getAsJsonArray("items"))) {
                        if (movies.containsKey(id)) ms.add(vodJson(movies.get(id)));
                        if (series.containsKey(id)) ss.add(vodJson(series.get(id)));
                    }
                }
                container.add("movies", ms);
                container.add("series", ss);
                return Reply.json(container);
            }
            case "catcounts": {
                JsonArray a = new JsonArray();
                for (String owner : os) {
                    JsonArray list = new JsonArray();
                    for (String name : categoryNames(List.of(owner))) list.add(category(name, List.of(owner)));
                    a.add(list);
                }
                return Reply.json(a);
            }
            case "vodgroups": {
                JsonArray a = new JsonArray();
                for (String name : categoryNames(os)) a.add(category(name, os));
                return Reply.json(a);
            }
            case "vodgroupitems": {
                String group = r.q("g", c);
                JsonObject container = new JsonObject();
                container.add("movies", vodArray(moviesOf(os, group)));
                container.add("series", vodArray(seriesOf(os, group)));
                return Reply.json(container);
            }
            case "movies4cat":
            case "allvideos": {
                // A feed's id as the category (c) asks for the feed's movies.
                List<String> feedItems = feedItems(c);
                List<JsonObject> list = moviesOf(os, feedItems == null ? c : null);
                if (feedItems != null) list.removeIf(m -> !feedItems.contains(str(m, "id")));
                list.sort(Comparator.comparingLong((JsonObject m) -> -num(m, "licenseStartDays", 0)).thenComparing(m -> str(m, "title")));
                return Reply.json(vodArray(page(list, r)));
            }
            case "series4cat": {
                // As movies4cat: a feed's id as the category (c) asks for the feed's series.
                List<String> feedItems = feedItems(c);
                List<JsonObject> list = seriesOf(os, feedItems == null ? c : null);
                if (feedItems != null) list.removeIf(s -> !feedItems.contains(str(s, "id")));
                return Reply.json(vodArray(list));
            }
            case "vodseries": {
                JsonArray a = new JsonArray();
                for (String owner : os) a.add(vodArray(seriesOf(List.of(owner), c)));
                return Reply.json(a);
            }
            case "moviedetails":
            case "seriesdetails": {
                JsonObject v = vodById(r.q("m", r.q("id")));
                return v == null ? Reply.text(404, "no such video") : Reply.json(vodJson(v));
            }
            case "moviesforseries": {
                JsonObject s = series.get(r.q("s", ""));
                JsonArray a = new JsonArray();
                if (s != null) for (JsonElement se : s.getAsJsonArray("seasons")) for (JsonElement ep : se.getAsJsonObject().getAsJsonArray("episodes")) a.add(vodJson(ep.getAsJsonObject()));
                return Reply.json(a);
            }
            case "seasonsforseries": {
                JsonObject s = series.get(r.q("s", ""));
                JsonArray a = new JsonArray();
                if (s != null) {
                    for (JsonElement se : s.getAsJsonArray("seasons")) {
                        JsonArray pair = new JsonArray();
                        pair.add(str(se.getAsJsonObject(), "id"));
                        pair.add(str(se.getAsJsonObject(), "name"));
                        a.add(pair);
                    }
                }
                return Reply.json(a);
            }
            case "episodesforseason": {
                JsonArray a = new JsonArray();
                JsonObject s = series.get(r.q("sz", ""));
                if (s != null) {
                    for (JsonElement se : s.getAsJsonArray("seasons")) {
                        if (!str(se.getAsJsonObject(), "id").equals(r.q("s"))) continue;
                        for (JsonElement ep : se.getAsJsonObject().getAsJsonArray("episodes")) a.add(vodJson(ep.getAsJsonObject()));
                    }
                }
                return Reply.json(a);
            }
            case "morelike": {
                if ("e".equals(r.q("im"))) return Reply.json(programRecommendations(r));
                JsonObject v = vodById(r.q("i", ""));
                JsonArray a = new JsonArray();
                if (v != null) {
                    for (JsonObject m : movies.values()) {
                        if (m == v || !isCatchupOwner(str(v, "owner")) && isCatchupOwner(str(m, "owner"))) continue;
                        for (JsonElement cat : v.getAsJsonArray("categories")) {
                            if (contains(m.getAsJsonArray("categories"), cat.getAsString()) || str(m, "director").equals(str(v, "director")) && !str(v, "director").isEmpty()) {
                                a.add(vodJson(m));
                                break;
                            }
                        }
                    }
                }
                return Reply.json(a);
            }
            case "videosByField": {
                // VodQuery.Field: f = actor, director or genre; c = the value; os = the owners.
                String field = r.q("f", "");
                if (field.equals("actor")) field = "actors";
                if (field.equals("genre")) field = "categories";
                String value = r.q("c", "");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject m : movies.values()) {
                    if (!os.contains(str(m, "owner"))) continue;
                    JsonElement f = m.get(field);
                    if (f == null) f = m.get(field.toLowerCase(Locale.ROOT));
                    if (f != null && (f.isJsonArray() ? contains(f.getAsJsonArray(), value) : f.getAsString().equalsIgnoreCase(value))) found.add(m);
                }
                return Reply.json(vodArray(found));
            }
            case "vodfavourites": return vodFavourites(r);
            case "catchupchannels": {
                // One list of channel names per owner of os, in that order (CatchupsPresenter
                // pairs them by index; the names are the items' channelname).
                JsonArray a = new JsonArray();
                for (String owner : os) {
                    JsonArray names = new JsonArray();
                    Set<String> seen = new LinkedHashSet<>();
                    for (JsonObject item : catchupItems().values()) {
                        Channel ch = channelById(str(item, "channel"));
                        if (ch != null && owner.equals(str(item, "owner")) && seen.add(ch.id)) names.add(ch.title);
                    }
                    a.add(names);
                }
                return Reply.json(a);
            }
            case "catchupdays": {
                // Local days (the app's time zone) from "f" to "t" (ms; default the last week).
                JsonArray a = new JsonArray();
                java.time.ZoneId zone = java.time.ZoneId.systemDefault();
                long now = System.currentTimeMillis();
                java.time.LocalDate first = java.time.Instant.ofEpochMilli(parseTime(r.q("f"), now - 6 * DAY)).atZone(zone).toLocalDate();
                java.time.LocalDate last = java.time.Instant.ofEpochMilli(parseTime(r.q("t"), now)).atZone(zone).toLocalDate();
                for (java.time.LocalDate date = last; !date.isBefore(first); date = date.minusDays(1)) {
                    long day = date.atStartOfDay(zone).toInstant().toEpochMilli();
                    int count = catchupForDay(os, c, day).size();
                    JsonObject o = new JsonObject();
                    o.addProperty("date", day);
                    o.addProperty("count", count);
                    a.add(o);
                }
                return Reply.json(a);
            }
            case "catchupforday": {
                String d = first(r, "d", "day");
                java.time.ZoneId zone = java.time.ZoneId.systemDefault();
                long now = System.currentTimeMillis();
                long time = d != null && d.matches("\\d{1,2}") ? now - Integer.parseInt(d) * DAY : parseTime(d, now);
                long day = java.time.Instant.ofEpochMilli(time).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli();
                return Reply.json(vodArray(catchupForDay(os, c, day)));
            }
            default:
                return Reply.text(404, "unknown zone: " + z);
        }
    }

    private List<JsonObject> catchupForDay(List<String> os, String channelId, long day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : catchupItems().values()) {
            long aired = item.has("airdate") ? item.get("airdate").getAsLong() : t0 - num(item, "airedDaysAgo", 0) * DAY;
            if (!os.contains(str(item, "owner")) || aired < day || aired >= day + DAY) continue;
            if (channelId != null && !channelId.equals(str(item, "channel"))) continue;
            list.add(item);
        }
        return list;
    }

    /** GET lists the favourite movies and series; POST {"id"|"ids", "remove", "series"} changes them. */
    private Reply vodFavourites(Request r) {
        if ("POST".equals(r.method)) {
            JsonElement body = r.json();
            if (body != null && body.isJsonObject()) {
                JsonObject b = body.getAsJsonObject();
                List<String> ids = new ArrayList<>();
                if (b.has("ids")) ids.addAll(strings(b.getAsJsonArray("ids")));
                if (b.has("id")) ids.add(b.get("id").getAsString());
                Set<String> target = bool(b, "series", false) ? favouriteSeries : favouriteMovies;
                for (String id : ids) {
                    if (vodById(id) == null) continue;
                    if (bool(b, "remove", false)) target.remove(id); else target.add(id);
                }
                userGen++;
            }
        }
        JsonObject o = new JsonObject();
        JsonArray ms = new JsonArray(), ss = new JsonArray();
        List<String> os = ownerParam(r);
        for (String id : favouriteMovies) { JsonObject v = vodById(id); if (v != null && os.contains(ownerOf(v))) ms.add(vodJson(v)); }
        for (String id : favouriteSeries) { JsonObject v = vodById(id); if (v != null && os.contains(ownerOf(v))) ss.add(vodJson(v)); }
        o.add("movies", ms);
        o.add("series", ss);
        return Reply.json(o);
    }

    private String ownerOf(JsonObject v) {
        JsonObject s = episodeSeries.get(str(v, "id"));
        return str(s != null ? s : v, "owner");
    }

    /** A VOD can be played when it is free (no deal or a free deal the account's offers cover) or rented. */
    private boolean canWatch(String id, JsonObject v) {
        JsonObject rental = rentals.get(id);
        if (rental != null && rental.get("expiration").getAsLong() > System.currentTimeMillis()) return true;
        JsonObject s = episodeSeries.get(id);
        if (s != null) {
            JsonObject seriesRental = rentals.get(str(s, "id"));
            if (seriesRental != null && seriesRental.get("expiration").getAsLong() > System.currentTimeMillis()) return true;
        }
        JsonArray deals = deals(v);
        if (deals.size() == 0) return true;
        for (JsonElement d : deals) {
            JsonObject deal = d.getAsJsonObject();
            long offers = deal.get("offers").getAsLong();
            if (deal.get("price").getAsInt() == 0 && (offers == 0 || (offers & userOffers()) != 0)) return true;
        }
        return false;
    }

    /** capi.aspx?z=rent&id=<vod>&dn=<deal>: rents on the operator's bill for the deal's hours. */
    private Reply rent(Request r) {
        String id = r.q("id", "");
        JsonObject v = vodById(id);
        if (v == null || !v.has("deals")) return Reply.text("error: no such video");
        String dealName = r.q("dn");
        for (JsonElement d : v.getAsJsonArray("deals")) {
            JsonObject deal = d.getAsJsonObject();
            if (dealName != null && !str(deal, "name").equals(dealName)) continue;
            if (num(deal, "price", 0) == 0) return Reply.text("error: free");
            JsonObject held = rentals.get(id);
            if (held != null && held.get("expiration").getAsLong() > System.currentTimeMillis()) return Reply.text("error: already rented");
            JsonObject rental = new JsonObject();
            rental.addProperty("expiration", System.currentTimeMillis() + num(deal, "rentalHours", 24) * HOUR);
            rental.addProperty("deal", str(deal, "name"));
            rentals.put(id, rental);
            userGen++;
            // RentResult reads {"validUntil": ms}; any other answer is an error text.
            JsonObject answer = new JsonObject();
            answer.addProperty("validUntil", rental.get("expiration").getAsLong());
            return Reply.json(answer);
        }
        return Reply.text("error: no such deal");
    }

    private JsonArray rentalsJson() {
        JsonArray a = new JsonArray();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonObject> e : rentals.entrySet()) {
            if (e.getValue().get("expiration").getAsLong() <= now) continue;
            JsonObject o = new JsonObject();
            o.add("movie", vodJson(vodById(e.getKey())));
            o.addProperty("expiration", e.getValue().get("expiration").getAsLong());
            o.addProperty("deal", str(e.getValue(), "deal"));
            a.add(o);
        }
        return a;
    }

    /** GET m=<id> (t=avg: the average, else this account's last rating; the data's default when
     *  none); POST {"<id>": value} adds a rating. Values are on the app's 0..10 scale (it halves them). */
    private Reply rate(Request r) {
        if ("POST".equals(r.method)) {
            JsonElement body = r.json();
            if (body == null || !body.isJsonObject()) return Reply.text("error");
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                if (vodById(e.getKey()) == null) return Reply.text("error");
                ratings.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(e.getValue().getAsDouble());
            }
            // AmountSourceImpl takes only "ok" with its quotes as success.
            return Reply.text("\"ok\"");
        }
        List<Double> list = ratings.getOrDefault(r.q("m", ""), List.of());
        double value;
        if (list.isEmpty()) value = "avg".equals(r.q("t")) ? data.get("rateDefault").getAsDouble() : 0;
        else if ("avg".equals(r.q("t"))) value = list.stream().mapToDouble(Double::doubleValue).average().orElse(0);
        else value = list.get(list.size() - 1);
        return Reply.text(String.valueOf(value));
    }

    // ================================================================ search

    /** capi.aspx?z=search2: Expression over channel titles, program titles and descriptions (now
     *  and the next two days; past ones within the replay window as replays), VOD titles,
     *  descriptions, directors and actors, and recordings; "b" names the sources, MaxResults caps each. */
    private JsonObject search(Request r) {
        String expression = r.q("Expression", r.q("q", ""));
        Set<String> sources = new LinkedHashSet<>(Arrays.asList(r.q("b", "EPG,CL,VL,VS,NPVR,RTV").split(",")));
        int max = Integer.parseInt(r.q("MaxResults", "50"));
        JsonObject o = new JsonObject();
        JsonArray chans = new JsonArray(), progs = new JsonArray(), replays = new JsonArray(), vods = new JsonArray(),
                ser = new JsonArray(), catchups = new JsonArray(), recs = new JsonArray();
        long now = System.currentTimeMillis();
        if (!expression.isEmpty()) {
            for (Channel c : channels) {
                if (c.hidden) continue;
                if (sources.contains("CL") && matches(expression, c.title) && chans.size() < max) chans.add(c.json());
                for (Program p : c.programs) {
                    if (!matches(expression, str(p.template, "title"), str(p.template, "description"))) continue;
                    if (sources.contains("EPG") && p.end > now && p.start < now + 2 * DAY && progs.size() < max) progs.add(p.json());
                    if (sources.contains("RTV") && replayable(p) && replays.size() < max) replays.add(p.json());
                }
            }
            // "vo" / "co" (comma lists) limit the VOD and the catch-up owners; without either, all.
            List<String> vo = r.q("vo") == null ? null : nonEmpty(r.q("vo").split(","));
            List<String> co = r.q("co") == null ? null : nonEmpty(r.q("co").split(","));
            boolean anyCatchup = co == null && vo == null;
            for (JsonObject m : movies.values()) {
                if (!matches(expression, str(m, "title"), str(m, "description"), str(m, "director"), String.join(" ", strings(m.getAsJsonArray("actors"))))) continue;
                if (isCatchupOwner(str(m, "owner"))) { if ((anyCatchup || co != null && co.contains(str(m, "owner"))) && catchups.size() < max / 2) catchups.add(vodJson(m)); }
                else if (sources.contains("VL") && (vo == null || vo.contains(str(m, "owner"))) && vods.size() < max) vods.add(vodJson(m));
            }
            for (JsonObject item : catchupItems().values()) {
                if (!anyCatchup && (co == null || !co.contains(str(item, "owner")))) continue;
                if (!movies.containsKey(str(item, "id")) && matches(expression, str(item, "title")) && catchups.size() < max / 2) catchups.add(vodJson(item));
            }
            for (JsonObject s : series.values()) {
                if (sources.contains("VS") && (vo == null || vo.contains(str(s, "owner"))) && matches(expression, str(s, "title"), str(s, "description")) && ser.size() < max) ser.add(vodJson(s));
            }
            if (sources.contains("NPVR")) {
                for (long[] x : recordings) {
                    Program p = programAt(channelByAny(String.valueOf(x[0])), x[1]);
                    if (p != null && matches(expression, str(p.template, "title")) && recs.size() < max) recs.add(recordingJson(x));
                }
            }
        }
        // SearchResultDeserializer: catch-up owners' items come in "VL" and are told apart by owner.
        for (JsonElement c : catchups) if (sources.contains("VL")) vods.add(c);
        o.add("CL", chans);
        o.add("EPG", progs);
        o.add("VL", vods);
        o.add("VS", ser);
        o.add("NPVR", recs);
        o.add("RTV", replays);
        return o;
    }

    // ================================================================ helpers

    private static final class Device {
        final String serial;
        String name, model, type, id, secret, pushToken, announcedUrl, cook;
        SetTopBox box;
        long lastActivity;

        Device(String serial, String name, String model, String type) {
            this.serial = serial;
            this.name = name;
            this.model = model;
            this.type = type;
        }
    }

    private Channel channelById(String id) {
        for (Channel c : channels) if (c.id.equals(id)) return c;
        return null;
    }

    private Channel channelByTitle(String title) {
        for (Channel c : channels) if (c.title.equals(title)) return c;
        return null;
    }

    private Channel channelByStation(long stationId) {
        for (Channel c : channels) if (c.stationId == stationId || c.langStationId == stationId) return c;
        return null;
    }

    /** A channel named by its id, its station id or its lang station id. */
    private Channel channelByAny(String id) {
        if (id == null || id.isEmpty()) return null;
        Channel c = channelById(id);
        if (c != null) return c;
        try {
            return channelByStation(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String first(Request r, String... keys) {
        for (String k : keys) {
            String v = r.q(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    /** Milliseconds, or seconds when the number is below 10^11. */
    private static long parseTime(String v, long def) {
        if (v == null || v.isEmpty()) return def;
        try {
            long t = Long.parseLong(v.trim());
            return t < 100_000_000_000L ? t * 1000 : t;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean matches(String expression, String... texts) {
        String e = expression.toLowerCase(Locale.ROOT).trim();
        for (String t : texts) if (t != null && t.toLowerCase(Locale.ROOT).contains(e)) return true;
        return false;
    }

    private static boolean truthy(JsonElement e) {
        if (e == null || e.isJsonNull()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsDouble() > 0;
        return !p.getAsString().isEmpty() && !"0".equals(p.getAsString()) && !"false".equals(p.getAsString());
    }

    private static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (e.getAsString().equalsIgnoreCase(value)) return true;
        return false;
    }

    private static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        if (a != null) for (JsonElement e : a) list.add(e.getAsString());
        return list;
    }

    private static String str(JsonObject o, String key) {
        return str(o, key, "");
    }

    private static String str(JsonObject o, String key, String def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private static String stringField(JsonElement e, String key, String def) {
        return e != null && e.isJsonObject() ? str(e.getAsJsonObject(), key, def) : def;
    }

    private static int num(JsonObject o, String key, int def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
    }

    private static boolean bool(JsonObject o, String key, boolean def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBoolean() : def;
    }

    private static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex MD5, as PairingRepository sends the password. */
    static String md5Hex(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5(s)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
