/*
 * Turns program, VOD and channel models into Google Cast MediaInfo objects and into VodAsset
 * descriptors for the player. Each buildXMediaInfo method returns null when its model is null.
 * Otherwise it fills a movie-type MediaMetadata with a title, a subtitle and images, and attaches
 * a customData JSON object. Channel data goes through buildChannelCustomData, and program and VOD
 * data go through buildVodCustomData. Both wrap a metadata object under the "metadata" key and
 * finish in addStreamFields, which adds the stats URL, the DRM fields and the QoS config. The
 * describeX methods reuse the same title and subtitle helpers, so their text matches the cast
 * metadata.
 */
package app.norvator.tv.norvator.playback.presenter;

import android.content.Context;
import android.net.Uri;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.channel.UViewChannel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.ds.models.vod.UViewVod;
import app.norvator.tv.norvator.ds.models.vod.UVod;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.models.vod.VodAsset;
import app.norvator.tv.norvator.playback.PlayerView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CastMediaInfoBuilder {

	private static final String MEDIA_DATA_KEY = "metadata";

	/**
	 * The item id and stats type come from playerView's media identifier, so playerView must carry
	 * one. channel is used only for its image when the program has no cover. mediaUrl supplies the
	 * stream URL, the content type and the callback base for customData.
	 */
	static MediaInfo buildProgramMediaInfo(PlayerView playerView, MediaUrl mediaUrl, Program program, Channel channel, JSONObject rawQosConfig) {
		MediaInfo mediaInfo = null;
		if (program != null) {
			boolean coverImageExists = !program.getCover().isEmpty();

			MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
			mediaMetadata.putString(MediaMetadata.KEY_TITLE, getProgramTitle(program));
			mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, getProgramSubtitle(program));
			if (coverImageExists) {
				mediaMetadata.addImage(new WebImage(Uri.parse(program.getCover())));
			} else {
				addChannelImage(channel, mediaMetadata);
			}

			// For programs the stop-marker flag is always true, so stopMarkerUrl is added whenever
			// cbUrl is non-empty. norvatorIsChannel is true only when the channel image stands in
			// for a missing cover. mediaItemId has the form "<type>,<id>".
			JSONObject customData = buildVodCustomData(mediaUrl, true, playerView.getMediaIdentifier().getStatsType(), playerView.getMediaIdentifier().getType().toString() + "," + playerView.getMediaIdentifier().getId(), !coverImageExists, rawQosConfig);
			// All three MediaInfo builders mark the stream as buffered, including the live channel
			// case.
			mediaInfo = new MediaInfo.Builder(mediaUrl.getUrl())
					.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
					.setMetadata(mediaMetadata)
					.setContentType(mediaUrl.guessContentType())
					.setCustomData(customData)
					.build();
		}
		return mediaInfo;
	}

	private static String getProgramTitle(Program program) {
		return program.getTitle();
	}

	private static String getProgramSubtitle(Program program) {
		return "" + UProgram.getDateAndTimeString(program.getStartTime(), program.getEndTime());
	}

	/**
	 * Title and subtitle are joined with no separator: a title "News" and a subtitle "X" give
	 * "NewsX". describeVod and describeChannel join their parts the same way.
	 */
	public static String describeProgram(Program program) {
		return getProgramTitle(program) + getProgramSubtitle(program);
	}

	/**
	 * An image is added only when the channel image URL is non-empty, so the metadata can end up
	 * with no image at all.
	 */
	private static void addChannelImage(Channel channel, MediaMetadata mediaMetadata) {
		String coverUrl = UViewChannel.getUrlToImageForChannel(channel);
		if (!coverUrl.isEmpty()) {
			mediaMetadata.addImage(new WebImage(Uri.parse(coverUrl)));
		}
	}

	/**
	 * With both a channel and a program, the asset takes the program title, the channel image and
	 * the program genres. If either is missing, streamInfo fills both the title and the third
	 * field, the image is empty, and the asset is marked not live.
	 */
	static VodAsset createProgramStreamInfo(Channel channel, Program program, String statsType, String streamInfo, ServiceComponent serviceComponent) {
		VodAsset streamInfoVod;
		if (channel != null && program != null) {
			streamInfoVod = new VodAsset(program.getTitle(),
					UViewChannel.getUrlToImageForChannel(channel),
					program.getGenres(),
					statsType);
		} else {
			streamInfoVod = new VodAsset(streamInfo, "", streamInfo, statsType);
			streamInfoVod.mIsLive = false;
		}
		return streamInfoVod;
	}

	static VodAsset createVodStreamInfo(Vod vod, ServiceComponent serviceComponent) {
		VodAsset vodAsset;
		if (vod == null) {
			// A null VOD still yields an asset, titled "VOD" with an empty image.
			vodAsset = new VodAsset("VOD", "", "VOD", "m");
		} else {
			// The owner image key is the owner id with "_left" appended, so owner 42 gives
			// "42_left". The poster is kept separately as the thumbnail.
			vodAsset = new VodAsset(vod.getTitle(), UVod.getUrlToImageForOwner(vod.getOwnerId() + "_left", true, serviceComponent), UVod.getCategoriesString(vod), UVod.getMovieStatsType(vod));
			vodAsset.mThumbnail = vod.getPoster();
		}

		return vodAsset;
	}

	static MediaInfo buildVodMediaInfo(Context context, PlayerView playerView, Vod vod, MediaUrl mediaUrl, JSONObject rawQosConfig, ServiceComponent serviceComponent) {
		MediaInfo mediaInfo = null;
		if (vod != null) {

			MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
			mediaMetadata.putString(MediaMetadata.KEY_TITLE, getVodTitle(vod));
			mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, getVodSubtitle(vod));
			// The image is the landscape icon derived from the poster, and it is added only when
			// the poster string is non-empty.
			if (!vod.getPoster().isEmpty()) {
				mediaMetadata.addImage(new WebImage(Uri.parse(UViewVod.getLandscapeIconUrl(context, vod.getPoster(), vod.getOwnerId(),serviceComponent))));
			}

			// For VOD, stopMarkerUrl is added only when the item has no trailer URL, and
			// norvatorIsChannel is always false. The media track list is always empty.
			JSONObject customData = buildVodCustomData(mediaUrl, !vod.getHasTrailerUrl(), playerView.getMediaIdentifier().getStatsType(), playerView.getMediaIdentifier().getType().toString() + "," + vod.getId(), false, rawQosConfig);
			ArrayList<MediaTrack> tracks = new ArrayList<>();
			mediaInfo = new MediaInfo.Builder(mediaUrl.getUrl())
					.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
					.setMetadata(mediaMetadata)
					.setContentType(mediaUrl.guessContentType())
					.setCustomData(customData)
					.setMediaTracks(tracks)
					.build();
		}
		return mediaInfo;
	}

	private static String getVodTitle(Vod vod) {
		return vod.getTitle();
	}

	private static String getVodSubtitle(Vod vod) {
		return vod.getYear() + " " + UVod.getCategoriesString(vod);
	}

	public static String describeVod(Vod vod) {
		return getVodTitle(vod) + getVodSubtitle(vod);
	}

	/**
	 * A null channel, or one with no programs, gives a generic live asset. Otherwise the first
	 * program in the channel's list describes the asset.
	 */
	static VodAsset createLiveStreamInfo(Channel channel, ServiceComponent serviceComponent) {
		VodAsset streamInfoVod = null;
		if (channel == null || channel.getPrograms().size() == 0) {
			streamInfoVod = new VodAsset("Live TV", "", "Live TV", "s");
			streamInfoVod.mIsLive = true;
		} else {
			if (channel.getPrograms().size() > 0) {
				Program program = channel.getPrograms().get(0);
				streamInfoVod = new VodAsset(program.getTitle(),
						UViewChannel.getUrlToImageForChannel(channel),
						program.getGenres(),
						"s");

				// SimpleDateFormat formats in the device's default time zone. A program from 18:30
				// to 19:15 local time yields "18:30" and "19:15".
				SimpleDateFormat currentStartDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
				String startTime = currentStartDateFormat.format(new Date(program.getStartTime()));
				String endTime = currentStartDateFormat.format(new Date(program.getEndTime()));

				streamInfoVod.setLive(startTime, endTime, program.getStartTime(), program.getEndTime());
			}
		}

		return streamInfoVod;
	}

	static MediaInfo buildChannelMediaInfo(ServiceComponent serviceComponent, Channel channel, MediaUrl mediaUrl, boolean isFastForwardDisabled, boolean isTrickPlayDisabled, JSONObject rawQosConfig) {
		MediaInfo mediaInfo = null;
		if (channel != null) {
			// With no programs, a Program is constructed from the channel title, so
			// buildChannelCustomData always receives a program; whether it writes a live block
			// depends on the start-time check there.
			Program currentProgram = channel.getPrograms().size() == 0 ? new Program("", "", channel.getTitle()) : channel.getPrograms().get(0);

			MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
			mediaMetadata.putString(MediaMetadata.KEY_TITLE, getChannelTitle(channel));
			mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, getChannelSubtitle(channel));
			// The images end up in this order: the regular channel image first when its URL is
			// non-empty, then the high-quality live image, which is always added.
			addChannelImage(channel, mediaMetadata);

			String coverUrl = UChannel.getLiveImageUrlHighQuality(channel.getLangStationId(),serviceComponent);

			mediaMetadata.addImage(new WebImage(Uri.parse(coverUrl)));

			JSONObject customData = buildChannelCustomData(mediaUrl, isFastForwardDisabled, isTrickPlayDisabled, currentProgram, channel.getId(), rawQosConfig);
			mediaInfo = new MediaInfo.Builder(mediaUrl.getUrl())
					.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
					.setMetadata(mediaMetadata)
					.setContentType(mediaUrl.guessContentType())
					.setCustomData(customData)
					.build();
		}
		return mediaInfo;
	}

	private static String getChannelTitle(Channel channel) {
		return channel.getTitle();
	}

	private static String getChannelSubtitle(Channel channel) {
		// The first program counts as the current one; an empty list gives "Live TV".
		return channel.getPrograms().isEmpty() ? "Live TV" : channel.getPrograms().get(0).getTitle();
	}

	public static String describeChannel(Channel channel) {
		return getChannelTitle(channel) + getChannelSubtitle(channel);
	}

	/**
	 * Produces {metadata:{norvatorIsChannel:true, mediaItemId:"channel,<id>", live?}, blackoutUrl?,
	 * statsUrl?, drm fields?, qosConfig}, with stats type "s". A JSONException is rethrown
	 * unchecked.
	 */
	private static JSONObject buildChannelCustomData(MediaUrl mediaUrl, boolean isFastForwardDisabled, boolean isTrickPlayDisabled, Program currentProgram, String channelId, JSONObject rawQosConfig) {
		try {
			JSONObject metadata = new JSONObject();
			metadata.put("norvatorIsChannel", true);
			metadata.put("mediaItemId", "channel," + channelId);

			// The live block is written only for a positive start time.
			if (currentProgram.getStartTime() > 0) {
				metadata.put("live", buildNowTimesJson(currentProgram, isTrickPlayDisabled));
			}

			JSONObject customData = new JSONObject();
			customData.put(MEDIA_DATA_KEY, metadata);
			if (!mediaUrl.getCbUrl().isEmpty()) {
				// The blackout URL needs both a non-empty callback base and disabled fast-forward.
				// A base "<cb>" gives "<cb>&z=blackout".
				if (isFastForwardDisabled) {
					customData.put("blackoutUrl", mediaUrl.getCbUrl() + "&z=blackout");
				}
			}

			return addStreamFields(mediaUrl, "s", customData, rawQosConfig);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The flag arrives from buildChannelCustomData's isTrickPlayDisabled. When it is true, the end
	 * string is the word "live" and no start string is written. Otherwise both times are formatted
	 * as HH:mm. The raw start and end values are written in every case.
	 */
	private static JSONObject buildNowTimesJson(Program currentProgram, boolean isFastForwardDisabled) throws JSONException {
		JSONObject live = new JSONObject();
		live.put("nowStart", currentProgram.getStartTime());
		live.put("nowEnd", currentProgram.getEndTime());
		if (isFastForwardDisabled) {
			live.put("nowEndString", "live");
		} else {
			SimpleDateFormat nowStartDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
			SimpleDateFormat nowEndDateFormat = new SimpleDateFormat("HH:mm", Locale.US);

			live.put("nowStartString", nowStartDateFormat.format(new Date(currentProgram.getStartTime())));
			live.put("nowEndString", nowEndDateFormat.format(new Date(currentProgram.getEndTime())));
		}
		return live;
	}

	private static JSONObject addStreamFields(MediaUrl mediaUrl, String streamType, JSONObject customData, JSONObject rawQosConfig) throws JSONException {
		// Each call appends a fresh random UUID, so two builds for the same item give different
		// stats URLs, for example "<cb>&z=stats&s=<uuid>&t=s".
		if (!mediaUrl.getCbUrl().isEmpty() && streamType != null) {
			String eventUrl = mediaUrl.getCbUrl() + "&z=stats&s=" + UUID.randomUUID() + "&t=" + streamType;
			customData.put("statsUrl", eventUrl);
		}

		// The DRM license URL and the DRM custom data are each copied only when non-empty, so a
		// stream without DRM gets neither key.
		if (!mediaUrl.getDrm().getLaUrl().isEmpty()) {
			customData.put("drmLicenseUrl", mediaUrl.getDrm().getLaUrl());
		}
		if (!mediaUrl.getDrm().getCustomData().isEmpty()) {
			customData.put("drmCustomData", mediaUrl.getDrm().getCustomData());
		}

		// qosConfig is put on every call; with a null rawQosConfig, org.json's put removes the key
		// instead of storing null.
		customData.put("qosConfig", rawQosConfig);

		return customData;
	}

	/**
	 * isPreroll is written into norvatorIsChannel. A JSONException is rethrown unchecked.
	 */
	private static JSONObject buildVodCustomData(MediaUrl mediaUrl, boolean isTrickPlayDisabled, String streamType, String headerValue, boolean isPreroll, JSONObject rawQosConfig) {
		try {
			JSONObject metadata = new JSONObject();
			metadata.put("mediaItemId", headerValue);
			metadata.put("norvatorIsChannel", isPreroll);

			JSONObject customData = new JSONObject();
			customData.put(MEDIA_DATA_KEY, metadata);

			if (!mediaUrl.getCbUrl().isEmpty()) {
				if (isTrickPlayDisabled) {
					customData.put("stopMarkerUrl", mediaUrl.getCbUrl() + "&z=markers");
				}
			}

			return addStreamFields(mediaUrl, streamType, customData, rawQosConfig);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
