/*
 * Re-exports the R.id values of the layouts under one nested holder class, ViewIds.Id, so views
 * read their ids from here rather than from R. The class holds only constants. Each field is
 * initialised from the R.id field of the same name, and nothing else runs.
 */
package app.norvator.tv.norvator;

import nl.wellaria.gelsennettv.R;

/**
 * The view ids that the Kotlin views look up through ViewIds.Id, as the R ids of the layouts.
 */
public final class ViewIds {

    /**
     * Each field name matches its R.id name exactly, mixed styles included (bannerView beside
     * action_button). Renaming or removing an id in a layout breaks compilation here, so keep this
     * list in step with the layouts.
     */
    public static final class Id {
        public static final int action_button = R.id.action_button;
        public static final int action_icon = R.id.action_icon;
        public static final int action_icon_group = R.id.action_icon_group;
        public static final int availability_text = R.id.availability_text;
        public static final int bannerView = R.id.bannerView;
        public static final int broadcast_date_text = R.id.broadcast_date_text;
        public static final int channel_button = R.id.channel_button;
        public static final int channel_icon = R.id.channel_icon;
        public static final int channel_icon_group = R.id.channel_icon_group;
        public static final int channel_number = R.id.channel_number;
        public static final int imageView = R.id.imageView;
        public static final int load_more_button = R.id.load_more_button;
        public static final int load_more_container = R.id.load_more_container;
        public static final int open_x_1 = R.id.open_x_1;
        public static final int play_icon = R.id.play_icon;
        public static final int playing_label = R.id.playing_label;
        public static final int program_image = R.id.program_image;
        public static final int program_image_button = R.id.program_image_button;
        public static final int program_image_group = R.id.program_image_group;
        public static final int program_image_icon = R.id.program_image_icon;
        public static final int program_progress = R.id.program_progress;
        public static final int program_title = R.id.program_title;
        public static final int progressBar = R.id.progressBar;
        public static final int recording_icon = R.id.recording_icon;
        public static final int reminder_icon = R.id.reminder_icon;
        public static final int section_grid_data = R.id.section_grid_data;
        public static final int section_title = R.id.section_title;
        public static final int section_view_all_button = R.id.section_view_all_button;
        public static final int subtitle_first = R.id.subtitle_first;
        /**
         * To add an id, declare it in a layout, then add a field here with the same name. Callers
         * going through Id cannot reach an id that is not listed.
         */
        public static final int top_container = R.id.top_container;
    }
}
