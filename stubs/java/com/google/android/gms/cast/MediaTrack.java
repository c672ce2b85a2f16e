// Stand-in for com.google.android.gms.cast.MediaTrack (Google Cast SDK, not served for the support
// library): only the members the app calls.
package com.google.android.gms.cast;

public final class MediaTrack {

    public static final int TYPE_TEXT = 1;

    public static final int SUBTYPE_SUBTITLES = 1;

    private final long id;
    private final int type;
    private final int subtype;
    private final String name;
    private final String contentId;
    private final String language;
    private final String contentType;

    private MediaTrack(Builder b) {
        id = b.id;
        type = b.type;
        subtype = b.subtype;
        name = b.name;
        contentId = b.contentId;
        language = b.language;
        contentType = b.contentType;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getSubtype() {
        return subtype;
    }

    public String getName() {
        return name;
    }

    public String getContentId() {
        return contentId;
    }

    public String getLanguage() {
        return language;
    }

    public String getContentType() {
        return contentType;
    }

    public static class Builder {
        private final long id;
        private final int type;
        private int subtype;
        private String name;
        private String contentId;
        private String language;
        private String contentType;

        public Builder(long trackId, int trackType) {
            this.id = trackId;
            this.type = trackType;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * No check is made here; the Cast SDK's builder throws IllegalArgumentException when the
         * subtype is not valid or the track is not a text track.
         */
        public Builder setSubtype(int subtype) {
            this.subtype = subtype;
            return this;
        }

        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public MediaTrack build() {
            return new MediaTrack(this);
        }
    }
}
