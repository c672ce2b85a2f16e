package app.norvator.tv.norvator.testing;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The WebView's part, which Robolectric leaves out (no page runs there). A page that the app loads
 * with loadDataWithBaseURL runs as a browser runs it: its inline scripts in order (Rhino, with
 * document.write and the page's location as the only document), each script that a script writes
 * fetched from its address and run before the next, and each such load told to the view's client
 * (onLoadResource); a javascript: URL that the app loads in answer runs in the page, where the
 * objects of addJavascriptInterface are reachable by their names; then onPageFinished. A tap on a
 * link that the page wrote is the client's shouldOverrideUrlLoading.
 */
public final class WebPages {

    private static final Pattern INLINE_SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.DOTALL);
    private static final Pattern SCRIPT_SRC = Pattern.compile("<script[^>]*\\bsrc=['\"]([^'\"]*)['\"]");
    private static final Pattern LINK = Pattern.compile("<a[^>]*\\bhref=['\"]([^'\"]*)['\"]");

    /** The page load each view has run, and what its scripts wrote. */
    private static final Map<WebView, Object> played = new WeakHashMap<>();
    private static final Map<WebView, StringBuilder> written = new WeakHashMap<>();

    private WebPages() {
    }

    /** Runs the pages newly loaded into the web views under the root. */
    static void play(View root) {
        List<WebView> views = new ArrayList<>();
        webViews(root, views);
        for (WebView view : views) {
            ShadowWebView shadow = shadowOf(view);
            ShadowWebView.LoadDataWithBaseURL load = shadow.getLastLoadDataWithBaseURL();
            if (load == null || shadow.getWebViewClient() == null || played.get(view) == load) continue;
            played.put(view, load);
            run(view, load);
        }
    }

    /** The links that the view's page wrote, in order. */
    public static List<String> links(WebView view) {
        List<String> links = new ArrayList<>();
        Matcher m = LINK.matcher(written.getOrDefault(view, new StringBuilder()));
        while (m.find()) links.add(m.group(1).replace("&amp;", "&"));
        return links;
    }

    /** A tap on the link: the WebView asks its client before it navigates. */
    public static void tap(WebView view, String link) {
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
    }

    private static void run(WebView view, ShadowWebView.LoadDataWithBaseURL load) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        StringBuilder out = new StringBuilder();
        written.put(view, out);
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Window window = new Window(shadowOf(view));
            cx.initStandardObjects(window);
            ScriptableObject.putProperty(window, "page", Context.javaToJS(out, window));
            cx.evaluateString(window, "var window = this; var location = { protocol: '"
                    + load.baseUrl.substring(0, load.baseUrl.indexOf(':') + 1) + "', href: '" + load.baseUrl
                    + "', toString: function() { return this.href; } }; window.location = location;"
                    + " var document = { write: function(s) { page.append(String(s)); } };", "window", 1, null);
            Matcher m = INLINE_SCRIPT.matcher(load.data);
            while (m.find()) {
                int from = out.length();
                evaluate(cx, window, m.group(1), "inline");
                // The scripts that this one wrote run before the page goes on.
                for (int i = from; i < out.length(); ) {
                    Matcher src = SCRIPT_SRC.matcher(out.substring(i));
                    if (!src.find()) break;
                    i += src.end();
                    String url = src.group(1).replace("&amp;", "&");
                    String script = fetch(url);
                    if (script != null) evaluate(cx, window, script, url);
                    ReflectionHelpers.setField(shadowOf(view), "lastUrl", null);
                    client.onLoadResource(view, url);
                    String answer = shadowOf(view).getLastLoadedUrl();
                    if (answer != null && answer.startsWith("javascript:")) evaluate(cx, window, answer.substring(11), "javascript:");
                }
            }
        } finally {
            Context.exit();
        }
        client.onPageFinished(view, load.baseUrl);
    }

    private static void evaluate(Context cx, Scriptable window, String script, String name) {
        try {
            cx.evaluateString(window, script, name, 1, null);
        } catch (RhinoException e) {
            // As in a browser: a failing script is reported and the page goes on.
            System.err.println("page script " + name + ": " + e.getMessage());
        }
    }

    /** The script at the address, or null when the WebView could not load it. */
    private static String fetch(String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) return null;
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static void webViews(View view, List<WebView> out) {
        if (view instanceof WebView) out.add((WebView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) webViews(group.getChildAt(i), out);
        }
    }

    /** The page's global object; a name that the page does not define is looked up among the
     *  view's JavaScript interfaces. */
    private static final class Window extends ScriptableObject {
        private final ShadowWebView view;

        Window(ShadowWebView view) {
            this.view = view;
        }

        @Override
        public String getClassName() {
            return "Window";
        }

        @Override
        public Object get(String name, Scriptable start) {
            Object value = super.get(name, start);
            Object bridge = value == NOT_FOUND ? view.getJavascriptInterface(name) : null;
            return bridge != null ? Context.javaToJS(bridge, this) : value;
        }
    }
}
