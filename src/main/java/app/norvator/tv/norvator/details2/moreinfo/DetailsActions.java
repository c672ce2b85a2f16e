/*
 * Declares the callbacks a details presenter reports to: int values (optionally followed by a
 * Runnable), a chosen Vod, loading state and closing.
 */
package app.norvator.tv.norvator.details2.moreinfo;

import app.norvator.tv.norvator.ds.models.vod.Vod;

public interface DetailsActions {
    interface DetailsCallbacks {
        void onIndexSelected(int text);
        void onIndexSelectedThen(int text, Runnable action);
        void onVodSelected(Vod vod);
        void onStateChanged(boolean loading);
        void onClosed();
    }
}
