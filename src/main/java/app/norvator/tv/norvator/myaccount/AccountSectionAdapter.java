/*
 * Builds the inner poster adapter for each section of the account screen, choosing the adapter
 * type from the section's category and caching one adapter per category. A later request for the
 * same category reuses and refreshes the cached adapter instead of building a new one. It relies
 * on the listeners and the channel, recording, station group and recording settings data inherited
 * from SectionAdapter.
 */
package app.norvator.tv.norvator.myaccount;

import android.support.v7.widget.RecyclerView;

import app.norvator.tv.norvator.common.ui.PosterAdapter;
import app.norvator.tv.norvator.common.ui.cards.StopMarkerAdapter;
import app.norvator.tv.norvator.discovery.SectionAdapter;
import app.norvator.tv.norvator.ds.models.Section;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;
import app.norvator.tv.norvator.vod.VodAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AccountSectionAdapter extends SectionAdapter
{
	/**
	 * Holds at most one adapter per category; two sections with the same category share the first
	 * adapter built.
	 */
	private final Map<MyAccountContent.SectionType, PosterAdapter> adapterCache = new HashMap<>();

	AccountSectionAdapter(List<Section> sections, List<StationGroup> stationGroups, List<Channel> channels, List<Recording> recordings)
	{
		super(sections, stationGroups, channels, recordings);
	}

	@Override
	protected RecyclerView.Adapter createAdapter(Section section)
	{
		// Every section passed here must be a CategorizedSection; any other Section type makes
		// this cast throw ClassCastException.
		MyAccountContent.SectionType category = ((CategorizedSection) section).category;
		PosterAdapter adapter = adapterCache.get(category);

		// A cached adapter is only notified, so it keeps showing the data model list of the
		// section it was first built with.
		if (adapter != null) adapter.notifyDataSetChanged();
		else
		{
			switch (category)
			{
				case FavChannels:
					adapter = new TvProgramAdapterBuilder()
							.setChannels(section.getDataModel())
							.setChannelItemListener(movieClickListener)
							.setProgramsCallback(sectionListener)
							.build();
					break;
				case FavCatchups:
					adapter = new TvProgramAdapterBuilder()
							.setVods(section.getDataModel())
							.setReminderListener(vodClickListener)
							.build();
					break;
				// All these categories share the same plain VOD adapter, wired only to the VOD
				// click listener.
				case FavMovieGo:
				case FavMovieGoUnlimited:
				case Rented:
				case FavVoyo:
				case FavAntenaPlay:
				case FavKoolnet:
					adapter = new VodAdapter(section.getDataModel(), vodClickListener, null, null);
					break;
				case Reminders:
					adapter = new TvProgramAdapterBuilder()
							.setReminders(section.getDataModel())
							.setFilteredChannels(channels)
							.setProgramListener(recordingClickListener)
							.build();
					break;
				case ContinueWatching:
					adapter = new StopMarkerAdapter(section.getDataModel(), recordings, channels, stationGroups)
							.setAllRecordingsSettings(recordingsSettings)
							.setRecordingsContainer(recordingsContainer)
							.setRecordingStopMarkerClickListener(channelClickListener)
							.setMovieClickListener(vodClickListener)
							.setLpvrMarkerClick(lpvrClickListener);
					break;
			}
			// A category with no case leaves adapter null, so it is neither sized nor cached. Null
			// is then returned, and the category is tried again on the next call.
			if (adapter != null)
			{
				// Size comes from the category's dimensions, and posters keep their own width
				// instead of stretching to match.
				adapter.setSizeFromPair(MyAccountContent.getSectionDimens(category))
						.setPostersMatchWidth(false);
				adapterCache.put(category, adapter);
			}
		}
		return adapter;
	}


	@Override
	protected void getHeaderCount() { }

}
