/*
 * Shows the details panel for the player activity's current media by building one content
 * presenter per media type (VOD, program, network recording, series recording, local recording)
 * over an inflated layout binding. onAttach sets up the data source, a cached Maybe used as a
 * lifecycle signal, and a DetailsPresenter that gets this fragment as its view. The show*
 * callbacks pick the matching builder, apply branding and background colors, and keep the built
 * presenter in content. The show*Controls callbacks register local broadcast receivers that
 * forward intents to that presenter, and onDestroyView unregisters them and drops content.
 */
package app.norvator.tv.norvator.details2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.AlarmReminderScheduler;
import app.norvator.tv.norvator.common.PurchaseDialogs;
import app.norvator.tv.norvator.databinding.ActivityDetails2Binding;
import app.norvator.tv.norvator.details2.moreinfo.BaseDetailsBuilder;
import app.norvator.tv.norvator.details2.moreinfo.BaseDetailsPresenter;
import app.norvator.tv.norvator.details2.moreinfo.DetailsActions;
import app.norvator.tv.norvator.details2.moreinfo.LpvrPresenter;
import app.norvator.tv.norvator.details2.moreinfo.LpvrPresenterBuilder;
import app.norvator.tv.norvator.details2.moreinfo.NpvrPresenter;
import app.norvator.tv.norvator.details2.moreinfo.NpvrPresenterBuilder;
import app.norvator.tv.norvator.details2.moreinfo.ProgramPresenter;
import app.norvator.tv.norvator.details2.moreinfo.ProgramPresenterBuilder;
import app.norvator.tv.norvator.details2.moreinfo.VodPresenterBuilder;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.reminder.UReminder;
import app.norvator.tv.norvator.ds.models.vod.UViewVod;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.network.NotificationReceiver;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.playback.PlayerDetailsActivity;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.pvr.RecordingController;
import app.norvator.tv.norvator.pvr.RecordingController2;
import app.norvator.tv.norvator.vod.RentController;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import nl.wellaria.gelsennettv.R;

import tv.norvator.norvator_components.Showcase;

/**
 * Acts both as the view driven by the intent presenter and as the callback target handed to every
 * content builder through bindContent.
 */
public class DetailsFragment extends Fragment implements DetailsContract.DetailsView, DetailsActions.DetailsCallbacks {


    ServiceComponent dataSource;
    ActivityDetails2Binding binding;
    PlayerDetailsActivity playerActivity;
    BrandingSettings branding;
    /**
     * Null until the first onCreateView stores the presenter's identifier; any later onCreateView
     * replays it through the activity instead.
     */
    MediaIdentifier playback;
    /**
     * Completed in onDetach, which ends the lifecycle Maybe for everything that subscribed to it.
     */
    private MaybeEmitter<Boolean> onEndEmitter;
    /**
     * Because of cache(), the create lambda runs once, on the first subscription, so all
     * subscribers share one emitter and later ones still see its completion.
     */
    private Maybe<Boolean> lifecycle;
    DetailsContract.IntentPresenter dataHandler;
    private BroadcastReceiver onChannelDataReceiver;
    private BroadcastReceiver onVodDataReceiver;
    private BroadcastReceiver onNpvrReceiver;
    private BroadcastReceiver onLpvrReceiver;
    /**
     * Set once controls have been requested, so onCreateView does not request them again;
     * unregisterReceivers clears it so a recreated view asks afresh.
     */
    private boolean receiversRegistered = false;
    /**
     * The presenter built by the latest show* call; unregisterReceivers reads its runtime type to
     * pick which receivers to remove.
     */
    BaseDetailsPresenter content;
    DetailsLabels contentLoader;


