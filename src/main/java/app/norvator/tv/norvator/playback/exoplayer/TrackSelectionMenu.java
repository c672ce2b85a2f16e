/*
 * Shows a popup menu for choosing among the tracks of one ExoPlayer renderer and applies the
 * choice to the DefaultTrackSelector as a selection override. show() captures the renderer's track
 * groups, disabled flag and current override, then builds the menu. The menu has a default entry
 * labelled with the current format, followed by the handled tracks of the first group, tallest
 * first. The click listener reads the fields that show() set, so items only act after show().
 * Labels use height or bitrate, depending on the flag given at construction.
 */
package app.norvator.tv.norvator.playback.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nl.wellaria.gelsennettv.R;

final class TrackSelectionMenu {

    /**
     * The default item takes id 0 and order 0, so track items are numbered from 1 in both.
     */
    private static final int MENU_GROUP_TRACKS = 1;
    private static final int FIRST_ITEM_ASSIGNED_OFFSET = 1;

    private static final TrackSelection.Factory FIXED_FACTORY = new FixedTrackSelection.Factory();

    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.SelectionOverride override;
    private TrackGroupArray trackGroups;
    private boolean[] trackGroupsAdaptive;
    private MappingTrackSelector.MappedTrackInfo trackInfo;
    private int rendererIndex;

    private boolean isDisabled;
    private PopupMenu popupMenu;

    private final TrackSelection.Factory adaptiveVideoTrackSelectionFactory;
    private Format currentFormat;
    private boolean featureQualitySelectionShowResolution;

    /**
     * Item id 0 is the default entry and clears this renderer's overrides. Any other item carries
     * its (group, track) pair as the tag of its action view, set in buildMenu, and becomes the
     * override. Both paths enable the renderer and build on the selector's current parameters, so
     * settings for other renderers are kept.
     */
    private MenuItem.OnMenuItemClickListener onMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            DefaultTrackSelector.ParametersBuilder trackSelectionParameters = trackSelector.getParameters().buildUpon();

