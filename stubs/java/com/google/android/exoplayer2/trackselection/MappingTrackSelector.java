// Stand-in for com.google.android.exoplayer2.trackselection.MappingTrackSelector (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): a selector that maps the track groups of the media to the renderers. The
// stand-in player reads no media, so there is never a mapping: getCurrentMappedTrackInfo() answers
// null, as a selector does before tracks are known.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {

    /** How the track groups of the media map to the renderers. */
    public static final class MappedTrackInfo {

        /** The number of renderers. */
        public final int length;
        private final TrackGroupArray[] rendererTrackGroups;
        private final int[][] rendererAdaptiveSupports;
        private final int[][][] rendererFormatSupports;

        /**
         * @param rendererAdaptiveSupports Per renderer and group, a
         *                                 {@code RendererCapabilities.ADAPTIVE_*} value.
         * @param rendererFormatSupports   Per renderer, group and track, a
         *                                 {@code RendererCapabilities.FORMAT_*} value.
         */
        MappedTrackInfo(TrackGroupArray[] rendererTrackGroups, int[][] rendererAdaptiveSupports,
                        int[][][] rendererFormatSupports) {
            this.rendererTrackGroups = rendererTrackGroups;
            this.rendererAdaptiveSupports = rendererAdaptiveSupports;
            this.rendererFormatSupports = rendererFormatSupports;
            this.length = rendererTrackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        /** How well the renderer switches between the tracks of the group while it plays. */
        public int getAdaptiveSupport(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks) {
            return rendererAdaptiveSupports[rendererIndex][groupIndex];
        }

        public int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return rendererFormatSupports[rendererIndex][groupIndex][trackIndex];
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;

    /** The mapping of the media being played, or null while none is known. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }
}
