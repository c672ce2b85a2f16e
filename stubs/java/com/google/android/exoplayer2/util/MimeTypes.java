// Stand-in for com.google.android.exoplayer2.util.MimeTypes (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): tells the kind of a MIME type.
package com.google.android.exoplayer2.util;

public final class MimeTypes {

    private MimeTypes() {
    }

    /** Whether the top-level type is "video" (false for null). */
    public static boolean isVideo(String mimeType) {
        return "video".equals(getTopLevelType(mimeType));
    }

    /** Whether the top-level type is "audio" (false for null). */
    public static boolean isAudio(String mimeType) {
        return "audio".equals(getTopLevelType(mimeType));
    }

    private static String getTopLevelType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        int slash = mimeType.indexOf('/');
        return slash == -1 ? null : mimeType.substring(0, slash);
    }
}
