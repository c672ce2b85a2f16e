/*
 * Binds one navigation drawer row to a DrawerItemState and a DrawerAdapter. Each setter stores its
 * variable, ORs a bit into mDirtyFlags and requests a rebind. executeBindings later swaps the
 * flags out under the lock, derives visibility, text, background and icon from the element, and
 * pushes them into the six views. The checked-change listener on checkedText is attached on a pass
 * that follows invalidateAll, and it forwards toggles to whatever adapter is set when the toggle
 * happens. The flag word is shared between the setters and the binding pass, and it is read and
 * written inside synchronized(this).
 */
package app.norvator.tv.norvator.databinding;

import android.view.View;

import app.norvator.tv.norvator.common.ViewUtils;

import nl.wellaria.gelsennettv.R;

/**
 * Implements CheckedChangeListener.Listener so that the mCheckedListener wrapper can call back
 * into _internalCallbackOnCheckedChanged.
 */
public class DrawerListElementBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.CheckedChangeListener.Listener {

    /**
     * Both tables are null: there are no included layouts and no id-only views, so mapBindings
     * resolves every view through the layout's binding tags.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.view.View container;
    public final android.widget.RelativeLayout elementLayout;
    public final app.norvator.tv.norvator.drawer.CheckedTextView checkedText;
    public final android.widget.TextView label;
    public final android.widget.ImageView leadingIcon;
    public final android.widget.ImageView trailingIcon;
    // variables
    private app.norvator.tv.norvator.drawer.DrawerItemState mElement;
    /**
     * Bound variables. Each setter marks its own dirty bit: 0x1 for the element, 0x2 for the
     * adapter.
     */
    private app.norvator.tv.norvator.drawer.DrawerAdapter mAdapter;
    /**
     * Dirty bits are 0x1 for the element, 0x2 for the adapter and 0x4 for a full invalidation.
     * Higher bits are set only inside executeBindings, to record which branch of each condition
     * was taken. The value starts at -1 (all bits) until the constructor's invalidateAll narrows
     * it to 0x4.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final app.norvator.tv.norvator.drawer.CheckedTextView.CheckedChangeListener mCheckedListener;

    /**
     * Resolves the six views from root, with slot 0 being elementLayout, the root. It clears the
     * tags the lookup used, tags the root with this binding and schedules a full first pass.
     */
    public DrawerListElementBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.container = (android.view.View) bindings[2];
        this.container.setTag(null);
        this.elementLayout = (android.widget.RelativeLayout) bindings[0];
        this.elementLayout.setTag(null);
        this.checkedText = (app.norvator.tv.norvator.drawer.CheckedTextView) bindings[4];
        this.checkedText.setTag(null);
        this.label = (android.widget.TextView) bindings[1];
        this.label.setTag(null);
        this.leadingIcon = (android.widget.ImageView) bindings[3];
        this.leadingIcon.setTag(null);
        this.trailingIcon = (android.widget.ImageView) bindings[5];
        this.trailingIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCheckedListener = new android.databinding.generated.callback.CheckedChangeListener(this, 1);
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x4 rather than ORing into them. 0x4 passes both the element mask
     * 0x5 and the listener mask 0x4 in executeBindings, so the next pass rebinds every view and
     * reattaches the listener.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set, that is, between a setter or invalidateAll and the
     * next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes variable id 30 to setElement and id 1 to setAdapter, and returns false for any other
     * id. A value of the wrong type fails at the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (30 == variableId) {
            setElement((app.norvator.tv.norvator.drawer.DrawerItemState) variable);
        }
        else if (1 == variableId) {
            setAdapter((app.norvator.tv.norvator.drawer.DrawerAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets 0x1, so the next pass recomputes every element-derived value. notifyPropertyChanged(30)
     * reports the change to listeners of this binding.
     */
    public void setElement(app.norvator.tv.norvator.drawer.DrawerItemState Element) {
        this.mElement = Element;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    /**
     * Sets 0x2, but no mask in executeBindings tests that bit, so a new adapter alone changes no
     * view. The checked callback reads mAdapter at call time, so it picks up the new adapter
     * anyway.
     */
    public void setAdapter(app.norvator.tv.norvator.drawer.DrawerAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Works in three stages: read the element's fields, combine them into visibility decisions,
     * then apply everything to the views when 0x5 is dirty. A null element leaves every read at
     * its default (false, 0, null), so the row binds with no title, icon resource 0 and the
     * drawer_category_selector background.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared under the lock. A setter that runs during the pass
        // then re-marks its bit for a later pass instead of having it lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean adapterDrawableState = false;
        boolean elementIsNotDivider = false;
        boolean elementIsLogout = false;
        boolean elementBadged = false;
        boolean elementIsActivity = false;
        java.lang.String checkedTextVsAdapterDrawableState = null;
        boolean showLeadingIcon = false;
        boolean isLogoutOrActivity = false;
        app.norvator.tv.norvator.drawer.DrawerItemState element = mElement;
        boolean isActivityOrLogout = false;
        android.graphics.drawable.Drawable elementHasIconRippleSelectorDrawerCategorySelector = null;
        boolean elementIsDivider = false;
        java.lang.String adapterDrawableStateCheckedTextLabel = null;
        boolean showLabel = false;
        boolean showTrailingIcon = false;
        app.norvator.tv.norvator.drawer.DrawerAdapter adapter = mAdapter;
        boolean elementHasIcon = false;
        int elementIconResId = 0;

        if ((dirtyFlags & 0x5L) != 0) {
            if (element != null) {
                // read element.showsIcon()
                adapterDrawableState = element.showsIcon();
                // read element.isLogout
                elementIsLogout = element.isLogout;
                // read element.badged
                elementBadged = element.badged;
                // read element.isActivity
                elementIsActivity = element.isActivity;
                // read element.isDivider
                elementIsDivider = element.isDivider;
                // read element.hasIcon
                elementHasIcon = element.hasIcon;
                // read element.iconResId
                elementIconResId = element.iconResId;
            }
            // The bits ORed here and in the blocks below only note which branch was taken. The
            // only ones read later are 0x8040, for the title, and 0x8, for the divider test.
            if((dirtyFlags & 0x5L) != 0) {
                if(adapterDrawableState) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(elementIsLogout) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(elementBadged) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(elementIsActivity) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                // Whenever 0x5 was dirty, exactly one of 0x40 or 0x8000 is set here. This
                // guarantees that the 0x8040 test below reads the title in either case.
                if(elementHasIcon) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                }
            }

                // read element.hasIcon ? @drawable/ripple_selector : @drawable/drawer_category_selector
                elementHasIconRippleSelectorDrawerCategorySelector = elementHasIcon ? getDrawableFromResource(this.elementLayout, R.drawable.ripple_selector) : getDrawableFromResource(this.elementLayout, R.drawable.drawer_category_selector);
        }
        // Worked case: showsIcon() true, isActivity true and badged false give a shown leading
        // icon and a hidden trailing icon, with isLogoutOrActivity and isActivityOrLogout both
        // true.
        if ((dirtyFlags & 0x5L) != 0) {

                // read element.showsIcon() ? element.isActivity : false
                showLeadingIcon = adapterDrawableState ? elementIsActivity : false;
                // read (element.isLogout) || (element.isActivity)
                isLogoutOrActivity = elementIsLogout ? true : elementIsActivity;
                // read (element.isActivity) || (element.isLogout)
                isActivityOrLogout = elementIsActivity ? true : elementIsLogout;
                // read element.badged ? element.isActivity : false
                showTrailingIcon = elementBadged ? elementIsActivity : false;

                // 0x8 marks the branch where the item is neither logout nor activity; it gates the
                // isDivider negation below.
                if((dirtyFlags & 0x5L) != 0) {
                    if(isLogoutOrActivity) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(isActivityOrLogout) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
        }

        java.lang.String elementTitle = null;
        // The title is read only through this branch. With a null element it stays null, and both
        // text views receive null or an empty string.
        if ((dirtyFlags & 0x8040L) != 0 && element != null) {
            // read element.title
            elementTitle = element.title;
        }
        // The title goes to exactly one text view: checkedText when the element has an icon, label
        // otherwise. The other view receives an empty string.
        if ((dirtyFlags & 0x5L) != 0) {
                // read element.hasIcon ? element.title : ""
                checkedTextVsAdapterDrawableState = elementHasIcon ? elementTitle : "";
                // read element.hasIcon ? "" : element.title
                adapterDrawableStateCheckedTextLabel = elementHasIcon ? "" : elementTitle;
        }
        // When 0x8 is clear, elementIsNotDivider stays false, but showCheckedText then takes the
        // logout-or-activity branch and never reads it.
        if ((dirtyFlags & 0x8L) != 0) {
                // read !element.isDivider
                elementIsNotDivider = !elementIsDivider;
        }
        // Worked cases: a plain item (not activity, not logout, not divider) gets showLabel true
        // and showCheckedText true. An activity or logout item gets showLabel false and
        // showCheckedText true. A divider that is neither gets both false.
        if ((dirtyFlags & 0x5L) != 0) {
                // read (element.isActivity) || (element.isLogout) ? false : !element.isDivider
                showLabel = isActivityOrLogout ? false : !elementIsDivider;
        }
        // read (element.isLogout) || (element.isActivity) ? true : !element.isDivider
        boolean showCheckedText = ((dirtyFlags & 0x5L) != 0) ? (isLogoutOrActivity ? true : elementIsNotDivider) : false;
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // Container visibility follows isDivider through ViewUtils.toVisibility. The leading
            // icon receives elementIconResId even when it is hidden.
            this.container.setVisibility(ViewUtils.toVisibility(elementIsDivider));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.elementLayout, elementHasIconRippleSelectorDrawerCategorySelector);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.checkedText, checkedTextVsAdapterDrawableState);
            this.checkedText.setVisibility(ViewUtils.toVisibility(showCheckedText));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.label, adapterDrawableStateCheckedTextLabel);
            this.label.setVisibility(ViewUtils.toVisibility(showLabel));
            ViewUtils.setImageResource(this.leadingIcon, elementIconResId);
            this.leadingIcon.setVisibility(ViewUtils.toVisibility(showLeadingIcon));
            this.trailingIcon.setVisibility(ViewUtils.toVisibility(showTrailingIcon));
        }
        // Only a full invalidation attaches the checked listener; element and adapter updates
        // leave the existing listener in place.
        if ((dirtyFlags & 0x4L) != 0) {
            this.checkedText.setOnCheckedChangeListener(mCheckedListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.view.View callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // adapter != null
        boolean adapterJavaLangObjectNull = false;
        // adapter
        app.norvator.tv.norvator.drawer.DrawerAdapter adapter = mAdapter;

        // mAdapter is copied to a local first, so the null check and the call see the same
        // reference. Toggles made while no adapter is set are dropped. sourceId is not consulted,
        // since this binding registers only callback 1.
        adapterJavaLangObjectNull = (adapter) != (null);
        if (adapterJavaLangObjectNull) {

            adapter.setSelectedState(callbackArg_0, callbackArg_1);
        }
    }

    /**
     * Inflates drawer_list_element with the default binding component. The overload below casts
     * whatever binding DataBindingUtil returns for that layout.
     */
    public static DrawerListElementBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DrawerListElementBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (DrawerListElementBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.drawer_list_element, root, attachToRoot, bindingComponent);
    }

}
