/*
 * Picks the drawable of one intro page-indicator dot by comparing two ints, the dot's id and the
 * current position. Each setter records its value, sets a dirty bit (0x1 for id, 0x2 for position)
 * and requests a rebind. executeBindings then swaps the image whenever either value or a full
 * invalidation (0x4) is pending.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import nl.wellaria.gelsennettv.R;

public class IntroDotBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  public final ImageView dotImage;

  private long mDirtyFlags = -1L;

  private int mId;

  private int mPosition;

  public IntroDotBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The layout holds a single view, the root image at slot 0, so no id map is needed.
    final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
    this.dotImage = (ImageView) bindings[0];
    this.dotImage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 lies inside the 0x7 mask, so the first pass always sets an image.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Values arrive boxed and the cast unboxes them, so a null throws NullPointerException and
        // a non-Integer throws ClassCastException.
        if (43 == variableId) {
            setId((int) variable);
        }
        else if (131 == variableId) {
            setPosition((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

  public void setId(int Id) {
    this.mId = Id;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(43);
    super.requestRebind();
  }

  public void setPosition(int Position) {
    this.mPosition = Position;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(131);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and zeroing under the lock keeps bits set by a concurrent setter for the next
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int Id = mId;
    int Position = mPosition;
    boolean positionEqualsId = false;
    Drawable dotImageGetDrawableDotImageAndroidRDrawableIntroductionDotSelDotImageAndroidRDrawableIntroductionDotNotSel_1 = null;

    // Worked example: id 2 with position 2 gives introduction_dot_sel; id 2 with position 3 gives
    // introduction_dot_not_sel.
    if ((dirtyFlags & 0x7L) != 0) {
      // read position == id
      positionEqualsId = ((Position) == (Id));
      if((dirtyFlags & 0x7L) != 0) {
        if(positionEqualsId) {
          dirtyFlags |= 0x10L;
        }
        else {
          dirtyFlags |= 0x8L;
        }
      }
      // the dot of the current page is drawn as selected
      dotImageGetDrawableDotImageAndroidRDrawableIntroductionDotSelDotImageAndroidRDrawableIntroductionDotNotSel_1 = ((positionEqualsId) ? (getDrawableFromResource(this.dotImage, R.drawable.introduction_dot_sel)) : (getDrawableFromResource(this.dotImage, R.drawable.introduction_dot_not_sel)));
    }
    if ((dirtyFlags & 0x7L) != 0) {
      android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.dotImage, dotImageGetDrawableDotImageAndroidRDrawableIntroductionDotSelDotImageAndroidRDrawableIntroductionDotNotSel_1);
    }
  }
}