    /**
     * The intent is stored under "INTENT_EXTRA", the same key onAttach reads back, so a fragment
     * made without this factory has no arguments to restore from.
     */
    public static DetailsFragment newInstance(Intent intent) {
        DetailsFragment f = new DetailsFragment();

        // Keep the launching intent in the arguments.
        Bundle args = new Bundle();
        args.putParcelable("INTENT_EXTRA", intent);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a PlayerDetailsActivity, otherwise this cast throws ClassCastException.
        playerActivity = (PlayerDetailsActivity) getActivity();

        dataSource = ExApplication.getDataManager();
        // onEndEmitter stays null until a lambda handed to Maybe.create assigns it, which is why onDetach
        // checks for null.
        lifecycle = Maybe.create((MaybeOnSubscribe<Boolean>) c -> {
            onEndEmitter = c;
        }).cache();
        dataHandler = new DetailsPresenter(this, dataSource, lifecycle);

        // Built here because bindContent passes contentLoader to every builder, so it must exist
        // before any show* call.
        createContentLoader();

        dataHandler.restoreMediaIdentifier(getArguments().getParcelable("INTENT_EXTRA"));
        // Inflated with no parent; onCreateView is what adds the root to the real container.
        binding = ActivityDetails2Binding.inflate(playerActivity.getLayoutInflater(), null, false);
        dataHandler.updateControls();
        receiversRegistered = true;
        // The panel starts open, so the details container is made visible right away.
        onStateChanged(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing the container first also detaches the root if an earlier onCreateView added it
        // to this same container, since addView throws when the child already has a parent.
        container.removeAllViews();
        container.addView(binding.getRoot());

        if (playback == null) {
            playback = dataHandler.getMediaIdentifier();
        } else {
            playerActivity.playMedia(playback);
        }

        // True on the first pass because onAttach already asked for controls; false only after
        // onDestroyView unregistered the receivers.
        if(!receiversRegistered) {
            dataHandler.updateControls();
            receiversRegistered = true;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void createContentLoader() {
        contentLoader = new DetailsLabels(playerActivity, dataSource);
    }

    @Override
    public void showVod(Vod vod, double minAge, double minAgeP, boolean hideRateControl, BrandingSettings brandingSettings) {
        // Categories are translated on the vod object itself before the presenter receives it.
        UViewVod.translateCategories(playerActivity, vod);

        VodPresenterBuilder builder = new VodPresenterBuilder();
        applyBranding(brandingSettings, builder);

        // The built presenter is used as the moreinfo DetailsPresenter, so this builder must
        // produce that type.
        content = builder.setVodRentManager(new RentController(dataSource, playerActivity))
                .setPermissionManager(dataSource.getLoginGate())
                .build();
        ((app.norvator.tv.norvator.details2.moreinfo.DetailsPresenter) content).showVod(vod, minAge, minAgeP, hideRateControl);
    }

    @Override
    public void showProgram(Program program, Channel channel, BrandingSettings brandingSettings) {
        ProgramPresenterBuilder builder = new ProgramPresenterBuilder();
        applyProgramBranding(brandingSettings, builder, program);
        content = builder.setReminderManager(new AlarmReminderScheduler(
                dataSource, playerActivity.getApplicationContext(), NotificationReceiver.class))
                .setNpvrManager(RecordingController2.create(dataSource, playerActivity))
                .setLpvrManager(RecordingController.create(dataSource, playerActivity))
                .setListener(playerActivity.detailsListener)
                .setPlayerStatusSubject(playerActivity.getPlayerStatusSubject())
                .build();
        // Kept in a final local so the completion callback can tell whether this presenter is
        // still the current one.
        final ProgramPresenter presenter = (ProgramPresenter) content;
        presenter.loadProgram(program, channel)
                .subscribe(() -> {
                    // A later show* call or onDestroyView may have replaced or cleared content
                    // while loading, and registering then would leave receivers that the type
                    // check in unregisterReceivers never finds.
                    if (content != presenter) {
                        return;
                    }
                    // Both receivers registered here are the ones unregisterReceivers removes for
                    // a ProgramPresenter; if loading fails, the empty error handler leaves them
                    // unregistered.
                    LocalBroadcastManager.getInstance(playerActivity).registerReceiver(((ProgramPresenter) content).reminderReceiver, UReminder.getREMINDER_INTENT_FILTER());
                    LocalBroadcastManager.getInstance(playerActivity).registerReceiver(((ProgramPresenter) content).playerStatusReceiver, PvrFilters.getRefreshFilter());
                }, throwable -> {
                });
    }

    @Override
    public void showRecording(Channel channel, Program program, Recording recording, BrandingSettings brandingSettings) {
        NpvrPresenterBuilder builder = new NpvrPresenterBuilder();
        applyBranding(brandingSettings, builder);
        content = builder.setNpvrManager(RecordingController2.create(dataSource, playerActivity))
                .build();
        ((NpvrPresenter) content).bindNpvrRecording(program, channel, recording);
        LocalBroadcastManager.getInstance(playerActivity).registerReceiver(((ProgramPresenter) content).playerStatusReceiver, PvrFilters.getRefreshFilter());
    }

    @Override
    public void showSeriesRecording(Channel channel, Program program, SeriesRecording recording,
                                    Recording lastRecording, BrandingSettings brandingSettings) {
        NpvrPresenterBuilder builder = new NpvrPresenterBuilder();
        applyBranding(brandingSettings, builder);
        content = builder.setNpvrManager(RecordingController2.create(dataSource, playerActivity))
                .build();
        ((NpvrPresenter) content).bindNpvrRecordingSeries(program, channel, lastRecording, recording);
        LocalBroadcastManager.getInstance(playerActivity).registerReceiver(((ProgramPresenter) content).playerStatusReceiver, PvrFilters.getRefreshFilter());
    }

    @Override
    public void showLpvrRecording(LpvrRecording recording, BrandingSettings brandingSettings) {
        LpvrPresenterBuilder builder = new LpvrPresenterBuilder();
        applyBranding(brandingSettings, builder);
        content = builder.setLpvrManager(RecordingController.create(dataSource, playerActivity))
                .build();
        ((LpvrPresenter) content).bindLpvrRecording(recording);
        LocalBroadcastManager.getInstance(playerActivity).registerReceiver(((ProgramPresenter) content).playerStatusReceiver, PvrFilters.getRefreshFilter());
    }

    /**
     * Applies the settings shared by every builder type; branding must already be assigned, since
     * its current field value is passed on.
     */
    private <T extends BaseDetailsBuilder> void bindContent(T builder) {
        builder.setCallbacks(this)
                .setDetailsView(binding.actionsContainer)
                .setBranding(branding)
                .setHeaderView(binding.titleContainer)
                .setDataRepository(dataSource)
                .setContentLoader(contentLoader)
                .setLifecycle(lifecycle);
    }

    private <T extends BaseDetailsBuilder> void applyBranding(BrandingSettings brandingSettings, T builder) {
        // Assigned before bindContent and applyDefaultBackgrounds because both read the branding
        // field.
        branding = brandingSettings;
        bindContent(builder);
        applyDefaultBackgrounds();
        binding.actionsContainer.setShowcase(Showcase.create(playerActivity));
    }

    private <T extends BaseDetailsBuilder> void applyProgramBranding(BrandingSettings brandingSettings,
                                                                     T builder, Program program) {
        // Same sequence as applyBranding, except the background colors are chosen for the given
        // program.
        branding = brandingSettings;
        bindContent(builder);
        applyProgramBackgrounds(program);
        binding.actionsContainer.setShowcase(Showcase.create(playerActivity));
    }

    private void applyDefaultBackgrounds() {
        binding.descriptionContainer.setBackgroundColor(branding.descriptionContainerBgColorDef());
        binding.titleContainer.setBackgroundColor(branding.titleContainerBgColorDef());
        binding.actionsContainer.setBackgroundColor(branding.actionsContainerBgColorDef());
    }

    private void applyProgramBackgrounds(Program program) {
        binding.descriptionContainer.setBackgroundColor(branding.descriptionContainerBgColorDef(program));
        binding.titleContainer.setBackgroundColor(branding.titleContainerBgColorDef(program));
        binding.actionsContainer.setBackgroundColor(branding.actionsContainerBgColorDef(program));
    }

    @Override
    public void showPlaybackControls() {
        // Forwards each "ChannelData" broadcast to the presenter; the field is kept so
        // unregisterReceivers can remove it.
        onChannelDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dataHandler.loadChannel(intent);
            }
        };
        LocalBroadcastManager.getInstance(playerActivity).registerReceiver(onChannelDataReceiver, new IntentFilter("ChannelData"));
    }

    @Override
    public void showRecordingControls() {
        // Forwards each "NpvrRecordingData" broadcast to the presenter's loadRecording.
        onNpvrReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dataHandler.loadRecording(intent);
            }
        };

