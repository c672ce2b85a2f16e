// Stand-in for the TV operator's servers, which are not served here: the index server
// (idx.aspx, answering the main server's base URL), the main server at that base URL
// (capi.aspx?z=..., challenge.aspx, login.aspx, unregister.aspx, statisticsplayer.aspx,
// submittoken.aspx, zoneid.aspx, announce.aspx, geolocation/v2/, msisdnauth/, sso.aspx,
// ssologin.aspx), the SMS gateway (the codes it texts, read with smsCode), the QoS
// collector (<qos>/store/store/), the OpenX ad host (www/delivery/ajs.php) and the media host (stream/).
// The push messages it would send through Firebase wait in pushes() for a run to deliver.
// Every answer is computed from the seed data file (stubs/data/operator.json) and from the state
// that calls change for the server's life. Plain JDK HTTP server plus Gson.
package stubs.operator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class OperatorServer {

    /** Cookie that carries the session issued by challenge.aspx and login.aspx. */
    static final String SESSION_COOKIE = "SessionId";

    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService executor;
    private final OperatorState state;
    private final Path trustStore;

    private OperatorServer(HttpServer http, ServerSocket front, ExecutorService executor, OperatorState state, Path trustStore) {
        this.http = http;
        this.front = front;
        this.executor = executor;
        this.state = state;
        this.trustStore = trustStore;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data file named by the system property
     *  "operator.data", else stubs/data/operator.json (relative to the working directory). */
    public static OperatorServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("operator.data", "stubs/data/operator.json")));
    }

    public static OperatorServer start(int port, Path dataFile) throws IOException {
        JsonObject data;
        try (InputStream in = Files.newInputStream(dataFile)) {
            data = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "operator-server");
            t.setDaemon(true);
            return t;
        });
        // The app pairs and logs in over https on the same host and port as its http base URL
        // (DefaultServiceProvider.getHttpsBaseUrl), so one front port takes both: a connection that
        // opens with a TLS handshake is unwrapped here, and both kinds go on to the HTTP server.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        String base = "http://127.0.0.1:" + front.getLocalPort() + "/";
        OperatorState state = new OperatorState(data, base, System.currentTimeMillis());
        SSLSocketFactory tls = tls();
        OperatorServer server = new OperatorServer(http, front, executor, state, tlsTrustStore);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        executor.execute(() -> server.accept(tls));
        if (!"false".equals(System.getProperty("operator.trust", "true"))) server.installTrust();
        return server;
    }

    public int port() {
        return front.getLocalPort();
    }

    /** PKCS12 trust store (password {@link #TRUST_PASSWORD}) holding this server's certificate. */
    public Path trustStore() {
        return trustStore;
    }

    /** Makes this JVM's default trust managers (which the app's OkHttp clients use) trust this
     *  server's certificate, through the javax.net.ssl.trustStore* properties. start() calls it
     *  unless the system property operator.trust is "false". */
    public void installTrust() {
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    static final String TRUST_PASSWORD = "operator";

    private static SSLSocketFactory tlsFactory;
    private static Path tlsTrustStore;

    /** One key pair and certificate per JVM, made on the first start. */
    private static synchronized SSLSocketFactory tls() throws IOException {
        if (tlsFactory == null) {
            Path trustStore = Files.createTempFile("operator-trust", ".p12");
            tlsFactory = selfSignedTls(trustStore);
            tlsTrustStore = trustStore;
        }
        return tlsFactory;
    }

    /** A key pair and self-signed certificate for 127.0.0.1 and localhost, made with the JDK's
     *  keytool; the certificate alone is also written to trustStore. */
    private static SSLSocketFactory selfSignedTls(Path trustStore) throws IOException {
        Path dir = Files.createTempDirectory("operator-tls");
        Path keys = dir.resolve("keys.p12");
        dir.toFile().deleteOnExit();
        keys.toFile().deleteOnExit();
        trustStore.toFile().deleteOnExit();
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Files.deleteIfExists(trustStore);
        run(keytool, "-genkeypair", "-alias", "operator", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", keys.toString(), "-storepass", TRUST_PASSWORD, "-keypass", TRUST_PASSWORD);
        try (InputStream in = Files.newInputStream(keys)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, TRUST_PASSWORD.toCharArray());
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("operator", ks.getCertificate("operator"));
            try (OutputStream out = Files.newOutputStream(trustStore)) {
                trust.store(out, TRUST_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, TRUST_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void run(String... command) throws IOException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private void accept(SSLSocketFactory tls) {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                executor.execute(() -> relay(client, tls));
            } catch (IOException e) {
                if (!front.isClosed()) e.printStackTrace();
            }
        }
    }

    /** Passes one front connection on to the HTTP server, unwrapping TLS when the first byte is a
     *  handshake record (0x16). */
    private void relay(Socket client, SSLSocketFactory tls) {
        try (Socket inner = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            int first = in.read();
            if (first < 0) return;
            Socket outer = client;
            InputStream clientIn;
            if (first == 0x16) {
                SSLSocket ssl = (SSLSocket) tls.createSocket(new ReplaySocket(client, first), "127.0.0.1", client.getPort(), true);
                ssl.setUseClientMode(false);
                outer = ssl;
                clientIn = ssl.getInputStream();
            } else {
                inner.getOutputStream().write(first);
                clientIn = in;
            }
            Socket peer = outer;
            Future<?> answers = executor.submit(() -> pipe(inner, peer));
            pipe(clientIn, inner.getOutputStream());
            inner.shutdownOutput();
            answers.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException | TimeoutException e) {
            // the answer did not finish
        } catch (IOException e) {
            // the peer went away
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** The accepted socket with its first byte, already read, put back in front of its input; TLS
     *  (the JDK's or Conscrypt's) is layered over it. */
    private static final class ReplaySocket extends Socket {
        private final Socket socket;
        private final InputStream in;

        ReplaySocket(Socket socket, int first) throws IOException {
            this.socket = socket;
            this.in = new java.io.SequenceInputStream(new java.io.ByteArrayInputStream(new byte[]{(byte) first}), socket.getInputStream());
        }

        @Override public InputStream getInputStream() { return in; }
        @Override public OutputStream getOutputStream() throws IOException { return socket.getOutputStream(); }
        @Override public boolean isConnected() { return socket.isConnected(); }
        @Override public boolean isBound() { return socket.isBound(); }
        @Override public boolean isClosed() { return socket.isClosed(); }
        @Override public boolean isInputShutdown() { return socket.isInputShutdown(); }
        @Override public boolean isOutputShutdown() { return socket.isOutputShutdown(); }
        @Override public InetAddress getInetAddress() { return socket.getInetAddress(); }
        @Override public InetAddress getLocalAddress() { return socket.getLocalAddress(); }
        @Override public int getPort() { return socket.getPort(); }
        @Override public int getLocalPort() { return socket.getLocalPort(); }
        @Override public java.net.SocketAddress getRemoteSocketAddress() { return socket.getRemoteSocketAddress(); }
        @Override public java.net.SocketAddress getLocalSocketAddress() { return socket.getLocalSocketAddress(); }
        @Override public void setSoTimeout(int timeout) throws java.net.SocketException { socket.setSoTimeout(timeout); }
        @Override public int getSoTimeout() throws java.net.SocketException { return socket.getSoTimeout(); }
        @Override public void setTcpNoDelay(boolean on) throws java.net.SocketException { socket.setTcpNoDelay(on); }
        @Override public boolean getTcpNoDelay() throws java.net.SocketException { return socket.getTcpNoDelay(); }
        @Override public void setSoLinger(boolean on, int linger) throws java.net.SocketException { socket.setSoLinger(on, linger); }
        @Override public int getSoLinger() throws java.net.SocketException { return socket.getSoLinger(); }
        @Override public void setKeepAlive(boolean on) throws java.net.SocketException { socket.setKeepAlive(on); }
        @Override public boolean getKeepAlive() throws java.net.SocketException { return socket.getKeepAlive(); }
        @Override public void shutdownInput() throws IOException { socket.shutdownInput(); }
        @Override public void shutdownOutput() throws IOException { socket.shutdownOutput(); }
        @Override public void close() throws IOException { socket.close(); }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            pipe(from.getInputStream(), to.getOutputStream());
            to.close();
        } catch (IOException e) {
            // the peer went away
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) >= 0) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    /** The main server's base URL, as the IDX answer gives it. */
    public String baseUrl() {
        return state.base;
    }

    /** The index server's address in the form the app is configured with. */
    public String idxUrl() {
        return state.base + "idx/idx.aspx/";
    }

    /** The bodies the app has sent so far of one kind: "statistics" (statisticsplayer.aspx),
     *  "errors" (capi.aspx?z=dumperrors), "qos" (qos/store/store/), "stb" (the commands that the box
     *  stand-in, started on announce.aspx, answered, each with its "answer"). */
    public List<String> received(String kind) {
        return state.received(kind);
    }

    /** The last code that the operator's SMS gateway texted to the number (as the app sent it), as
     *  the phone shows it; null when none was sent. */
    public String smsCode(String msisdn) {
        return state.smsCode(msisdn);
    }

    /** The push tokens that the account's devices registered. */
    public List<String> pushTokens() {
        return state.pushTokens();
    }

    /** The push messages (their data) that the server sends through Firebase to the device with the
     *  push token, due by the time (ms): notices of changes, then program reminders. */
    public List<Map<String, String>> pushes(String token, long until) {
        return state.pushes(token, until);
    }

    /** Adds or takes out a favourite channel (by id) of the account, as another device does. */
    public void favourite(String channelId, boolean on) {
        state.favourite(channelId, on);
    }

    /** Adds a channel (the data file's form) to the line-up. */
    public void addChannel(JsonObject channel) {
        state.addChannel(channel);
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** java -cp <classes>:<gson.jar> stubs.operator.OperatorServer [port] [data file] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        OperatorServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Operator server: base URL " + server.baseUrl() + " IDX " + server.idxUrl()
                + " trust store " + server.trustStore() + " (PKCS12, password " + TRUST_PASSWORD + ")");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = new Request(ex);
            Reply reply = state.route(req);
            send(ex, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, Reply.text(500, "error: " + e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        // Answers follow the server's state, so the app's HTTP cache has to ask again each time.
        if (!reply.headers.containsKey("Cache-Control")) ex.getResponseHeaders().set("Cache-Control", "no-cache");
        byte[] body = reply.body;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** One parsed request: method, path, query, form or JSON body and the session cookie. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final String body;
        final String session;
        final Map<String, String> cookies = new LinkedHashMap<>();

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            query = parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
            session = cookies.get(SESSION_COOKIE);
        }

        String q(String key) {
            return query.get(key);
        }

        String q(String key, String def) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        JsonElement json() {
            if (body.isBlank()) return null;
            try {
                return new JsonParser().parse(body);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** One answer: status, content type, extra headers and body bytes. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(JsonElement e) {
            return new Reply(200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String s) {
            return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String s) {
            return text(200, s);
        }

        static Reply of(String contentType, String s) {
            return new Reply(200, contentType, s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply redirect(String location) {
            Reply r = new Reply(302, "text/plain; charset=utf-8", new byte[0]);
            r.headers.put("Location", location);
            return r;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
