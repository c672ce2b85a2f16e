/*
 * Static helpers that turn service responses into model lists: reminders, sorted movie or series
 * lists, VOD tiles, favorites, and EPG programs parsed from JSON. No state is kept between calls,
 * and methods taking a ServiceComponent use it for the base URL, image URLs or program
 * deserialization. Several methods change the objects they are given, by setting types or program
 * ids or by clearing channel program lists, instead of copying them.
 */
package app.norvator.tv.norvator.ds.api;

import android.support.annotation.NonNull;

import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils;
import app.norvator.tv.norvator.ds.models.program.MoshiCreditDeserializer;
import app.norvator.tv.norvator.ds.models.program.MoshiProgramDeserializer;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.reminder.Reminder;
import app.norvator.tv.norvator.ds.models.vod.FavVodContainer;
import app.norvator.tv.norvator.ds.models.vod.UVod;
import app.norvator.tv.norvator.ds.models.vod.VodAsset;
import app.norvator.tv.norvator.ds.models.vod.VodType;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.models.vod.VodContainer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DataMapper
{

	/**
	 * Writes each map key into its Reminder as the program loc id, then returns a new list of the
	 * values in the map's iteration order. A null value in the map throws NullPointerException at
	 * setProgramLocId.
	 */
	@NonNull
	static List<Reminder> toReminderList(@NonNull Map<String, Reminder> locIdRemindersMap)
	{
		for (String locId : locIdRemindersMap.keySet())
		{
			Reminder reminder = locIdRemindersMap.get(locId);
        	reminder.setProgramLocId(locId);
		}

        return new ArrayList<>(locIdRemindersMap.values());
	}

	/**
	 * The returned list is new, but the Vod objects are shared with the container, so the Series
	 * type set here is visible through the container too.
	 */
	@NonNull
	static LinkedList<Vod> getSortedVods(VodContainer vodContainer, boolean isSeriesOnly)
	{
		LinkedList<Vod> sortedVods = new LinkedList<>();
		List<Vod> vods = isSeriesOnly ? vodContainer.getSeries() : vodContainer.getMovies();

		for (int i = 0; i < vods.size(); i++)
		{
			Vod v = vods.get(i);
			if (isSeriesOnly)
				v.setType(VodType.Series);

			sortedVods.add(v);
		}

		// Series are sorted by most recent episode, movies by license start.
		if (isSeriesOnly)
			Collections.sort(sortedVods, UVod.seriesMostRecentEpisodeComparator);
		else
			Collections.sort(sortedVods, UVod.licenseStartComparator);
		return sortedVods;
	}

	/**
	 * create a VodItem from a VOD
	 *
	 * @param v vod
	 * @param cc service component
	 * @return vodItem
	 */
	static VodAsset toVodItem(Vod v, ServiceComponent cc)
	{
		// The image key is the owner id with "_left" appended, so owner 12 gives "12_left". The
		// poster is set as thumbnail after construction.
		VodAsset vodItem = new VodAsset(v.getTitle(), UVod.getUrlToImageForOwner(v.getOwnerId() + "_left", true, cc), UVod.getCategoriesString(v), UVod.getMovieStatsType(v));

		vodItem.mThumbnail = v.getPoster();
		return vodItem;
	}

	/**
	 * Movies come first in container order, then series. A movie becomes Catchup only when its
	 * owner is found and the bit with value 2 is set in the owner's flags: flags 3 qualify, flags
	 * 4 do not. Every series is typed Series.
	 */
	static List<Vod> getFavoriteVods(FavVodContainer favVodContainer, List<Owner> owners)
	{
		List<Vod> favs = new ArrayList();
		List<Vod> movies = favVodContainer.getMovies();

		for (int movieIndex = 0; movieIndex < movies.size(); movieIndex++)
		{
			Vod vod = movies.get(movieIndex);
			Owner owner = OwnerUtils.findById(owners, vod.getOwnerId());
			if (owner != null && (owner.getFlags() & 2L) != 0)
				vod.setType(VodType.Catchup);

			favs.add(vod);
		}

		List<Vod> series = favVodContainer.getSeries();
		for (int seriesIndex = 0; seriesIndex < series.size(); seriesIndex++)
		{
			series.get(seriesIndex).setType(VodType.Series);
			favs.add(series.get(seriesIndex));
		}

		return favs;
	}

	/**
	 * The response must be a JSON array whose element at index 1 is an object keyed by channel
	 * lang station id. A null or empty string returns the list untouched, and channels without a
	 * key keep their old programs.
	 */
	static List<Channel> applyProgramJson(@NonNull String s, @NonNull List<Channel> stationsResponse, ServiceComponent cc) throws JSONException, java.io.IOException
	{
		if (s != null && s.length() != 0)
		{
			JSONObject epgData = (new JSONArray(s)).getJSONObject(1);
			// One Moshi instance is built per call; the program deserializer receives the
			// ServiceComponent.
			com.squareup.moshi.Moshi moshi = (new com.squareup.moshi.Moshi.Builder()).add(new MoshiProgramDeserializer(cc)).add(new MoshiCreditDeserializer()).add(new com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory()).build();

		    for (int stationIteration = 0; stationIteration < stationsResponse.size(); ++stationIteration)
		    {
		        Channel station = stationsResponse.get(stationIteration);
		        // Keys are the decimal string of the id, so station 42 is looked up as "42".
		        String stationLangId = String.valueOf(station.getLangStationId());
		        if (epgData != null && epgData.has(stationLangId))
		        {
		            JSONArray programs = (JSONArray) epgData.get(stationLangId);
		            // Clearing before parsing means a key holding an empty array leaves the
		            // channel with no programs.
		            station.getPrograms().clear();

		            if (programs != null)
					{
						for (int programIteration = 0; programIteration < programs.length(); programIteration++)
						{
							if (programs.length() > programIteration)
							{
		    					JSONObject programJson = programs.getJSONObject(programIteration);
		    					Program currentProgram = (Program) moshi.adapter(Program.class).fromJson(programJson.toString());

		    					// Programs whose loc id contains "AAAAAAAAA" are dropped, so the
		    					// channel may end up with fewer programs than the JSON array.
		    					if (!currentProgram.getLocId().contains("AAAAAAAAA"))
		    					{
		    						station.getPrograms().add(currentProgram);
		    					}
	    					}
						}
		            }
		        }
		    }

		}

		return stationsResponse;
	}

	/**
	 * Each element of jArray is an array: index 0 holds asset info with title and cover, and index
	 * 1 holds placeholder objects with a locId. Each placeholder yields one Program sharing the
	 * title, with a cover prefixed by the provider base URL and station id, start and end decoded
	 * from its locId. Null or empty input gives an empty list.
	 */
	static List<Program> parsePrograms(JsonArray jArray, ServiceComponent sc)
	{
		List<Program> listItems = new LinkedList<>();
		if (jArray != null && jArray.size() != 0)
		{
			for (int i = 0; i < jArray.size(); i++)
			{
				JsonArray j = jArray.get(i).getAsJsonArray();
				if (j.size() > 1)
				{
					JsonObject assetInfo = j.get(0).getAsJsonObject();
					JsonArray placeholders = j.get(1).getAsJsonArray();

					if (placeholders.size() != 0)
					{
						// The double negation means both cover and title must be present,
						// otherwise the whole element is skipped.
						if (!(!assetInfo.has("cover") || !assetInfo.has("title")))
						{
							for (int i2 = 0; i2 < placeholders.size(); i2++)
							{
								String title = assetInfo.get("title").getAsString();
								String cover = sc.getServiceProvider().getBaseUrl() + assetInfo.get("cover").getAsString();

								JsonObject data = placeholders.get(i2).getAsJsonObject();
								String locId = data.get("locId").getAsString();
								Program l = new Program(locId, title, "");
								l.setCover(cover);
								l.setStationId(UProgram.crackLocIdForStationId(locId));
								l.setStartTime(UProgram.crackLocIdForStartTime(locId));
								l.setEndTime(UProgram.crackLocIdForEndTime(locId));

								listItems.add(l);
		    				}
	    				}
    				}
				}
            }
        }

		return listItems;
	}
}
