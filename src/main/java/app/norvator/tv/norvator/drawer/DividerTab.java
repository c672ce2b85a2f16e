package app.norvator.tv.norvator.drawer;

import android.app.Activity;
import android.os.Bundle;

/**
 * A separator row with no title and no destination. DrawerItemState marks it isDivider.
 */
public class DividerTab implements DrawerElement {

	@Override
	public boolean a() {
		return false;
	}

	@Override
	public Bundle b() {
		return null;
	}

	@Override
	public String c() {
		return null;
	}

	@Override
	public ElementType2 d() {
		return ElementType2.DIVIDER;
	}

	@Override
	public Class<? extends Activity> e() {
		return null;
	}

	@Override
	public boolean f() {
		return false;
	}

	@Override
	public String g() {
		return null;
	}

}
