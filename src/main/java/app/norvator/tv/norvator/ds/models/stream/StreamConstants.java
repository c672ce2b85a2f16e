/*
 * Holds the numeric codes for stream types, VOD flags and channel flags, and builds the h request
 * parameter that names the wanted stream type and DRM flag. VOD and channel flags give the same
 * DRM different bit values: Widevine is 1024 for VOD and 4096 for channels, and PlayReady is 32
 * and 4.
 */
package app.norvator.tv.norvator.ds.models.stream;

import app.norvator.tv.norvator.datasource.UrlParams;

public class StreamConstants {
	//HTTP STREAMING TYPES
	public static final int VIDEO_TYPE_NONE = 0;
	public static final int VIDEO_TYPE_HLS = 1;
	public static final int VIDEO_TYPE_HDS = 2;
	@Deprecated
	public static final int VIDEO_TYPE_MSSS = 4;
	public static final int VIDEO_TYPE_DASH = 16;
	public static final int VIDEO_TYPE_MP4 = 8;
	/**
	 * Mask of HLS, HDS and MSSS: 1 + 2 + 4 = 7. DASH and MP4 fall outside it.
	 */
	public static final int VIDEO_TYPE_HttpStreaming = VIDEO_TYPE_HLS + VIDEO_TYPE_HDS
			+ VIDEO_TYPE_MSSS;

	//VOD FLAGS
	public static final int VIDEO_FLAG_TRAILER = 1;
	public static final int VIDEO_FLAG_WOWZA = 2;
	public static final int VIDEO_FLAG_DM = 4;
	public static final int VIDEO_FLAG_DMCLOUD = 8;
	public static final int VIDEO_FLAG_HTML = 16;
	public static final int VIDEO_FLAG_PLAYREADY = 32;
	public static final int VIDEO_FLAG_ADOBEACCESS = 64;
	public static final int VIDEO_FLAG_WIDEVINE = 1024;
	public static final int VIDEO_FLAG_HARMONIC = 256;
	public static final int VIDEO_FLAG_DRMMAP = 512;

	//CHANNEL FLAGS
	public static final int CHANNEL_FLAG_GEOBLOCK = 1;
	public static final int CHANNEL_FLAG_WOWZA = 2;
	public static final int CHANNEL_FLAG_PLAYREADY = 4;
	public static final int CHANNEL_FLAG_ADOBEACCESS = 8;
	public static final int CHANNEL_FLAG_IS_LIVE = 16;
	public static final int CHANNEL_FLAG_IS_RESTART = 32;
	public static final int CHANNEL_FLAG_AKAMAI = 64;
	public static final int CHANNEL_FLAG_CDNETWORKS = 128;
	public static final int CHANNEL_FLAG_LIMELIGHT = 1024;
	public static final int CHANNEL_FLAG_LIMELIGHT_COOKIE = 2048;
	public static final int CHANNEL_FLAG_WIDEVINE = 4096;
	public static final int CHANNEL_FLAG_DM = 16384;
	public static final int CHANNEL_FLAG_DMCLOUD = 32768;
	public static final int CHANNEL_FLAG_HTML = 65536;
	public static final int CHANNEL_FLAG_DRMMAP = 512;

	/**
	 * Writes into and returns the same params object. With supportMSSS the value asks for msss
	 * with flags "32", otherwise for dash with flags "1024". The flag number is embedded as a
	 * quoted string.
	 */
	public static UrlParams addDefaultVODStreamParams(UrlParams params, boolean supportMSSS){
		if(supportMSSS)
			params.put("h", "{\"type\":\"msss\", \"flags\":\""+VIDEO_FLAG_PLAYREADY+"\" } ");
		else
			params.put("h", "{\"type\":\"dash\", \"flags\":\""+VIDEO_FLAG_WIDEVINE+"\" } ");
		return params;
	}


	/**
	 * Same shape as the VOD variant, but with channel flags: msss with "4", or dash with "4096".
	 */
	public static UrlParams addDefaultChannelStreamParams(UrlParams params, boolean supportMSSS){
		if(supportMSSS)
			params.put("h", "{\"type\":\"msss\", \"flags\":\""+CHANNEL_FLAG_PLAYREADY+"\" } ");
		else
			params.put("h", "{\"type\":\"dash\", \"flags\":\""+CHANNEL_FLAG_WIDEVINE+"\" } ");
		return params;
	}
}
