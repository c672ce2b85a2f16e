package app.norvator.tv.norvator.tvstick;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.util.HashMap;

import nl.wellaria.gelsennettv.R;

import tv.norvator.bettercast.BettercastIPDongle;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link MultiStickDialog#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MultiStickDialog extends DialogFragment {
    private static final String ARG_DONGLE_LIST = "dongleList";

    /**
     * Static; each newInstance call replaces the previous connector, and it is cleared when the
     * fragment that set it is destroyed.
     */
    private static DongleSelectListener mDongleConnector;

    private DongleSelectListener mConnector;

    public interface DongleSelectListener {
        void onDongleSelected(BettercastIPDongle dongle);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MultiStickDialog.
     */
    public static MultiStickDialog newInstance(HashMap<BettercastIPDongle, Boolean> dongles,
                                               DongleSelectListener connector) {
        mDongleConnector = connector;
        MultiStickDialog fragment = new MultiStickDialog();
        fragment.mConnector = connector;
        Bundle b = new Bundle();
        b.putSerializable(ARG_DONGLE_LIST, dongles);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final Context context = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.select_tv_stick));
        //noinspection unchecked
        final HashMap<BettercastIPDongle, Boolean> list = (HashMap<BettercastIPDongle, Boolean>) args.getSerializable(ARG_DONGLE_LIST);
        final DongleAdapter adapter = new DongleAdapter(context, list);
        // A pick goes to the hosting activity if it implements the listener, then to the static
        // connector. Only if neither exists does it start the player directly.
        builder.setAdapter(adapter, (dialog, which) -> {
            final BettercastIPDongle dongle = adapter.getDongle(which);
            if (context instanceof DongleSelectListener) {
                ((DongleSelectListener) context).onDongleSelected(dongle);
            } else if (mDongleConnector != null) {
                mDongleConnector.onDongleSelected(dongle);

            } else {
                Log.i("MultiStickDialog", "Context " + context + " is not a DongleActivity");
                DongleVideoService.startActionStartPlayer(context, dongle);
            }
            // The dialog is dismissed after whichever path handled the pick.
            dialog.dismiss();
        });
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mConnector != null && mDongleConnector == mConnector) {
            mDongleConnector = null;
        }
        mConnector = null;
    }

}
