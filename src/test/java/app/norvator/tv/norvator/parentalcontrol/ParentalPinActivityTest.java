package app.norvator.tv.norvator.parentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.testing.AppSession;

import nl.wellaria.gelsennettv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.operator.OperatorServer;

/**
 * The PIN screen as the app opens it (ParentalPinActivity.startForResult's intent, in the app's
 * own ExApplication), logged in against the replacement server whose account PIN is 1234: the
 * bound texts follow PinViewModel's state, three wrong PINs lock the input for 60 s, and the right
 * PIN after the lockout returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
// The replacement server's TLS runs on the JDK's own provider, which Conscrypt in the sandbox breaks.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ParentalPinActivityTest {

    private static OperatorServer server;

    // One server per test: the second test changes the account's PIN.
    @Before
    public void startServer() throws Exception {
        server = AppSession.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void boundTextsFollowTheStateAndThreeWrongPinsLockTheInput() throws Exception {
        logIn();
        String pin = accountPin();
        String wrong = pin.equals("9999") ? "8888" : "9999";

        Activity activity = open(PinViewModel.STATE_ENTER_PIN);
        TextView title = activity.findViewById(R.id.title_text);
        TextView hint = activity.findViewById(R.id.pin_hint_text);
        EditText input = activity.findViewById(R.id.pin_edit_text);
        View lockout = activity.findViewById(R.id.button_container);
        assertEquals(activity.getString(R.string.enter_parental_pin), title.getText().toString());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.GONE, lockout.getVisibility());

        // A wrong PIN: the mismatch text shows, the entry is cleared, the input stays open.
        input.setText(wrong);
        assertTrue("no mismatch text", AppSession.waitFor(() -> hint.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.entered_pin_doesn_t_match_n_enter_pin_again), hint.getText().toString());
        assertTrue(AppSession.waitFor(() -> input.getText().length() == 0));
        assertEquals(View.GONE, lockout.getVisibility());

        // The third wrong PIN locks the input and shows the countdown.
        input.setText(wrong);
        assertTrue(AppSession.waitFor(() -> input.getText().length() == 0));
        assertEquals(View.GONE, lockout.getVisibility());
        input.setText(wrong);
        assertTrue("no lockout after three wrong PINs", AppSession.waitFor(() -> lockout.getVisibility() == View.VISIBLE));
        assertTrue(text(activity, R.id.error_text), text(activity, R.id.error_text).matches("[01]:[0-5][0-9]"));

        // While locked, even the right PIN is not submitted.
        input.setText(pin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.isFinishing());
        assertEquals(pin, input.getText().toString());

        // The countdown ends the lockout after 60 s; then the right PIN closes the screen with OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue("the lockout did not end", AppSession.waitFor(() -> lockout.getVisibility() == View.GONE));
        input.setText(pin);
        assertTrue("the right PIN did not close the screen", AppSession.waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void changingThePinChecksTheOldOneRejectsReuseAndAsksForTheNewOneTwice() throws Exception {
        ServiceComponent services = logIn();
        String pin = accountPin();
        String wrong = pin.equals("9999") ? "8888" : "9999";
        String next = pin.equals("5678") ? "4321" : "5678";

        Activity activity = open(PinViewModel.STATE_OLD);
        TextView title = activity.findViewById(R.id.title_text);
        TextView hint = activity.findViewById(R.id.pin_hint_text);
        EditText input = activity.findViewById(R.id.pin_edit_text);
        String mismatch = activity.getString(R.string.entered_pin_doesn_t_match_n_enter_pin_again);
        String newPin = activity.getString(R.string.new_parental_pin);
        String repeat = activity.getString(R.string.repeat_parental_pin);
        assertEquals(activity.getString(R.string.enter_your_current_parental_n_pin_before_changing), title.getText().toString());

        // A wrong current PIN: the mismatch text, still on the first step.
        input.setText(wrong);
        assertTrue(AppSession.waitFor(() -> hint.getVisibility() == View.VISIBLE));
        assertEquals(mismatch, hint.getText().toString());
        assertEquals(activity.getString(R.string.enter_your_current_parental_n_pin_before_changing), title.getText().toString());

        // The right current PIN: the new PIN step, the error gone.
        input.setText(pin);
        assertTrue(AppSession.waitFor(() -> newPin.equals(title.getText().toString())));
        assertTrue(AppSession.waitFor(() -> hint.getVisibility() == View.GONE));

        // The current PIN again as the new one is refused.
        input.setText(pin);
        String samePin = activity.getString(R.string.new_pin_must_be_different_n_than_the_old_one);
        assertTrue(AppSession.waitFor(() -> samePin.equals(hint.getText().toString()) && hint.getVisibility() == View.VISIBLE));
        assertEquals(newPin, title.getText().toString());

        // A short entry, submitted with the confirm button, is refused as a mismatch.
        input.setText(next.substring(0, 2));
        activity.findViewById(R.id.confirm_button).performClick();
        assertTrue(AppSession.waitFor(() -> mismatch.equals(hint.getText().toString())));
        assertEquals(newPin, title.getText().toString());

        // A new PIN: the repeat step; a different repeat is a mismatch; the same one sets it.
        input.setText(next);
        assertTrue(AppSession.waitFor(() -> repeat.equals(title.getText().toString()) && hint.getVisibility() == View.GONE));
        input.setText(wrong);
        assertTrue(AppSession.waitFor(() -> hint.getVisibility() == View.VISIBLE));
        assertEquals(mismatch, hint.getText().toString());
        assertEquals(repeat, title.getText().toString());
        input.setText(next);
        assertTrue("setting the new PIN did not close the screen", AppSession.waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(next, AppSession.await(services.getSessionApi().getSessionToken()));
    }

    /** After three wrong PINs the user leaves the locked screen and comes back: the countdown goes
     *  on, and once the minute is over the right PIN is taken. */
    @Test
    public void theLockoutEndsAfterTheUserLeftAndCameBack() throws Exception {
        logIn();
        String pin = accountPin();
        String wrong = pin.equals("9999") ? "8888" : "9999";
        Activity activity = open(PinViewModel.STATE_ENTER_PIN);
        EditText input = activity.findViewById(R.id.pin_edit_text);
        View lockout = activity.findViewById(R.id.button_container);
        for (int i = 0; i < 3; i++) {
            input.setText(wrong);
            assertTrue(AppSession.waitFor(() -> input.getText().length() == 0));
        }
        assertTrue("no lockout after three wrong PINs", AppSession.waitFor(() -> lockout.getVisibility() == View.VISIBLE));

        // restart() runs onRestart and onStart.
        opened.pause().stop().restart().resume();
        assertEquals("the lockout after coming back", View.VISIBLE, lockout.getVisibility());
        for (int second = 0; second <= 60; second++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the lockout did not end", AppSession.waitFor(() -> lockout.getVisibility() == View.GONE));
        input.setText(pin);
        assertTrue("the right PIN did not close the screen", AppSession.waitFor(activity::isFinishing));
    }

    /** The app's own ServiceComponent (ExApplication's), logged in to the server. */
    private static ServiceComponent logIn() throws Exception {
        AppSession.freshProcess();
        ServiceComponent services = ExApplication.getDataManager();
        AppSession.logIn(services, server);
        return services;
    }

    private static String accountPin() throws Exception {
        return AppSession.data().getAsJsonObject("account").get("pin").getAsString();
    }

    /** The controller of the screen that open started last. */
    private static ActivityController<ParentalPinActivity> opened;

    /** As ParentalPinActivity.startForResult and ParentalControlActivity do: the state as an int extra. */
    private static Activity open(int state) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentalPinActivity.class);
        intent.putExtra(PinViewModel.PARAM_STATE, state);
        ActivityController<ParentalPinActivity> controller = Robolectric.buildActivity(ParentalPinActivity.class, intent).setup();
        opened = controller;
        // A shown window gets the focus, as on a device.
        controller.windowFocusChanged(true);
        // From here frames (the lockout's countdown animation) wait for the clock, as on a device,
        // instead of running to their end at once.
        ShadowChoreographer.setPaused(true);
        Activity activity = controller.get();
        AppSession.waitFor(() -> activity.isFinishing() || text(activity, R.id.title_text).length() > 0);
        assertFalse("the PIN screen closed at once", activity.isFinishing());
        return activity;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
