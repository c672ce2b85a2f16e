/*
 * Frame layout that inflates the player QoS layout into itself, attached as a child, and exposes
 * the generated binding so callers can fill it in.
 */
package app.norvator.tv.norvator.playback.controls;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.norvator.tv.norvator.databinding.PlayerQosBinding;

import nl.wellaria.gelsennettv.R;

public class QosOverlayView extends FrameLayout {

    private PlayerQosBinding binding;

    public QosOverlayView(Context context) {
        super(context);

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.player_qos, this, true);
    }

    public PlayerQosBinding getBinding() {
        return binding;
    }
}
