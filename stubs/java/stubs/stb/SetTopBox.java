// Stand-in for the operator's set-top box (a device, not rebuilt): started by the replacement server
// when a phone announces its controller for the box (announce.aspx with url and cook), it long-polls
// the phone's server for commands (<url><cook>/q?z=N) and answers each one (<url><cook>/r?z=N) as a
// box does: "res":"true" when it plays the content, else the box's error ("pin required",
// "incorrect pin", "channel not found", "wanted recording is not present on user's list").
// Loopback only: it connects to 127.0.0.1 at the announced port.
package stubs.stb;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.function.Function;

public final class SetTopBox {

    private final int port;
    private final String cook;
    private final String pin;
    /** What the box can play: the minimum age of the content a command names (0 = no age), or null
     *  when the box has no such content. */
    private final Function<JsonObject, Integer> library;
    private final Consumer<String> played;
    private volatile boolean on = true;
    private int z;

    private SetTopBox(int port, String cook, String pin, Function<JsonObject, Integer> library, Consumer<String> played) {
        this.port = port;
        this.cook = cook;
        this.pin = pin;
        this.library = library;
        this.played = played;
    }

    /** Starts polling the announced controller; each answered command (the event with the box's
     *  "answer") goes to played. */
    public static SetTopBox start(String url, String cook, String pin, Function<JsonObject, Integer> library, Consumer<String> played) {
        SetTopBox box = new SetTopBox(URI.create(url).getPort(), cook, pin, library, played);
        Thread thread = new Thread(box::run, "set-top-box");
        thread.setDaemon(true);
        thread.start();
        return box;
    }

    public void stop() {
        on = false;
    }

    private void run() {
        try {
            while (on) {
                JsonArray answer = new JsonParser().parse(request("q", null)).getAsJsonArray();
                JsonElement event = answer.size() > 2 ? answer.get(2) : null;
                if (event == null || !event.isJsonObject()) continue;
                JsonObject command = event.getAsJsonObject();
                JsonObject reply = new JsonObject();
                reply.addProperty("zn", command.get("zn").getAsInt());
                String error = check(command);
                if (error == null) {
                    reply.addProperty("res", "true");
                } else {
                    JsonObject e = new JsonObject();
                    e.addProperty("message", error);
                    reply.add("error", e);
                }
                command.addProperty("answer", error == null ? "true" : error);
                played.accept(command.toString());
                request("r", reply.toString());
            }
        } catch (IOException | RuntimeException e) {
            // The phone's controller is gone (its server closed or quit answering): the box idles.
            on = false;
        }
    }

    /** null when the box plays the command, else its error. */
    private String check(JsonObject command) {
        Integer age = library.apply(command);
        if (age == null) {
            return "playRecording".equals(command.get("evt").getAsString())
                    ? "wanted recording is not present on user's list" : "channel not found";
        }
        if (age <= 0) return null;
        String given = command.has("externalPin") ? command.get("externalPin").getAsString() : "";
        if (given.isEmpty()) return "pin required";
        return given.equals(pin) ? null : "incorrect pin";
    }

    /** One HTTP/1.0 exchange with the phone's server (it reads the request line and, for a POST, the
     *  last line of one read): the request goes out in one write; the answer's body comes back. */
    private String request(String kind, String body) throws IOException {
        String path = "/" + cook + "/" + kind + "?z=" + (++z);
        byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        String head = (body == null ? "GET " : "POST ") + path + " HTTP/1.0\r\nHost: 127.0.0.1:" + port + "\r\n"
                + (body == null ? "" : "Content-Type: application/json\r\nContent-Length: " + data.length + "\r\n") + "\r\n";
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            socket.setSoTimeout(90_000);
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            request.write(head.getBytes(StandardCharsets.UTF_8));
            request.write(data);
            OutputStream out = socket.getOutputStream();
            out.write(request.toByteArray());
            out.flush();
            InputStream in = socket.getInputStream();
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            int split = answer.indexOf("\r\n\r\n");
            if (split < 0) throw new IOException("no answer from the phone");
            return answer.substring(split + 4);
        }
    }
}
