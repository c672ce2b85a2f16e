/*
 * Contract for the action area of a details screen, covering program, channel and VOD actions,
 * several kinds of buttons, a rating bar and favorite state.
 */
package app.norvator.tv.norvator.details2.views;

import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.view.View;
import android.widget.RatingBar;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.vod.Vod;

public interface VodActionsView {
    void clearActions();

    void showProgramActions(Program program, ServiceComponent serviceRepo, int hiddenElements);

    /**
     * The record listener receives an Intent, and the RxJava PublishSubject carries Boolean
     * values; when each fires is decided by the implementation.
     */
    void showChannelActions(Program program, Channel channel, ValueListener<Intent> onRecordItemClickListener, io.reactivex.subjects.PublishSubject<Boolean> startPlayerCallback);

    void showVodActions(Vod vod, ServiceComponent serviceRepo, int hiddenElements);

    void setRatingBar(Double averageRating, Double myRating, int numberOfRatings, int positionInLayout, RatingBar.OnRatingBarChangeListener onRatingBarChangeListener, View.OnTouchListener onTouchListener, boolean isTablet);

    void addButton(String iconUrl, Runnable action, int iconResource);

    void addIconButton(String activeUrl, Runnable action, int activeBgresource, int inactiveBgresource);

    void addToggleButton(String title, Runnable action, boolean activeResource, int iconResource);

    void addStyledButton(String title, Runnable action, boolean isEnabled, int styleId, int childPosition);

    /**
     * Takes an RxJava Completable alongside the new favorite state; getIsFavoriteObs returns an
     * ObservableBoolean that data-bound layouts can observe.
     */
    void setFavorite(boolean isFavorite, io.reactivex.Completable finishedCallback);

    void hideActions();

    ObservableBoolean getIsFavoriteObs();

    void setIsRatingAvailable(boolean rate);

    void setSecondaryButtonText(String buttonTitle);

    void setUserRating(double rating);
}
