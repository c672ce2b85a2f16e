/*
 * Callbacks the parental guidance presenter uses to push loading, level, enabled state and errors
 * to its screen.
 */
package app.norvator.tv.norvator.parentalguidance;

public interface PgContract {
    interface PgView {

        void setLoading(boolean isLoading);

        void selectPgLevel(int level);

        void setPgEnabledState(boolean isEnabled);

        void showServerError();

        void onPgEnableRequired();
    }
}
