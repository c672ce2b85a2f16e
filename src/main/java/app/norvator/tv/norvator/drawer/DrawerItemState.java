/*
 * Flattens a DrawerElement into plain fields for a drawer row, read once in the constructor; the
 * public fields can be changed afterwards.
 */
package app.norvator.tv.norvator.drawer;

/**
 * Holds the visual state of a drawer element
 */

public class DrawerItemState {

    public String title;
    public boolean selected;
    public boolean selectable;
    public boolean hasIcon;
    public int iconResId;
    public boolean badged;
    public boolean isActivity;
    public boolean isDivider;
    public boolean isLogout;
    private boolean featureDrawerIcons;

    public DrawerItemState(DrawerElement element, boolean featureDrawerIcons) {
        this.title = element.getName();
        this.selected = element.isSelected();
        this.selectable = element.isCategory();
        this.isActivity = element.getType() == DrawerElement.ElementType2.ACTIVITY;
        this.isDivider = element.getType() == DrawerElement.ElementType2.DIVIDER;
        this.isLogout = element.getType() == DrawerElement.ElementType2.LOGOUT;
        // hasIcon is true for ACTIVITY, LOGOUT and SELFCARE, but iconResId is read only for
        // ACTIVITY. A LogoutTab therefore gets hasIcon true, iconResId 0 and showsIcon false.
        this.hasIcon = element.getType() == DrawerElement.ElementType2.ACTIVITY ||
                element.getType() == DrawerElement.ElementType2.LOGOUT ||
                element.getType() == DrawerElement.ElementType2.SELFCARE;
        // ACTIVITY elements must be DrawerItem instances, or these casts throw ClassCastException.
        this.iconResId = this.isActivity ? ((DrawerItem) element).getIconResources() : 0;
        this.badged = this.isActivity && ((DrawerItem) element).isShowLockIcon();
        this.featureDrawerIcons = featureDrawerIcons;
    }

    public boolean showsIcon() {
        // Needs both the feature flag and a non-zero resource id.
        return featureDrawerIcons && iconResId != 0;
    }
}
