/*
 * Holds the observable state behind the parental-control screen: whether the PIN is enabled,
 * whether parental guidance is enabled and whether a load is in progress, plus the two click
 * actions. Each setter notifies data binding so that bound views refresh.
 */
package app.norvator.tv.norvator.parentalcontrol;

import android.databinding.BaseObservable;

public class ParentalControlViewModel extends BaseObservable {

    private boolean isEnabled;
    private boolean isPGEnabled;
    private boolean isLoading;

    private Runnable onParentalPINChange;
    private Runnable onPGClick;

    /**
     * Fixed at construction; parental guidance can only become enabled when this is true.
     */
    private boolean featureParentalGuidance;

    ParentalControlViewModel(
            Runnable onParentalPINChange,
            Runnable onPGClick,
            boolean featureParentalGuidance) {
        this.onParentalPINChange = onParentalPINChange;
        this.onPGClick = onPGClick;
        this.featureParentalGuidance = featureParentalGuidance;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isPGEnabled() {
        return isPGEnabled;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public Runnable getOnParentalPINChange() {
        return onParentalPINChange;
    }

    public Runnable getOnPGClick() {
        return onPGClick;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
        notifyPropertyChanged(32);
        // Parental guidance follows the PIN switch, so turning the PIN off also turns guidance
        // off.
        setPGEnabled(isEnabled && featureParentalGuidance);
    }

    private void setPGEnabled(boolean PGEnabled) {
        isPGEnabled = PGEnabled;
        notifyPropertyChanged(123);
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        notifyPropertyChanged(70);
    }

}
