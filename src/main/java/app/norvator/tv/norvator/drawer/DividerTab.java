/*
 * Stateless separator row in the drawer: it has no name, page, extras or stats name, and its
 * DIVIDER type is what DrawerItemState reads to mark it as a divider.
 */
package app.norvator.tv.norvator.drawer;

import android.app.Activity;
import android.os.Bundle;

public class DividerTab implements DrawerElement {

	@Override
	public boolean isCategory() {
		return false;
	}

	@Override
	public Bundle getExtras() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public ElementType2 getType() {
		return ElementType2.DIVIDER;
	}

	@Override
	public Class<? extends Activity> getActivityClass() {
		return null;
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public String getStatsName() {
		return null;
	}

}
