/*
 * Builds one "view all" section. It inflates a progress-and-recycler layout, sizes the grid for
 * the section type and picks the presenter for that type. A Maybe created here emits on detach and
 * is passed to the presenter. While the view is attached, a local "offerChanged" broadcast reloads
 * the list. The reminders and continue-watching presenters also get their own receivers,
 * registered on attach and unregistered on detach. The selection presenter used by the action mode
 * is the presenter's loader.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.reminder.UReminder;
import app.norvator.tv.norvator.myaccount.MyAccountContent;
import app.norvator.tv.norvator.myaccount.MyAccountContent.SectionType;
import app.norvator.tv.norvator.myaccount.view_all.ViewAllContract.SelectionPresenter;
import app.norvator.tv.norvator.pvr.PvrFilters;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;

import nl.wellaria.gelsennettv.R;

public class ViewAllContentView extends AbstractViewAllView {
    @Nullable
    private final SectionType mType;
    private ViewAllPresenter<?> mPresenter;
    private MaybeEmitter<Boolean> onDetachSub;
    /**
     * Each "offerChanged" broadcast restarts loading through the current presenter, if one was
     * chosen.
     */
    private BroadcastReceiver mChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mPresenter != null)
                mPresenter.showLoading();
        }
    };

    public ViewAllContentView(Activity ctx, @Nullable SectionType pType) {
        super(ctx);
        ServiceComponent api = ExApplication.getDataManager();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot set to false and then added by hand, so this view supplies
        // the layout params and the child is added once.
        View layout = inflater.inflate(R.layout.progress_recycler_layout, this, false);
        addView(layout);
        mType = pType;
        assignViews(layout, R.id.recycler_view);

        // The pair's two values are passed, in order, to the grid setup for this section type.
        Pair<Integer, Integer> sectionDimens = MyAccountContent.getSectionDimens(mType);
        new RecyclerViewBuilder<>(getRecycler())
                .setGridLayoutWithSize(sectionDimens.first, sectionDimens.second)
                .setItemSpacing(R.dimen.spaceQuarter);

        // emits once the view is detached from the window
        Maybe<Boolean> detachEvent = Maybe.create(pDetachSubscriber -> ViewAllContentView.this.onDetachSub = pDetachSubscriber);
        // The detach Maybe's create lambda runs at subscription, so onDetachSub is set only once
        // something subscribes to it. All favourite-VOD sections share FavMoviesPresenter, which
        // filters by the type's owner. A type not listed here leaves mPresenter null.
        switch (mType) {
            case FavChannels:
                mPresenter = new FavChannelsPresenter(api, this, mType, detachEvent);
                break;
            case Reminders:
                mPresenter = new RemindersPresenter(api, this, mType, detachEvent);
                break;
            case ContinueWatching:
                mPresenter = new StopMarkersPresenter(api, this, mType, detachEvent);
                break;
            case Rented:
                mPresenter = new RentedPresenter(api, this, mType, detachEvent);
                break;
            case FavKoolnet:
            case FavAntenaPlay:
            case FavMovieGo:
            case FavMovieGoUnlimited:
            case FavVoyo:
                mPresenter = new FavMoviesPresenter(api, this, mType, detachEvent);
                break;
            case FavCatchups:
                mPresenter = new FavCatchupsPresenter(api, this, mType, detachEvent);
                break;
        }
    }

    public ViewAllPresenter<?> getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mChangedReceiver, new IntentFilter("offerChanged"));
        // reminderReceiver exists only on RemindersPresenter, so the type and instance checks
        // guard the cast.
        if(mType != null && mType == SectionType.Reminders && mPresenter != null && mPresenter instanceof RemindersPresenter) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(((RemindersPresenter) mPresenter).reminderReceiver, UReminder.getREMINDER_INTENT_FILTER());
        }
        if(mType != null && mType == SectionType.ContinueWatching && mPresenter != null && mPresenter instanceof StopMarkersPresenter) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(((StopMarkersPresenter) mPresenter).reloadReceiver, PvrFilters.getStopMarkersFilter());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Emits on the Maybe that was handed to the presenter at construction.
        onDetachSub.onSuccess(true);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mChangedReceiver);

        if(mType != null && mType == SectionType.Reminders && mPresenter != null && mPresenter instanceof RemindersPresenter) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(((RemindersPresenter) mPresenter).reminderReceiver);
        }
        // These unregistrations mirror the registrations in onAttachedToWindow, so the receivers
        // fire only while the view is attached.
        if(mType != null && mType == SectionType.ContinueWatching && mPresenter != null && mPresenter instanceof StopMarkersPresenter) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(((StopMarkersPresenter) mPresenter).reloadReceiver);
        }
    }

    @Override
    protected SelectionPresenter getSelectablePresenter() {
        // The action mode uses the presenter's loader as its selection presenter, so mPresenter
        // must have been set by the constructor's switch.
        return mPresenter.getLoader();
    }
}
