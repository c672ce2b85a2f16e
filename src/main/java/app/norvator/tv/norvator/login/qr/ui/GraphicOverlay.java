package app.norvator.tv.norvator.login.qr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view laid over the camera preview. The barcode trackers redraw it whenever a code appears or
 * disappears.
 */
public class GraphicOverlay extends View {

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
