package tv.norvator.norvator_components;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Bounds of a descendant view in the coordinates of the given parent.
     */
    public static void getBoundsInParent(ViewGroup parent, View view, Rect out) {
        view.getDrawingRect(out);
        parent.offsetDescendantRectToMyCoords(view, out);
    }
}
