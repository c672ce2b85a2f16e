/*
 * Pairs the more-information view, which can show or hide series content and close itself, with a
 * presenter that reads intents.
 */
package app.norvator.tv.norvator.details2.views;

import android.content.Intent;

public interface MoreInfoContract {
    interface MoreInfoView {
        void showSeries();

        void hideSeries();

        void close();

        void refreshMenu();
    }

    interface MoreInfoPresenter {
        void handleIntent(Intent intent);

        boolean isSeriesContent();
    }
}
