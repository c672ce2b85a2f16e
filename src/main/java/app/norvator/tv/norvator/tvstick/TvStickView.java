/*
 * Operations TvStickHandler needs on the tv stick control: icon, click, visibility and animation.
 */
package app.norvator.tv.norvator.tvstick;

import android.view.View;

public interface TvStickView {

    void setIcon(int resId);

    void setClickListener(View.OnClickListener onClickListener);

    void setVisible(boolean visible);

    boolean isVisible();

    void startAnimation();

}
