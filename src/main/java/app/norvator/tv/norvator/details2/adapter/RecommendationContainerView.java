/*
 * Shows a titled, horizontal row of related items under a details screen. bind stores the click
 * listener and branding, then builds a PlaybackDetailsPresenter with this view, the data manager
 * and a detach signal, and hands it the calling intent. Each show method builds a
 * RecommendationsAdapter for one media type and installs it through setupList, which sets the
 * title, its colour and a horizontal layout. bind must run before any show method, because the
 * adapter needs listener and setColors reads colorsVm.
 */
package app.norvator.tv.norvator.details2.adapter;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.DetailsMoreBinding;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.playback.MediaIdentifier;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;

import java.util.List;

import nl.wellaria.gelsennettv.R;

public class RecommendationContainerView extends FrameLayout implements DetailsContract.DetailsView {

    PlaybackDetailsPresenter presenter;
    DetailsMoreBinding binding;
    private app.norvator.tv.norvator.details2.adapter.RecommendationsAdapter adapterModel;
    private String title;
    private BrandingSettings colorsVm;
    private ValueListener<Intent> listener;
    /**
     * Holds the emitter of the Maybe given to the presenter once that Maybe is subscribed; it
     * stays null until then, so a detach before subscription signals nothing.
     */
    private MaybeEmitter<Boolean> onDetach;

    public RecommendationContainerView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        inflateLayout(LayoutInflater.from(context));
    }

    @Override
    public void showPrograms(List<Program> items, List<Channel> channels, BrandingSettings colorsVm) {
        // The adapter is replaced before setupList on every show call, because bindTitle and
        // setColors read adapterModel; the listener stored by bind goes into each new adapter.
        adapterModel = new app.norvator.tv.norvator.details2.adapter.RecommendationsAdapter(items, channels, MediaIdentifier.MediaType.CHANNEL, listener);
        setupList(R.string.more_programs);
    }

    @Override
    public void showChannelPrograms(List<Program> items, List<Channel> channels, BrandingSettings colorsVm) {
        adapterModel = new app.norvator.tv.norvator.details2.adapter.RecommendationsAdapter(items, channels, MediaIdentifier.MediaType.REPLAY, listener);
        setupList(R.string.more_replay_programs);
    }

    @Override
    public void showVods(List<Vod> vods, boolean isReplay, BrandingSettings colorsVm) {
        // VOD lists have no channel list, so null is passed, and the replay flag is forwarded to
        // the adapter.
        adapterModel = new app.norvator.tv.norvator.details2.adapter.RecommendationsAdapter(vods, null, MediaIdentifier.MediaType.MOVIE, listener, isReplay);
        setupList(R.string.user_who_watched);
    }

    @Override
    public void showProgramRecordings(List<? extends Pair<Program, Recording>> programRecordings, List<Channel> channels, BrandingSettings colorsVm) {
        adapterModel = new app.norvator.tv.norvator.details2.adapter.RecommendationsAdapter(programRecordings, channels, MediaIdentifier.MediaType.RECORDINGS, listener);
        setupList(R.string.more_recordings);
    }

    @Override
    public void showLpvrRecordings(List<LpvrRecording> lpvrRecordings, List<Channel> channels, BrandingSettings colorsVm) {
        adapterModel = new app.norvator.tv.norvator.details2.adapter.RecommendationsAdapter(lpvrRecordings, channels, MediaIdentifier.MediaType.LPVR, listener);
        setupList(R.string.more_recordings);

    }

    /**
     * Order matters: bindTitle needs the new adapter's type, and the layout manager is set before
     * the adapter so the list lays out horizontally from the start.
     */
    private void setupList(int titleRes) {
        title = getContext().getString(titleRes);
        bindTitle();
        binding.moreRecycler.setLayoutManager(createLayoutManager());
        binding.moreRecycler.setAdapter(adapterModel);
    }

    private void bindTitle() {
        binding.moreText.setText(title);
        setColors(colorsVm);
        adapterModel.setDetailsBrandingsettingsVM(colorsVm);
    }

    private void setColors(final BrandingSettings colorsVm) {
        // The brand colour is used only for REPLAY lists, which only showChannelPrograms creates,
        // and only while getDisableReplayTVEDef is false. Every other list type gets the default
        // colour. The colorsVm field set by bind is used here, not the show method's parameter.
        boolean replayColorAllowed = adapterModel.getType() == MediaIdentifier.MediaType.REPLAY && !colorsVm.getDisableReplayTVEDef();
        if (replayColorAllowed) {
            binding.moreText.setTextColor(colorsVm.getRecommendationTitleColor().getBrand());
        } else {
            binding.moreText.setTextColor(colorsVm.getRecommendationTitleColor().getDefault());
        }
    }

    @Override
    public void clear() {
        // Hides the inflated layout rather than removing it, so a later show call fills the same
        // view again.
        binding.getRoot().setVisibility(View.GONE);
    }

    public void bind(Intent callingIntent, MediaIdentifier mediaId, ValueListener<Intent> listener,
                     BrandingSettings colorsVm) {
        this.colorsVm = colorsVm;
        this.listener = listener;
        // The Maybe.create lambda only captures the emitter, so the detach signal waits until
        // onDetachedFromWindow fires.
        presenter = new PlaybackDetailsPresenter(
                this, ExApplication.getDataManager(),
                Maybe.create(value -> onDetach = value));
        presenter.openFromIntent(callingIntent, mediaId);
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Completes the presenter's detach Maybe with true; the null check covers a view that was
        // never bound or whose Maybe was never subscribed.
        if (onDetach != null) onDetach.onSuccess(true);
    }

    private void inflateLayout(LayoutInflater inflater) {
        // The layout is attached directly to this FrameLayout, so the binding's views become its
        // children.
        binding = DataBindingUtil.inflate(inflater, R.layout.details_recommendation_container_view, this, true);
        binding.executePendingBindings();
    }
}
