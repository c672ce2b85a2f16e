/*
 * Contract for a view that shows series episodes grouped by season, exposes its progress bar and
 * accepts a footer height.
 */
package app.norvator.tv.norvator.details2.description;

import android.widget.ProgressBar;

import app.norvator.tv.norvator.ds.models.vod.Vod;

import java.util.List;

public interface EpisodeListView {

    void showEpisodes(List<Vod> episodes, List<String> seasons, String selectedEpisodeId);

    ProgressBar getProgressBar();

    void setFooterHeight(int height);
}
