/*
 * Lets the user pick channels for a pick-and-mix package: a list of picked slots sits above a grid
 * of all channels, and both adapters call into one PickMixPresenter. The presenter drives the
 * screen through the PickMixView methods, which fill the lists, show dialogs, toggle loading and,
 * through setBlocked, switch the save button between active and inert. On a fresh start, and
 * whenever a local "pickMixChanged" broadcast arrives, presenter.onSaveClicked() is called; after
 * recreation, state comes back from the bundle. closeScreen hands the state to
 * PickMixOverviewActivity, and this screen finishes when that returns OK.
 */
package app.norvator.tv.norvator.pick_mix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ObservableBoolean;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.databinding.ActivityPickMixBinding;

import java.util.List;

import nl.wellaria.gelsennettv.R;

import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;

public class PickMixActivity extends BaseToolbarActivity implements PickMixContract.PickMixView {

    private static final String SAVE_ACTIVE_KEY = "saveActiveBtn";
    private static final String FULL_DATE_AND_TIME = "YYYY-MMM-dd HH:mm:ss";
    private static final int OVERVIEW_KEY = 111;
    private ActivityPickMixBinding binding;

    /**
     * True while the save button is tinted and wired to presenter.onStart(); it is kept across
     * recreation under SAVE_ACTIVE_KEY.
     */
    private boolean isSaveActive;

    private PickMixContract.Presenter presenter;

    private PickMixAdapter adapter;

    private ChannelsAdapter channelsAdapter;
    private ObservableBoolean isLoading = new ObservableBoolean(false);