            if (menuItem.getItemId() == 0) {
                isDisabled = false;
                trackSelectionParameters.clearSelectionOverrides(rendererIndex);
            } else {
                isDisabled = false;
                Pair<Integer, Integer> tag = (Pair<Integer, Integer>) menuItem.getActionView().getTag();
                int groupIndex = tag.first;
                int trackIndex = tag.second;
                trackSelectionParameters.setSelectionOverride(rendererIndex, trackGroups,
                        new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex));
            }
            trackSelectionParameters.setRendererDisabled(rendererIndex, isDisabled);
            trackSelector.setParameters(trackSelectionParameters.build());

            return true;
        }
    };


    public TrackSelectionMenu(DefaultTrackSelector trackSelector,
                              TrackSelection.Factory adaptiveVideoTrackSelectionFactory,
                              boolean featureQualitySelectionShowResolution) {
        this.trackSelector = trackSelector;
        this.adaptiveVideoTrackSelectionFactory = adaptiveVideoTrackSelectionFactory;
        this.featureQualitySelectionShowResolution = featureQualitySelectionShowResolution;
    }

    public void show(Activity activity, MappingTrackSelector.MappedTrackInfo trackInfo, int rendererIndex, View v, Format currentFormat) {

        this.trackInfo = trackInfo;
        this.rendererIndex = rendererIndex;
        this.currentFormat = currentFormat;
        trackGroups = trackInfo.getTrackGroups(rendererIndex);

        // A group counts as adaptive only when an adaptive factory is present, the renderer
        // supports adaptation and the group holds more than one track.
        trackGroupsAdaptive = new boolean[trackGroups.length];
        for (int i = 0; i < trackGroups.length; i++) {
            trackGroupsAdaptive[i] = adaptiveVideoTrackSelectionFactory != null
                    && trackInfo.getAdaptiveSupport(rendererIndex, i, false)
                    != RendererCapabilities.ADAPTIVE_NOT_SUPPORTED
                    && trackGroups.get(i).length > 1;
        }
        // Read before buildMenu, which uses both values to decide which item is checked.
        isDisabled = trackSelector.getParameters().getRendererDisabled(rendererIndex);
        override = trackSelector.getParameters().getSelectionOverride(rendererIndex, trackGroups);

        // Setup popup menu
        popupMenu = new PopupMenu(activity, v);
        Menu menu = buildMenu(activity, popupMenu.getMenu());

        popupMenu.getMenuInflater().inflate(R.menu.blank, menu);
        popupMenu.show();

    }

    public void dismiss() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Goes back to the default selection: every override is dropped, as the default menu item
     * does for one renderer.
     */
    public void clearSelection() {
        isDisabled = false;
        trackSelector.setParameters(trackSelector.getParameters().buildUpon().clearSelectionOverrides().build());
    }

    private Menu buildMenu(Context context, Menu menu) {

        // Add default track option
        String defaultTrackLabel = context.getString(R.string.selection_default) + " ";
        // The default entry names the current format in the same style as the track entries, for
        // example the selection_default text followed by "720p" or "2.5Mbit".
        defaultTrackLabel += featureQualitySelectionShowResolution ? resolutionLabel(currentFormat) : bitrateLabel(currentFormat);
        MenuItem defaultItem = menu.add(MENU_GROUP_TRACKS, 0, 0, defaultTrackLabel);
        defaultItem.setOnMenuItemClickListener(onMenuItemClickListener);
        defaultItem.setCheckable(true);
        if (!isDisabled && override == null) {
            defaultItem.setChecked(true);
        }

        // Add all other tracks
        if (trackGroups.length != 0) {
            TrackGroup group = trackGroups.get(0);
            List<Format> sortedFormats = sortedFormats(group);
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {

                Format format = group.getFormat(trackIndex);
                // Order comes from the height-sorted list: heights 360, 720 and 1080 at indices 0,
                // 1 and 2 get orders 3, 2 and 1, so the tallest follows the default entry. indexOf
                // relies on Format equality, so equal formats share an order.
                int position = sortedFormats.indexOf(format) + FIRST_ITEM_ASSIGNED_OFFSET;

                MenuItem menuItem = null;
                // Tracks the renderer cannot fully handle get no item, so item ids (trackIndex +
                // 1) can have gaps.
                if (trackInfo.getTrackSupport(rendererIndex, 0, trackIndex) ==
                        RendererCapabilities.FORMAT_HANDLED) {
                    menuItem = menu.add(MENU_GROUP_TRACKS, trackIndex + 1, position, describe(format));
                    menuItem.setCheckable(true);
                    menuItem.setOnMenuItemClickListener(onMenuItemClickListener);
                    // The click listener reads the tag from the action view, so an empty View is
                    // attached to carry it when the item has none.
                    if (menuItem.getActionView() != null) {
                        menuItem.getActionView().setTag(Pair.create(0, trackIndex));
                    } else {
                        View dummyView = new View(context);
                        dummyView.setTag(Pair.create(0, trackIndex));
                        menuItem.setActionView(dummyView);
                    }
                }
                // Checked only when the override targets group 0 and includes this track. With no
                // override, the default item was checked instead.
                if (override != null && override.groupIndex == 0 && override.containsTrack(trackIndex) && menuItem != null) {
                    menuItem.setChecked(true);
                }

            }
        }

        return menu;
    }


    private List<Format> sortedFormats(TrackGroup trackGroup) {
        List<Format> formats = new ArrayList<>();
        for (int i = 0; i < trackGroup.length; i++) {
            formats.add(trackGroup.getFormat(i));
        }
        // Sorts by height, descending, so Format.NO_VALUE heights sort last.
        Collections.sort(formats, (f1, f2) -> f2.height - f1.height);
        return formats;
    }


    /**
     * Video shows only resolution or bitrate. Audio joins language, channels, resolution or
     * bitrate, and id; other types use the same parts without channels. joinLabels skips empty
     * parts, so an "en" stereo track at 48000 Hz, 128000 bit/s with id a1 reads "en, 2ch, 48000Hz,
     * 0.1Mbit, id:a1". An empty description becomes "unknown".
     */
    private String describe(Format format) {
        String description = "";
        if (MimeTypes.isVideo(format.sampleMimeType)) {
            description = featureQualitySelectionShowResolution ? resolutionLabel(format) : bitrateLabel(format);
        } else if (MimeTypes.isAudio(format.sampleMimeType)) {
            description = joinLabels(
                    joinLabels(
                            joinLabels(languageLabel(format), channelLabel(format)),
                            featureQualitySelectionShowResolution ? resolutionLabel(format) : bitrateLabel(format)), idLabel(format));
        } else {
            description = joinLabels(
                    joinLabels(languageLabel(format),
                            featureQualitySelectionShowResolution ? resolutionLabel(format) : bitrateLabel(format)), idLabel(format));
        }
        return description.length() == 0 ? "unknown" : description;
    }

    private static String resolutionLabel(Format format) {
        // Needs both dimensions to be known but prints only the height, so 1280×720 gives "720p".
        return format.width == Format.NO_VALUE || format.height == Format.NO_VALUE
                ? "" : format.height + "p";
    }

    private static String channelLabel(Format format) {
        return format.channelCount == Format.NO_VALUE || format.sampleRate == Format.NO_VALUE
                ? "" : format.channelCount + "ch, " + format.sampleRate + "Hz";
    }

    private static String languageLabel(Format format) {
        // The undetermined code "und" is dropped, just like a missing language.
        return !TextUtils.isEmpty(format.language) && !"und".equals(format.language)
                ? format.language : "";
    }

    private static String bitrateLabel(Format format) {
        // Locale.US keeps the decimal point fixed, so 2500000 gives "2.5Mbit".
        return format.bitrate == Format.NO_VALUE ? "" : String.format(Locale.US, "%.1fMbit", format.bitrate / 1000000f);
    }

    /**
     * Adds the comma separator only when both sides are non-empty.
     */
    private static String joinLabels(String first, String second) {
        if (first.length() == 0) {
            return second;
        }
        return second.length() == 0 ? first : first + ", " + second;
    }

    private static String idLabel(Format format) {
        return format.id == null ? "" : "id:" + format.id;
    }
}
