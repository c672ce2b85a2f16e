/*
 * Builds the dialog shown for a connected TV stick: newInstance packs the stick name and an
 * optional media identifier into the fragment arguments, and onCreateDialog reads them back into
 * an AlertDialog. With no media identifier the dialog shows only a disconnect message. Otherwise
 * it inflates a bound content view with a play/pause button and fills it through bindContent,
 * either at once or after PlaybackVodLoader delivers the media details. title, subtitle, imageUrl,
 * showPlayPause and statsType are written by the loader callback and read by bindContent. In both
 * cases the positive button starts a disconnect through DongleVideoService and logs it.
 */
package app.norvator.tv.norvator.tvstick;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.ImageButton;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.CastingBinding;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlaybackIntents;

import nl.wellaria.gelsennettv.R;

public class CastingDialogFragment extends DialogFragment {

    /**
     * Argument keys written by newInstance and read back by onCreateDialog.
     */
    private static final String ARG_TVSTICK_NAME = "tvstickName";
    private static final String ARG_MEDIA_ID = "mediaId";
    /**
     * Null when the dialog has no media identifier; only the content branch inflates it.
     */
    private CastingBinding binding;
    private MediaIdentifier mediaId;
    /**
     * Stays null until the loader callback sets it, and onCreateDialog uses null here to decide
     * whether media details must be loaded.
     */
    private String title;
    private String subtitle;
    private String imageUrl;
    private boolean showPlayPause;
    private String statsType;

    public static CastingDialogFragment newInstance(String tvstickName, MediaIdentifier mediaId) {
        CastingDialogFragment fragment = new CastingDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TVSTICK_NAME, tvstickName);
        args.putSerializable(ARG_MEDIA_ID, mediaId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the loaded media fields into the binding and makes the whole content row open the
     * media. Returns without binding when getActivity is null, as it is when the fragment is no
     * longer attached at the time the loader calls back.
     */
    private void bindContent() {
        final Context context = getActivity();
        if (context == null) {
            return;
        }

        binding.container.setOnClickListener(v -> {
            // statsType is attached to the identifier at click time so the playback intent built
            // from it carries that value.
            mediaId.setStatsType(statsType);
            Intent intent = PlaybackIntents.mediaIntent(context, mediaId);
            // CLEAR_TOP together with SINGLE_TOP brings an existing playback activity on the back
            // stack to the top and reuses it instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            dismiss();
        });
        binding.setTitle(title);
        binding.setSubtitle(subtitle);
        binding.setImageUrl(imageUrl);
        binding.setShowPlayPause(showPlayPause);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        final Context context = getActivity();

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setTitle(bundle.getString(ARG_TVSTICK_NAME));
        dialog.setIcon(R.drawable.casting_on);
        // newInstance stores whatever identifier it was given, so null is a valid value and
        // selects the message-only dialog.
        mediaId = (MediaIdentifier) bundle.getSerializable(ARG_MEDIA_ID);
        if (mediaId == null) {
            binding = null;
            dialog.setMessage(context.getString(R.string.disconnect_stick, context.getString(R.string.app_name)));

        } else {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_casting_content, null, false);
            final ImageButton playPauseButton = binding.playPauseButton;
            // The initial play/pause state comes from comparing the service's playback state code
            // with 5, the same test the click handler repeats.
            binding.setIsPlaying(DongleVideoService.getPlaybackState() == 5);
            playPauseButton.setOnClickListener(v -> {
                // update state when button was pressed (only if state was changed externally)
                binding.setIsPlaying(DongleVideoService.getPlaybackState() == 5);

                // The state was just refreshed from the service, so the button pauses or resumes
                // based on the service's current state rather than on what was last shown.
                if (binding.getIsPlaying()) {
                    DongleVideoService.startActionPause(context);
                } else {
                    DongleVideoService.startActionUnpause(context);
                }
            });
            // A title set by an earlier loader callback on this instance skips the reload.
            if (title == null) {
                // showPlayPause is the negation of mIsLive, so live media hides the play/pause
                // control once the details arrive.
                new PlaybackVodLoader(mediaId, ExApplication.getDataManager(), mediaRepresentation -> {
                    title = mediaRepresentation.mTitle;
                    subtitle = mediaRepresentation.mGenre;
                    imageUrl = mediaRepresentation.mThumbnail;
                    showPlayPause = !mediaRepresentation.mIsLive;
                    statsType = mediaRepresentation.statsType;
                    bindContent();
                });
            } else {
                bindContent();
            }
            // The binding root becomes the dialog's view now; if the loader finishes later,
            // bindContent fills this same binding.
            dialog.setView(binding.getRoot());
        }

        // Offered in both branches, so the stick can be disconnected even when no media identifier
        // was passed.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                context.getString(R.string.disconnect),
                (dialogInterface, i) -> {
                    DongleVideoService.startActionDisconnect(context);
                    ExApplication.getDataManager().getAnalyticsAgent().logCastDisconnect();
                });

        // Back press and a touch outside both close the dialog without disconnecting.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
