// Stand-in for com.google.android.exoplayer2.Format (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the properties of one media track that the app shows and compares.
package com.google.android.exoplayer2;

public final class Format {

    /** A value that is not known or not set. */
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    /** In bits per second, or {@link #NO_VALUE}. */
    public final int bitrate;
    public final int width;
    public final int height;
    public final int channelCount;
    public final int sampleRate;
    public final String language;

    public Format(String id, String sampleMimeType, int bitrate, int width, int height, int channelCount,
                  int sampleRate, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.language = language;
    }

    /** A short text for logs, e.g. "id=v1, mimeType=video/avc, bitrate=800000, res=1280x720". */
    public static String toLogString(Format format) {
        if (format == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(format.id).append(", mimeType=").append(format.sampleMimeType);
        if (format.bitrate != NO_VALUE) {
            builder.append(", bitrate=").append(format.bitrate);
        }
        if (format.width != NO_VALUE && format.height != NO_VALUE) {
            builder.append(", res=").append(format.width).append('x').append(format.height);
        }
        if (format.channelCount != NO_VALUE) {
            builder.append(", channels=").append(format.channelCount);
        }
        if (format.sampleRate != NO_VALUE) {
            builder.append(", sample_rate=").append(format.sampleRate);
        }
        if (format.language != null) {
            builder.append(", language=").append(format.language);
        }
        return builder.toString();
    }
}
