/*
 * Drives QR pairing from settings under Robolectric against a local operator server that is
 * started once for the class and shared by both tests. The App flavor turns QR pairing on, and the
 * Lens shadow records the camera the scanner opens. openScanner uses it to fire the preview
 * surface's creation callbacks, then show builds an NV21 frame carrying a QR image and pushes it
 * through that camera's preview callback. openScanner must run before show, because show reads the
 * preview size from Lens.opened. The first test then checks the device list for the paired TV; the
 * second expects the error mark.
 */
package app.norvator.tv.norvator.login.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.config.AppConfig;
import app.norvator.tv.norvator.databinding.QrScanBinding;
import app.norvator.tv.norvator.databinding.SettingsBinding;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;
import app.norvator.tv.norvator.settings.SettingsActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.testing.FlavorApplication;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * QR pairing from settings: the user lets the app use the camera and points it at the code that a
 * TV shows; the app pairs that TV and shows its success mark, or its error mark for a code that no
 * TV shows. The camera is Robolectric's; the test makes the QR image and hands it in as a preview
 * frame.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = QRScanningActivityTest.App.class, shadows = QRScanningActivityTest.Lens.class)
public class QRScanningActivityTest {

    /**
     * Set in startServer and stopped in stopServer, so both tests talk to the same server and its
     * data.
     */
    private static OperatorServer server;

    /** QR pairing on. */
    public static class App extends FlavorApplication {
        @Override
        protected AppConfig flavor() {
            // The anonymous AppConfig overrides only isQrPair; every other setting stays as
            // AppConfig itself returns it.
            return new AppConfig() {
                @Override
                public boolean isQrPair() {
                    return true;
                }
            };
        }
    }

    /** Robolectric's camera, keeping the one the app opened so that the test can show it a frame. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        /**
         * Static, so it holds the last camera opened in this process; openScanner and show read it
         * only after the scanner has opened one, and each new test's open overwrites it.
         */
        static Camera opened;

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to ShadowCamera's own open so the camera keeps Robolectric's behaviour,
            // and only the returned instance is remembered.
            opened = ShadowCamera.open(cameraId);
            return opened;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theCodeOfATvPairsIt() throws Exception {
        // The first screenPins entry of the data file is the TV: its pin goes into the code and
        // its name is looked for among the devices afterwards.
        JsonObject tv = AppSession.data().getAsJsonArray("screenPins").get(0).getAsJsonObject();
        AndroidHost host = AndroidHost.loggedIn();
        QRScanningActivity scanner = openScanner(host);
        // How to scan, from the scanner's menu.
        shadowOf(scanner).clickMenuItem(R.id.menu_info);
        Activity info = host.waitFor(ScannerInformationActivity.class);
        // The information text is scanner_information formatted with app_name, so the test builds
        // the same string to compare with the shown texts.
        assertTrue(AndroidHost.shownTexts(info).contains(info.getString(R.string.scanner_information, info.getString(R.string.app_name))));
        info.finish();
        // Waits until the scanner is back on top after the info screen finishes, so the frame
        // below reaches a live scanner.
        host.runUntil(() -> host.top() == scanner);

        // The QR payload is a JSON object with a single pin field holding the TV's pin.
        QrScanBinding screen = show(scanner, "{\"pin\":\"" + tv.get("pin").getAsString() + "\"}");
        host.runUntil(() -> screen.qrOkView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.qrOkView.getVisibility());
        List<String> names = new ArrayList<>();
        // The awaited result of logoutOtherDevices is iterated as LoggedDevice entries, and the
        // paired TV's name must be among their names.
        for (LoggedDevice d : AppSession.await(ExApplication.getDataManager().getDeviceApi().logoutOtherDevices())) {
            names.add(d.getName());
        }
        assertTrue(names.toString(), names.contains(tv.get("name").getAsString()));
    }

    @Test
    public void aCodeThatNoTvShowsGivesTheError() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        // A pin of all zeros is expected to match no TV, so the error mark shows while the success
        // mark stays invisible.
        QrScanBinding screen = show(openScanner(host), "{\"pin\":\"000000\"}");
        host.runUntil(() -> screen.qrFalseView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.qrFalseView.getVisibility());
        assertEquals(View.INVISIBLE, screen.qrOkView.getVisibility());
    }

    /** Settings' "pair TV with QR" row, tapped with the camera allowed; the preview's surface made,
     *  as the system does once the screen is shown. */
    private static QRScanningActivity openScanner(AndroidHost host) {
        // The camera permission is granted before settings opens the scanner, so the scanner finds
        // it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity settings = host.openFromDrawer(host.top().getString(R.string.tab_settings_name));
        assertTrue(settings instanceof SettingsActivity);
        bindingOf(settings, SettingsBinding.class).pairTvWithQrView.performClick();
        QRScanningActivity scanner = (QRScanningActivity) host.waitFor(QRScanningActivity.class);
        // The SurfaceView is taken as the first child of the binding's preview container.
        SurfaceView surface = (SurfaceView) bindingOf(scanner, QrScanBinding.class).preview.getChildAt(0);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are copied into a new list before the loop, so a callback that registers
        // or removes callbacks during surfaceCreated cannot disturb the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Lens.opened is non-null only if the app opened a camera through the shadow, and it must
        // be previewing once the surface exists.
        assertTrue("camera previewing", shadowOf(Lens.opened).isPreviewing());
        return scanner;
    }

    /** A preview frame (NV21, the camera's size) with the QR code of the text in its middle. */
    private static QrScanBinding show(QRScanningActivity scanner, String text) throws Exception {
        Camera.Size size = Lens.opened.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        // The code's side is three quarters of the frame height; for a 640×480 preview that is 480
        // * 3 / 4 = 360 pixels square.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height * 3 / 4, height * 3 / 4);
        // Centres the code; with 640×480 and a 360 pixel code, left = (640 - 360) / 2 = 140 and
        // top = (480 - 360) / 2 = 60.
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution,
        // hence width * height * 3 / 2 bytes; 640×480 gives 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma; the whole buffer is filled first and only the luma plane is
        // overwritten below, so the chroma part stays grey.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A pixel is dark only inside the code's bounds where the matrix bit is set;
                // everywhere else it gets white luma.
                boolean dark = x >= left && y >= top && x - left < code.getWidth() && y - top < code.getHeight() && code.get(x - left, y - top);
                // Only the first width * height bytes are written, in row-major order, so the
                // chroma tail keeps its 128s.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // Hands the frame to whatever preview callback the app registered on the recorded camera.
        shadowOf(Lens.opened).invokePreviewCallback(frame);
        return bindingOf(scanner, QrScanBinding.class);
    }

    private static <T extends ViewDataBinding> T bindingOf(Activity activity, Class<T> type) {
        // The search starts at the window's decor view, so it covers the whole screen.
        T found = find(activity.getWindow().getDecorView(), type);
        if (found == null) throw new AssertionError("no " + type.getSimpleName() + " on " + activity);
        return found;
    }

    private static <T extends ViewDataBinding> T find(View view, Class<T> type) {
        // getBinding returns a binding only for a view that is the root of one; the depth-first
        // walk returns the first match of the wanted type.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (type.isInstance(binding)) return type.cast(binding);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
