/*
 * Lists reminders whose program date is still ahead, placed under the full channel list.
 * showLoading fetches all channels into the inherited channels field and then loads the reminders.
 * onRemindersDownloaded filters them and builds a new adapter on each download. reminderReceiver
 * reruns the reminder load whenever its broadcast arrives, and the content view registers it only
 * while attached. In selection mode a program click toggles the matching reminder; otherwise it
 * opens program playback.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import android.content.BroadcastReceiver;

import app.norvator.tv.norvator.common.RunnableReceiver;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;
import app.norvator.tv.norvator.ds.models.listeners.ProgramClickListener;
import app.norvator.tv.norvator.ds.models.reminder.Reminder;
import app.norvator.tv.norvator.myaccount.MyAccountContent;
import app.norvator.tv.norvator.myaccount.MyAccountContent.SectionType;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;

import io.reactivex.functions.Consumer;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminders for programs still ahead; removing logs is_reminder false for each selected reminder,
 * then removes all selected in one call.
 */
class RemindersPresenter extends ViewAllPresenter<Reminder> {
    /**
     * Final and refilled in place, because the adapter and the click lookup both refer to this
     * list.
     */
    private final List<Reminder> mReminders = new ArrayList<>();
    private ProgramClickListener programClick;
    /**
     * Package-visible so that the content view can register and unregister it around attach and
     * detach.
     */
    BroadcastReceiver reminderReceiver;
    private Consumer<List<Reminder>> onRemindersDownloaded;

    RemindersPresenter(ServiceComponent componentManager, ViewAllContentView pView, SectionType pSectionType, Maybe<Boolean> pDetachEvents) {
        super(componentManager, pView, pSectionType, pDetachEvents);
    }

    @Override
    protected List<Reminder> getItems() {
        return mReminders;
    }

    @Override
    protected void loadItems() {
        // getSelectedItems builds a new list on each call, so the logged list and the removed list
        // are built separately from the same positions.
        for (Reminder reminder : loader.getSelectedItems())
            provider.getAnalyticsAgent().logIsReminder(AppNavigator.ContentType.REMINDER, reminder.getProgramLocId(), false);
        provider.getProgramApi().removeReminders(loader.getSelectedItems());
    }

    @Override
    protected void initListeners() {
        onRemindersDownloaded = pReminderList -> {
            mReminders.clear();
            // Taken once, so every reminder in the batch is compared with the same instant in
            // epoch milliseconds.
            long now = System.currentTimeMillis();
            // only reminders for programs that are still ahead
            mReminders.addAll(CollectionFilters.retainMatching(pReminderList, reminder -> reminder.getDate() > now));
            // A fresh adapter is built on each download and picks up the current channels and
            // selection positions.
            setAdapter(new TvProgramAdapterBuilder()
                    .setReminders(mReminders)
                    .setFilteredChannels(channels)
                    .setProgramListener(programClick)
                    .setArchiveListener(loader.getClickHandler())
                    .setSelectedPositions(loader.getSelectedPositions())
                    .build());
        };

        programClick = (pContext, pItem, pProgram) -> {
            if(loader.inSelectionMode) {
                // The reminder is matched by program identity (==), not by equality, against the
                // program the adapter passed in.
                int index = CollectionFilters.indexOfMatch(mReminders, reminder -> reminder.getProgram() == pProgram);
                loader.toggleSelection(index);
                getAdapter().notifyItemChanged2(index);
            } else {
                pContext.startActivity(PlaybackIntents.programPlaybackIntent(pContext, pItem, pProgram));
            }
        };

        // The receiver reloads only reminders, so it reuses the channel list from the last
        // showLoading.
        reminderReceiver = new RunnableReceiver(
                () -> MyAccountContent.loadReminders(provider).subscribe(onRemindersDownloaded));
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Channels are fetched first because the adapter built in onRemindersDownloaded needs them
        // to place the reminders.
        provider.getProgramApi().getAllChannels()
                .compose(this::bindUntilEnd)
                .subscribe(programDetails -> {
                    channels = programDetails;
                    MyAccountContent.loadReminders(provider).subscribe(onRemindersDownloaded);
                });
    }

}
