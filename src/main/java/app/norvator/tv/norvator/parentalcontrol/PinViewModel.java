/*
 * Holds the observable state of the PIN entry screen: the current input, the screen state, error
 * and progress flags, lockout visibility and the formatted remaining lockout time. Setters notify
 * data binding so that bound views refresh. Typing a fourth character runs the confirm action
 * unless the lockout is visible. The remaining time is rendered as minutes and zero-padded
 * seconds.
 */
package app.norvator.tv.norvator.parentalcontrol;

import android.databinding.BaseObservable;

import java.util.concurrent.TimeUnit;

public class PinViewModel extends BaseObservable {

    /**
     * Intent extra key that carries one of the STATE_ values.
     */
    public static final String PARAM_STATE = "state";

    public static final int STATE_ENTER_PIN = 2;
    public static final int STATE_OLD = 1;
    public static final int STATE_NEW = 0;
    public static final int STATE_REPEAT_PIN = 3;

    private String pin;
    private int state;

    private String time;
    private String errorMessage;

    private boolean errorMessageVisible;
    private boolean progressVisible;
    private boolean tooManyVisible;

    private Runnable confirm;
    private Runnable cancel;

    public PinViewModel(int state, Runnable confirm, Runnable cancel) {
        this.state = state;
        this.confirm = confirm;
        this.cancel = cancel;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
        // The check runs before the change notification, so confirm sees the new pin. When confirm
        // clears the pin back to "", nothing fires again because the length is then 0.
        if (pin.length() >= 4 && !tooManyVisible)
            confirm.run();
        notifyPropertyChanged(127);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        notifyPropertyChanged(159);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        notifyPropertyChanged(34);
    }

    public boolean isErrorMessageVisible() {
        return errorMessageVisible;
    }

    public void setErrorMessageVisible(boolean errorMessageVisible) {
        this.errorMessageVisible = errorMessageVisible;
        notifyPropertyChanged(35);
    }

    public boolean isProgressVisible() {
        return progressVisible;
    }

    public void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
        notifyPropertyChanged(134);
    }

    public boolean isTooManyVisible() {
        return tooManyVisible;
    }

    public void setTooManyVisible(boolean tooManyVisible) {
        this.tooManyVisible = tooManyVisible;
        notifyPropertyChanged(165);
    }

    public String getTime() {
        return time;
    }

    public void setRemainingTime(int remainingIn) {
        // Zero ends the lockout, which also lets setPin auto-submit again.
        if (remainingIn == 0) setTooManyVisible(false);
        final int remainingSeconds = remainingIn % 60;
        // Example: 65 gives "1:05", 45 gives "0:45" and 0 gives "0:00".
        this.time = TimeUnit.SECONDS.toMinutes(remainingIn)
                + ":" + (remainingSeconds < 10 ? ("0" + remainingSeconds) : remainingSeconds);
        notifyPropertyChanged(163);
    }

    public Runnable getConfirm() {
        return confirm;
    }

    public Runnable getCancel() {
        return cancel;
    }

}
