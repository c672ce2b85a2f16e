// Stand-in for com.google.android.exoplayer2.trackselection.DefaultTrackSelector (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the selector the app gives its parameters to (a video bitrate limit,
// disabled renderers, a chosen track). The parameters are kept and read back; the stand-in player
// maps no tracks, so they select nothing.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultTrackSelector extends MappingTrackSelector {

    /** The tracks chosen by hand within one group: they replace the selector's own choice. */
    public static final class SelectionOverride {

        public final int groupIndex;
        private final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks.clone();
        }

        public boolean containsTrack(int track) {
            for (int t : tracks) {
                if (t == track) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof SelectionOverride && groupIndex == ((SelectionOverride) obj).groupIndex
                    && Arrays.equals(tracks, ((SelectionOverride) obj).tracks);
        }

        @Override
        public int hashCode() {
            return 31 * groupIndex + Arrays.hashCode(tracks);
        }
    }

    /** Parameters do not change; buildUpon() gives a builder to make changed ones. */
    public static final class Parameters {

        private static final Parameters DEFAULT =
                new Parameters(Integer.MAX_VALUE, new HashSet<>(), new HashMap<>());

        /** In bits per second. */
        private final int maxVideoBitrate;
        private final Set<Integer> disabledRenderers;
        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides;

        private Parameters(int maxVideoBitrate, Set<Integer> disabledRenderers,
                           Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides) {
            this.maxVideoBitrate = maxVideoBitrate;
            this.disabledRenderers = disabledRenderers;
            this.selectionOverrides = selectionOverrides;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return disabledRenderers.contains(rendererIndex);
        }

        /** The override for the groups of the renderer, or null. */
        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides == null ? null : overrides.get(groups);
        }
    }

    public static final class ParametersBuilder {

        private int maxVideoBitrate;
        private final Set<Integer> disabledRenderers;
        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides;

        private ParametersBuilder(Parameters initialValues) {
            maxVideoBitrate = initialValues.maxVideoBitrate;
            disabledRenderers = new HashSet<>(initialValues.disabledRenderers);
            selectionOverrides = new HashMap<>();
            for (Map.Entry<Integer, Map<TrackGroupArray, SelectionOverride>> entry
                    : initialValues.selectionOverrides.entrySet()) {
                selectionOverrides.put(entry.getKey(), new HashMap<>(entry.getValue()));
            }
        }

        /** In bits per second. */
        public ParametersBuilder setMaxVideoBitrate(int maxVideoBitrate) {
            this.maxVideoBitrate = maxVideoBitrate;
            return this;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                disabledRenderers.add(rendererIndex);
            } else {
                disabledRenderers.remove(rendererIndex);
            }
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups,
                                                      SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides == null) {
                overrides = new HashMap<>();
                selectionOverrides.put(rendererIndex, overrides);
            }
            overrides.put(groups, override);
            return this;
        }

        /** Drops the overrides of one renderer. */
        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            selectionOverrides.remove(rendererIndex);
            return this;
        }

        /** Drops the overrides of every renderer. */
        public ParametersBuilder clearSelectionOverrides() {
            selectionOverrides.clear();
            return this;
        }

        public Parameters build() {
            return new Parameters(maxVideoBitrate, disabledRenderers, selectionOverrides);
        }
    }

    private Parameters parameters = Parameters.DEFAULT;

    /** @param adaptiveTrackSelectionFactory Makes the selections of groups the player can switch within. */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }
}
