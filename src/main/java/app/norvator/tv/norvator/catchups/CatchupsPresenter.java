/*
 * Builds the catch-up tabs, one per channel, for the tab host. loadPrograms fetches owners and
 * keeps the catch-up ones in mOwners, then loadChannels asks VodGuideRepository for each owner's
 * channel names. The result reaches onChannelsLoadComplete through ChannelsLoadConsumer. Both
 * requests are bound by bindUntilEnd, and mOwners must be set before either later step runs,
 * because the listener pairs responses with owners by list index.
 */
package app.norvator.tv.norvator.catchups;

import android.os.Bundle;

import app.norvator.tv.norvator.abstract_programs.ProgramsPresenter;
import app.norvator.tv.norvator.abstract_programs.TabsHost;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.api.VodGuideRepository;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils;
import app.norvator.tv.norvator.tabs.TabsView;

import java.util.List;

class CatchupsPresenter extends ProgramsPresenter {
    private List<Owner> mOwners;

    CatchupsPresenter(ServiceComponent appComponent, TabsHost view) {
        super(appComponent, view);
    }

    @Override
    public void loadPrograms() {
        provider.getVodApi()
                .getOwners()
                .compose(this::bindUntilEnd)
                .subscribe(list -> {
                    // mOwners is replaced on every owner emission, and the channel load that
                    // follows depends on it.
                    mOwners = OwnerUtils.getOnlyCatchupOwners(list);
                    loadChannels();
                });
    }

    private void loadChannels() {
        // With no catch-up owners no channel request is made, so no tabs are ever added.
        if (!mOwners.isEmpty()) {
            VodGuideRepository.fetchVodGroups(provider, OwnerUtils.getIds(mOwners)).compose(this::bindUntilEnd).subscribe(ChannelsLoadConsumer.of(onChannelsLoadComplete));
        }
    }

    private final ValueListener<List<List<String>>> onChannelsLoadComplete = new ValueListener<List<List<String>>>() {

        public void onChannelsLoaded(List<List<String>> responses) {
            // Responses are matched to owners by position, so a count mismatch adds no tabs and
            // selects none. For example, with two owners and responses [["A","B"],["C"]], tabs A
            // and B get owner 0's id and tab C gets owner 1's id.
            if (responses.size() == mOwners.size()) {
                for (int i = 0; i < responses.size(); i++) {

                    final List<String> names = responses.get(i);
                    final Owner owner = mOwners.get(i);

                    for (String name : names) {

                        final Bundle args = new Bundle();
                        args.putSerializable("channel_name", name);
                        args.putSerializable(CatchupsView.OWNER, owner.getId());

                        // Each tab carries a synthetic Channel marked playable, titled with the
                        // name, and with an icon URL built from the service provider's base URL
                        // and that name.
                        Channel channel = new Channel();
                        channel.setCanUserPlayIt(true);
                        channel.setTitle(name);
                        channel.setIconUrl(UChannel.buildChannelIconUrl(provider.getServiceProvider().getBaseUrl(), name));
                        args.putParcelable("channel", channel);

                        view.addTab(new TabsView.TabItem(name, CatchupsView.class, args));
                    }
                }
                view.selectTab(-1);
            }
        }

        @Override
        public void give(List<List<String>> value) {
            onChannelsLoaded(value);
        }
    };


}
