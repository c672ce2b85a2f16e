/*
 * Shows one channel's programs as a tab page with a favourite toggle in its header. The
 * constructor reads the channel, favourite flag and date filter from the bundle and binds them to
 * the inflated layout. It then lets the subclass create its presenter and adapter before asking
 * that presenter to load the date. Favourite clicks go through the presenter, and the returned
 * name list decides the flag shown. Receivers are registered while the view is attached to a
 * window, and detaching also signals onDetachSub.
 */
package app.norvator.tv.norvator.abstract_channel_tabs;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.ChannelTabsBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.tabs.TabPage;

import io.reactivex.SingleEmitter;

import java.util.List;

import nl.wellaria.gelsennettv.R;

import tv.norvator.norvator_components.DrawableFactory;

public abstract class AbstractProgramsTabView extends TabPage implements ChannelTabsContract2.TabEventListener {

    protected Channel mChannel;
    protected ChannelTabsBinding binding;
    /**
     * Observable shared with the binding, so setting it updates the header without touching views
     * directly.
     */
    private ObservableBoolean mIsFav = new ObservableBoolean(false);
    /**
     * Bound to the layout's loading state; the presenter drives it through isLoading(boolean).
     */
    private ObservableBoolean isLoading = new ObservableBoolean(false);
    private long currentDate;
    protected ServiceComponent dp = ExApplication.getDataManager();

    /**
     * Assigned by outside code and completed with true when the view leaves the window, before
     * receivers are unregistered.
     */
    public SingleEmitter<? super Boolean> onDetachSub;

    public AbstractProgramsTabView(Context context, Bundle args) {
        super(context, args);
        // Must run first because the channel title is read just below; a bundle without "channel"
        // leaves mChannel unset.
        initValuesFromBundle(args);

        binding = ChannelTabsBinding.inflate(LayoutInflater.from(getContext()));
        binding.setTitle(mChannel.getTitle());
        binding.setIsFav(mIsFav);
        binding.setIsLoading(isLoading);
        binding.setOnFavClick(this::onFavIconClicked);
        binding.header.favIcon.setImageDrawable(DrawableFactory.createToggleDrawable(getResources(), R.drawable.favourite_checked, R.drawable.favourite_light));
        binding.header.extraIcon.setVisibility(GONE);
        // Applies the bound values now rather than on the next frame, so the view is complete when
        // it is added.
        binding.executePendingBindings();


        addView(binding.getRoot());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        binding.content.setLayoutParams(params);

        // The presenter is created first because the adapter setup and refreshDate both reach it
        // through getPresenter(); refreshDate uses the date read from the bundle.
        initPresenter();
        initAdapter();
        getPresenter().refreshDate(currentDate);
    }

    public void onFavIconClicked() {
        // Asks for the opposite of the current state. The flag is then set from the returned
        // favourite names, not from the request. On error the flag and snackbar are left
        // unchanged.
        getPresenter().fetchFavouriteNames(mChannel, !mIsFav.get()).subscribe(favs -> {
            updateFav(favs);
            showSnackbar(mChannel, mIsFav.get());
        }, error -> { });
    }

    private void initValuesFromBundle(Bundle args) {
        // isFav is only read when a channel is present. A missing "current_date_filter" yields 0,
        // the Bundle default for getLong.
        if (args.containsKey("channel")) {
            mChannel = args.getParcelable("channel");
            if (args.containsKey("isFav")) {
                mIsFav.set(args.getBoolean("isFav"));
            }
        }
        currentDate = args.getLong("current_date_filter");
    }

    @Override
    public void onBundleUpdate(Bundle args) {
        super.onBundleUpdate(args);
        initValuesFromBundle(args);
        binding.setTitle(mChannel.getTitle());
        // The channel is reselected only when the bundle carries "refresh", but the date is always
        // pushed to the presenter.
        if(args.containsKey("refresh"))
            getPresenter().selectChannel(mChannel);
        getPresenter().setDateMillis(currentDate);
        binding.executePendingBindings();
    }

    abstract public void initPresenter();

    @Override
    public void onSaveState(Bundle state) {
        // The first visible position is stored under "scroll" and handed back to the presenter in
        // onRestoreState.
        state.putInt("scroll", getFirstVisiblePosition());
    }

    abstract public int getFirstVisiblePosition() ;

    @Override
    public void onRestoreState(Bundle state) {
        getPresenter().scrollToPosition(state.getInt("scroll"));
    }

    abstract public void initAdapter() ;

    void updateFav(List<String> favs) {
        // Favourite means the channel title is in the list, e.g. ["A", "B"] with title "B" gives
        // true.
        mIsFav.set(favs.contains(mChannel.getTitle()));
    }

    private void showSnackbar(final Channel channel, final boolean isFav) {
        // The undo action reverts the favourite change that was just made
        Snackbar.make(binding.content, isFav ? R.string.added_to_fav : R.string.removed_from_fav, Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(getContext(), R.color.snackBarActionColor))
                .setAction(R.string.snackbar_action_undo, view -> getPresenter().fetchFavouriteNames(channel, !isFav).subscribe(this::updateFav, error -> { }))
                .show();
    }

    public abstract void unregisterReceivers();

    public abstract void registerReceivers();

    @Override
    public void isLoading(boolean isLoading) {
        this.isLoading.set(isLoading);
    }

    @Override
    public void setScrollPosition(int position) {
        binding.recyclerView.scrollToPosition(position);
    }

   abstract public ChannelTabsContract2.BaseTabContract getPresenter();

    @Override
    public void setEmptyText() {
        binding.recyclerView.setEmptyText(getContext().getString(R.string.empty_view_all_list, getContext().getString(R.string.programs)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceivers();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The detach signal is sent before receivers are unregistered.
        onDetachSub.onSuccess(true);
        unregisterReceivers();
    }
}
