/*
 * Contract for one drawer row: its type decides whether DrawerAdapter makes it clickable, and its
 * activity class plus extras describe the target screen.
 */
package app.norvator.tv.norvator.drawer;

import android.app.Activity;
import android.os.Bundle;

public interface DrawerElement {

	enum ElementType2 {
		LABEL, ACTIVITY, LOGOUT, DIVIDER, SELFCARE
	}


	boolean isCategory();

	Bundle getExtras();
	String getName();
	ElementType2 getType();
	Class<? extends Activity> getActivityClass();
	boolean isSelected();
	String getStatsName();
}
