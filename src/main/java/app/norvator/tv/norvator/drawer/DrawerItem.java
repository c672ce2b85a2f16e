/*
 * Drawer row that opens another DrawerActivity subclass. Its type is always ACTIVITY, so
 * DrawerAdapter treats it as clickable. The constructors chain toward the seven-argument one that
 * sets every final field, and the bundle variants attach extras after delegating. Extras stay null
 * unless a bundle variant is used, the icon is 0 when none is given, and the lock flag is false
 * unless it is passed.
 */
package app.norvator.tv.norvator.drawer;

import android.app.Activity;
import android.os.Bundle;

public class DrawerItem implements DrawerElement {

	/**
	 * Icon value used by the constructors that take no icon argument.
	 */
	private static int ICON_NOT_NEEDED = 0;

	final private String mName;
	private final int mIconResources;
	/**
	 * Not final, because the bundle-taking constructors assign it after delegating.
	 */
	private Bundle mExtras;

	/**
	 * The target must be a DrawerActivity subclass; getActivityClass widens it to Activity for the
	 * interface.
	 */
	private final Class<? extends DrawerActivity> mClass;

	final private boolean mIsSelected;

	final private boolean mIsCategory;

	final private String mStatsName;

	private boolean mShowLockIcon = false;

	public DrawerItem(String name, int icon, Class<? extends DrawerActivity> activityClass, boolean isSelected, boolean isCategory, String statsName) {
		// Passing false keeps the lock icon off for every caller that does not ask for it.
		this(name, icon, activityClass, isSelected, isCategory, statsName, false);
	}

	public DrawerItem(String name, int icon, Class<? extends DrawerActivity> activityClass, boolean isSelected, boolean isCategory, String statsName, boolean showLock) {
		this.mName = name;
		this.mClass = activityClass;
		this.mIsSelected = isSelected;
		this.mIsCategory = isCategory;
		this.mStatsName = statsName;
		this.mIconResources = icon;
		this.mShowLockIcon = showLock;
	}

	/**
	 * The lock stays false on this path; the eight-argument form is needed for a locked item with
	 * extras.
	 */
	public DrawerItem(String name, int icon, Class<? extends DrawerActivity> activityClass, boolean isSelected, boolean isCategory, String statsName, Bundle extras) {
		this(name, icon, activityClass, isSelected, isCategory, statsName);
		this.mExtras = extras;
	}

	public DrawerItem(String name, Class<? extends DrawerActivity> activityClass, boolean isSelected, boolean isCategory, String statsName) {
		this(name, ICON_NOT_NEEDED, activityClass, isSelected, isCategory, statsName);
	}
		
	public DrawerItem(String name, Class<? extends DrawerActivity> activityClass, boolean isSelected, boolean isCategory, String statsName, Bundle extras) {
		this(name, ICON_NOT_NEEDED, activityClass, isSelected, isCategory, statsName);
		this.mExtras = extras;
	}

	/**
	 * Used for feed items, where showLock comes from the feed's adult flag.
	 */
	public DrawerItem(String name, int icon, Class<? extends DrawerActivity> activityClass, boolean isSelected, boolean isCategory, String statsName, Bundle extras, boolean showLock) {
		this(name, icon, activityClass, isSelected, isCategory, statsName, showLock);
		this.mExtras = extras;
	}

	@Override
	public boolean isCategory() {
		return mIsCategory;
	}

	@Override
	public Bundle getExtras() {
		return mExtras;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public ElementType2 getType() {
		return ElementType2.ACTIVITY;
	}

	@Override
	public Class<? extends Activity> getActivityClass() {
		return mClass;
	}

	@Override
	public boolean isSelected() {
		return mIsSelected;
	}

	@Override
	public String getStatsName() {
		return mStatsName;
	}

	public int getIconResources() {
		return mIconResources;
	}

	public boolean isShowLockIcon() {
		return mShowLockIcon;
	}
}
