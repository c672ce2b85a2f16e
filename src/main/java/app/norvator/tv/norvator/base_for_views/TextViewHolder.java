/*
 * ViewHolder that keeps the click forwarding of ClickableViewHolder and caches the row's TextView
 * with the platform id android.R.id.text1, typed as T.
 */
package app.norvator.tv.norvator.base_for_views;

import android.view.View;
import android.widget.TextView;

public class TextViewHolder<T extends TextView> extends ClickableViewHolder {

    private T text;

    public TextViewHolder(View itemView, PositionClickListener onPositionWithViewClickListener) {
        super(itemView, onPositionWithViewClickListener);
        findTextView(itemView, android.R.id.text1);
    }

    private void findTextView(View itemView, int textViewResId) {
        // Unchecked cast: T must match the view's real class, or a ClassCastException surfaces
        // where getText() is used.
        text = (T) itemView.findViewById(textViewResId);
    }

    public T getText() {
        return text;
    }
}