    /**
     * Re-runs the presenter call used on a fresh start whenever another part of the app broadcasts
     * a pick-and-mix change.
     */
    private BroadcastReceiver onPickMixChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.onSaveClicked();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWithTitleRes(R.string.pick_and_mix);
        binding = ActivityPickMixBinding.bind(findViewById(android.support.design.R.id.container));
        presenter = new PickMixPresenter(ExApplication.getDataManager(), getLoadingState(),this, ExApplication.getFlavorConstants());
        setupAdapters();
        // An empty bundle counts as no saved state, so the presenter starts fresh.
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            presenter.onSaveClicked();
        } else {
            // Restores the save button's tint and click action from the flag written in
            // onSaveInstanceState.
            setBlocked(savedInstanceState.getBoolean(SAVE_ACTIVE_KEY));
            presenter.restoreState(savedInstanceState);
        }
        registerPickMixReceiver();
    }

    private void registerPickMixReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(onPickMixChange, new IntentFilter("pickMixChanged"));
        // unregister once the activity reaches the given lifecycle event
        observeActivity(5)
                .subscribe(activity -> LocalBroadcastManager.getInstance(activity).unregisterReceiver(onPickMixChange));
    }

    private void setupAdapters() {
        adapter = new PickMixAdapter(presenter, ExApplication.getDataManager());
        binding.pickedList.setAdapter(adapter);
        int columnCount = getResources().getInteger(R.integer.pick_mix_column_count);
        binding.channelList.setLayoutManager(new GridLayoutManager(this, columnCount));
        channelsAdapter = new ChannelsAdapter(presenter, ExApplication.getDataManager());
        binding.channelList.setAdapter(channelsAdapter);
        binding.setLoading(isLoading);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SAVE_ACTIVE_KEY, isSaveActive);
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pick_mix;
    }

    @Override
    public void showTimings(long currentTime, long startTime, long endTime) {
        // The save button is hidden for the rest of this screen's life; nothing here makes it
        // visible again.
        binding.saveBtn.setVisibility(View.GONE);
        String timeString = DateTimeFormat.forPattern(FULL_DATE_AND_TIME).print(currentTime);
        String header;
        // An endTime of -1 picks the message that shows only the current time. Otherwise
        // startTime, cut to int, and endTime as whole days are also shown: an endTime of 172800000
        // ms gives 2 days.
        if (endTime == -1) {
            header = String.format(getString(R.string.picknmix_cant_pick_reason_strategy_2), timeString);
        } else {
            header = String.format(
                    getString(R.string.picknmix_cant_pick_reason_strategy_1),
                    (int)startTime,
                    Duration.millis(endTime).getStandardDays(),
                    timeString
            );
        }
        binding.headerText.setText(header);
        binding.headerText.setTextColor(Color.RED);
        adapter.blockClicks();
        channelsAdapter.markBlocked();
    }

    @Override
    public void showItemCount(int itemCount) {
        adapter.setPlaceholders(itemCount);
    }

    @Override
    public void showChannels(List<String> channels) {
        channelsAdapter.setChannelNames(channels);
    }

    @Override
    public void showPicked(List<String> picked) {
        // An empty list is ignored, so the picked list keeps whatever it held before.
        if (!picked.isEmpty()) {
            adapter.setChannels(picked);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        this.isLoading.set(isLoading);
    }

    @Override
    public void showChannelMessage(int position, String channelName) {
        // Changing a slot activates the save button so the new selection can be saved.
        setBlocked(true);
        adapter.updateChannel(position, channelName);
    }

    @Override
    public void clearChannels() {
        DialogFactory.showMessageDialog(this, true, R.string.pick_mix_too_many_title, getString(R.string.pick_mix_too_many_message), null);
    }

    @Override
    public void showRange(int position, int originalPosition) {
        // Removes the slot from the picked list, then redraws the same channel's tile in the grid
        // at its own index, so the tile shows its current picked state.
        adapter.removeChannel(position);
        channelsAdapter.notifyItemChanged(originalPosition);
        setBlocked(true);
    }

    @Override
    public void showPinPrompt() {
        // Confirming runs onStop on the presenter.
        DialogFactory.showConfirmDialog(this, true, R.string.pick_mix_rec_loss_title, R.string.continue_button_text, getString(R.string.pick_mix_rec_loss_message), null, () -> presenter.onStop());
    }

    @Override
    public void showSelection(int totalChannels, int picked) {
        // Continuing opens the overview; both counts reach the message as strings.
        DialogFactory.showConfirmDialog(this, false, R.string.pick_mix_less_title, R.string.continue_button_text, getString(R.string.pick_mix_less_message, totalChannels +"", picked + ""), null, () -> closeScreen());
    }

    @Override
    public void setBlocked(boolean newBlocked) {
        // Only a real change rebuilds the button, so repeated calls with the same value do
        // nothing; because the flag starts false, setBlocked(false) on a fresh screen leaves the
        // layout's button untouched.
        if (isSaveActive != newBlocked) {
            isSaveActive = newBlocked;
            Drawable background = getResources().getDrawable(R.drawable.rounded_bg);
            // ADD with colour 0 leaves the drawable unchanged, while the accent colour brightens
            // it toward that colour.
            int colour = isSaveActive ? getResources().getColor(R.color.accent): 0;
            background.setColorFilter(colour, PorterDuff.Mode.ADD);
            // When active, a tap runs presenter.onStart(); when inactive, the adapter's no-op
            // listener makes taps do nothing.
            binding.saveBtn.setOnClickListener(isSaveActive ? v -> presenter.onStart() : channelsAdapter.blockClickListener);
            binding.saveBtn.setBackground(background);

        }
    }

    @Override
    public void closeScreen() {
        Intent intent = new Intent(this, PickMixOverviewActivity.class);
        Bundle bundle = new Bundle();
        // The presenter writes its state into the extras, so the overview starts from the current
        // picks.
        presenter.saveState(bundle);
        intent.putExtras(bundle);

        // The save button and the picked list are shared elements for the transition, named by
        // string resources.
        startActivityForResult(intent, OVERVIEW_KEY,
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this,
                        new Pair<View, String>(binding.saveBtn, getString(R.string.pick_and_mix)),
                        new Pair<View, String>(binding.pickedList, getString(R.string.pick_mix_head))
                ).toBundle()
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the overview ends this screen too; any other result leaves it open.
        if (requestCode == OVERVIEW_KEY && resultCode == RESULT_OK) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getTrackingId() {
        return "pick_mix_page";
    }
}
