/*
 * Binds a my-content click runnable, a user name and a login click runnable onto the drawer header
 * views inflated from drawer_header_layout. Each setter stores its value, sets its own dirty bit
 * under the object lock and requests a rebind. executeBindings later takes and clears those bits
 * in one step and updates only the views whose masks overlap them. Whether the login row or the
 * my-content row appears depends on both runnables together, so a change to either one
 * re-evaluates both rows. The user name drives two text views and their visibility.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import nl.wellaria.gelsennettv.R;

public class DrawerHeaderBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to binding slots 7, 8 and 9; those views are found by id, while the tagged views
   * fill slots 0 to 6.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.image_drawer, 7);
    sViewsWithIds.put(R.id.menu_mycontent, 8);
    sViewsWithIds.put(R.id.welcome_text, 9);
  }

  public final AppCompatButton loginButton;
  public final ImageView drawerImage;
  public final TextView userNameText;
  public final TextView welcomeText;
  public final ImageView myContentIcon;
  public final AppCompatButton myContentButton;
  private final RelativeLayout headerLayout;
  private final RelativeLayout loginLayout;
  private final TextView greetingText;
  private final LinearLayout myContentLayout;

  /**
   * Bit 0x1 marks the my-content runnable, 0x2 the user name, 0x4 the login runnable and 0x8 a
   * full rebind; it starts with every bit set until the constructor's invalidateAll replaces it
   * with 0x8.
   */
  private long mDirtyFlags = -1L;

  private Runnable mOnMyContentClick;

  private String mUserName;

  private Runnable mOnLoginClick;

  public DrawerHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Ten slots cover the seven tagged views plus the three id-mapped ones; each tagged view has
    // its tag cleared after its cast.
    final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
    this.loginButton = (AppCompatButton) bindings[5];
    this.loginButton.setTag(null);
    this.drawerImage = (ImageView) bindings[7];
    this.headerLayout = (RelativeLayout) bindings[0];
    this.headerLayout.setTag(null);
    this.loginLayout = (RelativeLayout) bindings[1];
    this.loginLayout.setTag(null);
    this.greetingText = (TextView) bindings[2];
    this.greetingText.setTag(null);
    this.myContentLayout = (LinearLayout) bindings[3];
    this.myContentLayout.setTag(null);
    this.myContentIcon = (ImageView) bindings[8];
    this.myContentButton = (AppCompatButton) bindings[6];
    this.myContentButton.setTag(null);
    this.userNameText = (TextView) bindings[4];
    this.userNameText.setTag(null);
    this.welcomeText = (TextView) bindings[9];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigned rather than OR-ed: 0x8 is part of every mask executeBindings checks (0x9, 0xa,
      // 0xc, 0xd), so one pass refreshes every view.
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Stays true from any setter call until executeBindings clears the flags.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // An unknown id leaves the binding untouched and returns false; a value of the wrong type
        // throws ClassCastException at the cast.
        boolean variableSet = true;
        if (100 == variableId) {
            setOnMyContentClick((Runnable) variable);
        }
        else if (170 == variableId) {
            setUserName((String) variable);
        }
        else if (96 == variableId) {
            setOnLoginClick((Runnable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

  public void setOnMyContentClick(Runnable OnMyContentClick) {
    // The field is written before the bit is set, so a pass that sees the bit reads this value;
    // the other two setters keep the same order.
    this.mOnMyContentClick = OnMyContentClick;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(100);
    super.requestRebind();
  }

  public void setUserName(String UserName) {
    this.mUserName = UserName;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(170);
    super.requestRebind();
  }

  public void setOnLoginClick(Runnable OnLoginClick) {
    this.mOnLoginClick = OnLoginClick;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(96);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are bound, so every change notification is refused.
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means bits set by a setter during this pass survive
      // for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Runnable onMyContentClick = mOnMyContentClick;
    java.lang.String UserName = mUserName;
    boolean loggedInClickMissing = false;
    boolean hasUserName = false;
    boolean myContentClickLoggedInClick = false;
    java.lang.Runnable onLoginClick = mOnLoginClick;
    boolean loggedInMyContentClickMissingClick = false;
    boolean loggedInClick = false;
    boolean onloginClickMissing = false;
    boolean anyClickSet = false;

    // Stays false unless the my-content runnable or a full rebind is pending; the 0x40 branch
    // below recomputes it when only the login runnable changed and is null.
    if ((dirtyFlags & 0x9L) != 0) {
      myContentClickLoggedInClick = onMyContentClick != null;
    }
    if ((dirtyFlags & 0xaL) != 0) {
      hasUserName = UserName != null;
    }
    // Bits 0x10 to 0x80 exist only in this local copy: 0x80 marks a present login runnable, 0x40
    // an absent one, 0x20 and 0x10 mirror them, so the next block reads the my-content runnable
    // only when the login runnable is null.
    if ((dirtyFlags & 0xdL) != 0) {
      loggedInClick = onLoginClick != null;
      loggedInClickMissing = onLoginClick == null;
      if((dirtyFlags & 0xdL) != 0) {
        if(loggedInClick) {
          dirtyFlags |= 0x80L;
        }
        else {
          dirtyFlags |= 0x40L;
        }
      }
      if((dirtyFlags & 0xdL) != 0) {
        if(loggedInClickMissing) {
          dirtyFlags |= 0x20L;
        }
        else {
          dirtyFlags |= 0x10L;
        }
      }
    }
    if ((dirtyFlags & 0x60L) != 0) {
      if((dirtyFlags & 0x40L) != 0) {
        myContentClickLoggedInClick = onMyContentClick != null;
      }
      if((dirtyFlags & 0x20L) != 0) {
        loggedInMyContentClickMissingClick = onMyContentClick == null;
      }
    }
    if ((dirtyFlags & 0xdL) != 0) {
      // my content row shows when any click is set, the login row only when none is
      anyClickSet = loggedInClick ? true : myContentClickLoggedInClick;
      // Worked example: login runnable null and my-content runnable set gives anyClickSet true and
      // onloginClickMissing false, so only the my-content row shows; both null hides that row and
      // shows the login row.
      onloginClickMissing = loggedInClickMissing ? loggedInMyContentClickMissingClick : false;
    }
    if ((dirtyFlags & 0xdL) != 0) {
      this.loginLayout.setVisibility(ViewUtils.toVisibility(onloginClickMissing));
      this.myContentLayout.setVisibility(ViewUtils.toVisibility(anyClickSet));
    }
    if ((dirtyFlags & 0xcL) != 0) {
      // The login button shows only while a login runnable is set, and that same runnable becomes
      // its click action.
      this.loginButton.setVisibility(ViewUtils.toVisibility(loggedInClick));
      app.norvator.tv.norvator.common.ViewUtils.setOnClickRunnable(this.loginButton, onLoginClick);
    }
    if ((dirtyFlags & 0x9L) != 0) {
      // The my-content button hides while its runnable is null, separately from the row visibility
      // set above.
      this.myContentButton.setVisibility(ViewUtils.toVisibility(myContentClickLoggedInClick));
      app.norvator.tv.norvator.common.ViewUtils.setOnClickRunnable(this.myContentButton, onMyContentClick);
    }
    if ((dirtyFlags & 0xaL) != 0) {
      // Both text views get the same name and are hidden together when it is null.
      this.greetingText.setVisibility(ViewUtils.toVisibility(hasUserName));
      android.databinding.adapters.TextViewBindingAdapter.setText(this.greetingText, UserName);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.userNameText, UserName);
      this.userNameText.setVisibility(ViewUtils.toVisibility(hasUserName));
    }
  }

  public static DrawerHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static DrawerHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    return android.databinding.DataBindingUtil.<DrawerHeaderBinding>inflate(inflater, R.layout.drawer_header_layout, root, attachToRoot, bindingComponent);
  }
}
