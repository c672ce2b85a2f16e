/*
 * Decides whether the more-information screen shows series content and tells the view when that
 * changes. The constructor wraps the given identifier in an intent extra and closes the view at
 * once for a movie. handleIntent then tracks the current series id from each incoming Vod.
 */
package app.norvator.tv.norvator.details2.views;

import android.content.Intent;
import android.os.Bundle;

import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.ds.models.vod.VodType;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.models.vod.UVod;

public class MoreInfoPresenterImp implements MoreInfoContract.MoreInfoPresenter {
    private MoreInfoContract.MoreInfoView view;
    private String seriesId = null;
    private boolean isSeries;

    public MoreInfoPresenterImp(MoreInfoContract.MoreInfoView view, MediaIdentifier identifier) {
        this.view = view;
        Bundle extras = new Bundle();
        extras.putSerializable("tv.norvator.app.tvstick.extra.MediaIdentifier", identifier);
        closeIfMovie(new Intent().putExtras(extras));
    }

    private void closeIfMovie(Intent intent) {
        if (!intent.hasExtra("tv.norvator.app.tvstick.extra.MediaIdentifier"))
            view.close();
        else if (((MediaIdentifier) intent.getSerializableExtra("tv.norvator.app.tvstick.extra.MediaIdentifier")).getType() == MediaIdentifier.MediaType.MOVIE)
            view.close();
    }

    @Override
    public void handleIntent(Intent intent) {
        Vod vod = intent.getParcelableExtra("VodData");
        // A series uses its own id and an episode its series id; the VodData extra must be
        // present.
        isSeries = vod.getType() == VodType.Series || UVod.isEpisode(vod);
        String newSeriesId = vod.getType() == VodType.Series ? vod.getId() : vod.getSeriesId();

        // The view is only touched when series state flips: a first series item stores its id and
        // shows the series part, while a later series item keeps the old id and triggers nothing.
        if (isSeries && seriesId == null) {
            seriesId = newSeriesId;
            view.showSeries();
            view.refreshMenu();
        } else if (!isSeries && seriesId != null) {
            seriesId = null;
            view.hideSeries();
            view.refreshMenu();
        }
    }

    @Override
    public boolean isSeriesContent() {
        return isSeries;
    }
}