        LocalBroadcastManager.getInstance(playerActivity).registerReceiver(onNpvrReceiver, new IntentFilter("NpvrRecordingData"));
    }

    @Override
    public void showMovieControls() {
        // Forwards each "VodData" broadcast to the presenter's loadVod.
        onVodDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dataHandler.loadVod(intent);
            }
        };
        LocalBroadcastManager.getInstance(playerActivity).registerReceiver(onVodDataReceiver, new IntentFilter("VodData"));
    }

    @Override
    public void showLpvrControls() {
        // Forwards each "LpvrData" broadcast to the presenter's loadLpvrRecording.
        onLpvrReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dataHandler.loadLpvrRecording(intent);
            }
        };
        LocalBroadcastManager.getInstance(playerActivity).registerReceiver(onLpvrReceiver, new IntentFilter("LpvrData"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The emitter is set only if something subscribed to the lifecycle Maybe; with no
        // subscriber there is nothing to complete.
        if (onEndEmitter != null) {
            onEndEmitter.onComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceivers();
        // Cleared after unregistering, because unregisterReceivers needs content's type to find
        // the presenter's receivers.
        content = null;
    }

    private void unregisterReceivers() {
        // Each receiver is created only when its show*Controls ran, so unused fields are still
        // null and are skipped.
        if (onChannelDataReceiver != null) {
            LocalBroadcastManager.getInstance(playerActivity).unregisterReceiver(onChannelDataReceiver);
        }
        if (onVodDataReceiver != null) {
            LocalBroadcastManager.getInstance(playerActivity).unregisterReceiver(onVodDataReceiver);
        }
        if (onNpvrReceiver != null) {
            LocalBroadcastManager.getInstance(playerActivity).unregisterReceiver(onNpvrReceiver);
        }
        if (onLpvrReceiver != null) {
            LocalBroadcastManager.getInstance(playerActivity).unregisterReceiver(onLpvrReceiver);
        }
        if (content instanceof ProgramPresenter) {
            LocalBroadcastManager.getInstance(playerActivity).unregisterReceiver(((ProgramPresenter) content).reminderReceiver);
            LocalBroadcastManager.getInstance(playerActivity).unregisterReceiver(((ProgramPresenter) content).playerStatusReceiver);
        }
        if ((content instanceof NpvrPresenter) || (content instanceof LpvrPresenter)) {
            LocalBroadcastManager.getInstance(playerActivity).unregisterReceiver(((ProgramPresenter) content).playerStatusReceiver);
        }
        // Lets the next onCreateView request controls again, which re-registers the receivers.
        receiversRegistered = false;
    }

    @Override
    public void onIndexSelectedThen(int index, Runnable undoAction) {
        // The index is used as a string resource id for the message, and tapping the undo action
        // runs the caller's undoAction.
        Snackbar snackbar = Snackbar
                .make(binding.descriptionContainer, index, Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(getContext(), R.color.snackBarActionColor))
                .setAction(R.string.snackbar_action_undo, view -> undoAction.run());
        snackbar.show();

    }

    @Override
    public void onIndexSelected(int index) {
        // As in onIndexSelectedThen, the index is read as a string resource id.
        Toast.makeText(playerActivity, index, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVodSelected(Vod index) {
        // Builds a trailer playback intent for the vod and hands it to the activity's player
        // listener.
        playerActivity.playerListener.give(PlaybackIntents.trailerIntent(playerActivity, index));
    }

    @Override
    public void onClosed() {
        PurchaseDialogs.showOffer(playerActivity, dataSource);
    }

    @Override
    public void onStateChanged(boolean open) {
        // Closing hides the container and also runs the activity's scroll-to-top runnable.
        binding.detailsContainer.setVisibility(open ? View.VISIBLE : View.GONE);
        if (!open) {
            playerActivity.scrollToTopRunnable.run();
        }
    }
}
