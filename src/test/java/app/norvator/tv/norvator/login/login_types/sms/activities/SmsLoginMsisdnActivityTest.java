package app.norvator.tv.norvator.login.login_types.sms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.widget.EditText;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.config.AppConfig;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryActivity;
import app.norvator.tv.norvator.introduction.IntroductionActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.testing.FlavorApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * SMS login as LoginActivity opens it when the flavor offers SMS: the user types a phone number,
 * reads the code that the operator texted to it, types it, and the app is paired and logged in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = SmsLoginMsisdnActivityTest.App.class)
public class SmsLoginMsisdnActivityTest {

    /** Typed without the leading 0 that the app adds. */
    private static final String NUMBER = "612345678";

    private static OperatorServer server;

    /** SMS login on, and the MSISDN service that the SMS screen asks first at the replacement server. */
    public static class App extends FlavorApplication {
        @Override
        protected AppConfig flavor() {
            return new AppConfig() {
                @Override
                public boolean isSms() {
                    return true;
                }

                @Override
                public String getMsisdnBaseUrl() {
                    return AppSession.server().baseUrl();
                }
            };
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
    public void theTextedCodeLogsInAndPairsThisPhone() throws Exception {
        AndroidHost host = new AndroidHost();
        Activity codeScreen = requestCode(host);
        String sent = server.smsCode("0" + NUMBER);
        assertNotNull("no code texted to 0" + NUMBER, sent);
        submitCode(codeScreen, sent);

        AndroidHost.clickLabelled(host.waitFor(IntroductionActivity.class), R.string.skip);
        host.waitFor(M7DiscoveryActivity.class);
        // The account's device list has this phone under its model, of the phone kind.
        String self = ExApplication.getDataManager().getDeviceIdentity().getDeviceId();
        LoggedDevice phone = null;
        for (LoggedDevice d : AppSession.await(ExApplication.getDataManager().getDeviceApi().logoutOtherDevices())) {
            if (d.getId().equals(self)) phone = d;
        }
        assertNotNull("this phone among the account's devices", phone);
        assertEquals(Build.MODEL, phone.getName());
        assertEquals("Android Phone", phone.getType());
    }

    @Test
    public void aWrongCodeShowsTheErrorAndStaysToRetry() throws Exception {
        AndroidHost host = new AndroidHost();
        Activity codeScreen = requestCode(host);
        String sent = server.smsCode("0" + NUMBER);
        submitCode(codeScreen, String.format(Locale.ROOT, "%06d", (Integer.parseInt(sent) + 1) % 1_000_000));

        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(codeScreen.getString(R.string.sms_login_code_not_ok), shadowOf(dialog).getMessage().toString());
        host.runUntil(() -> !codeField(codeScreen).isEmpty(), 5);
        assertEquals(codeScreen, host.top());
        assertEquals("the code field is back for another try", 1, codeField(codeScreen).size());
    }

    /** From the launcher to the SMS screen; the number typed and sent; the code screen it opens. */
    private static Activity requestCode(AndroidHost host) {
        AppSession.freshProcess();
        // The user lets the app read the SMS when it asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        host.launch();
        Activity numberScreen = host.waitFor(SmsLoginMsisdnActivity.class);
        // No number is known on this network, so the screen asks for it.
        host.runUntil(() -> !codeField(numberScreen).isEmpty());
        assertTrue(AndroidHost.shownTexts(numberScreen).contains(numberScreen.getString(R.string.sms_login_prompt)));
        codeField(numberScreen).get(0).setText(NUMBER);
        AndroidHost.clickLabelled(numberScreen, R.string.sms_login_prompt_action);
        return host.waitFor(SmsLoginCodeActivity.class);
    }

    private static void submitCode(Activity codeScreen, String code) {
        codeField(codeScreen).get(0).setText(code);
        AndroidHost.clickLabelled(codeScreen, R.string.login);
    }

    private static List<EditText> codeField(Activity screen) {
        List<EditText> fields = new ArrayList<>();
        AndroidHost.collect(screen.getWindow().getDecorView(), EditText.class, fields);
        return fields;
    }
}
