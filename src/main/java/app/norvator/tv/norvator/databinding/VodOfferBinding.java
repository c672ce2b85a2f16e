/*
 * Shows a video-on-demand item's purchase choices from a Vod model and three click listeners: a
 * subscribe row, a rent row, a price text and a trailer row. Which of the subscribe and rent rows
 * is visible depends only on the Vod's offers count, and the trailer row only on its trailer flag.
 * Each setter stores its value, sets a dirty bit (0x1 Vod, 0x2 trailer, 0x4 subscribe, 0x8 rent,
 * 0x10 everything) and requests a rebind. executeBindings recomputes visibilities and price only
 * when the Vod or a full rebind is pending, and attaches each listener only when its own bit or a
 * full rebind is pending.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.ds.models.vod.UViewVod;
import app.norvator.tv.norvator.ds.models.vod.Vod;

public class VodOfferBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  private final LinearLayout offerLayout;
  private final LinearLayout subscribeLayout;
  private final LinearLayout rentLayout;
  private final TextView priceText;
  private final LinearLayout trailerLayout;

  private long mDirtyFlags = -1L;
  private Vod mVod;
  private android.view.View.OnClickListener mTrailerClickListener;
  private android.view.View.OnClickListener mSubscribeClickListener;
  private android.view.View.OnClickListener mRentClickListener;

  public VodOfferBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Five tagged views fill slots 0 to 4; no ids are mapped, so each one has its tag cleared.
    final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.offerLayout = (LinearLayout) bindings[0];
    this.offerLayout.setTag(null);
    this.subscribeLayout = (LinearLayout) bindings[1];
    this.subscribeLayout.setTag(null);
    this.rentLayout = (LinearLayout) bindings[2];
    this.rentLayout.setTag(null);
    this.priceText = (TextView) bindings[3];
    this.priceText.setTag(null);
    this.trailerLayout = (LinearLayout) bindings[4];
    this.trailerLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x10 lies in every mask executeBindings checks (0x11, 0x12, 0x14, 0x18), so the first pass
      // sets every view and listener.
      mDirtyFlags = 0x10L;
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
        // An unknown id returns false and changes nothing; a wrong value type throws
        // ClassCastException.
        boolean variableSet = true;
        if (173 == variableId) {
            setVod((Vod) variable);
        }
        else if (166 == variableId) {
            setTrailerClickListener((android.view.View.OnClickListener) variable);
        }
        else if (160 == variableId) {
            setSubscribeClickListener((android.view.View.OnClickListener) variable);
        }
        else if (141 == variableId) {
            setRentClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

  public void setVod(Vod Vod) {
    this.mVod = Vod;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(173);
    super.requestRebind();
  }

  public void setTrailerClickListener(android.view.View.OnClickListener TrailerClickListener) {
    this.mTrailerClickListener = TrailerClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(166);
    super.requestRebind();
  }

  public void setSubscribeClickListener(android.view.View.OnClickListener SubscribeClickListener) {
    this.mSubscribeClickListener = SubscribeClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(160);
    super.requestRebind();
  }

  public void setRentClickListener(android.view.View.OnClickListener RentClickListener) {
    this.mRentClickListener = RentClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(141);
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
      // Taking and zeroing the flags under the lock keeps bits from concurrent setters for the
      // next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int offersInt = 0;
    java.lang.String priceStringPriceOfferText = null;
    Vod Vod = mVod;
    int android_view_View_GONE = 0;
    android.view.View.OnClickListener TrailerClickListener = mTrailerClickListener;
    android.view.View.OnClickListener SubscribeClickListener = mSubscribeClickListener;
    int android_view_View_VISIBLE = 0;
    android.view.View.OnClickListener RentClickListener = mRentClickListener;
    int offersVISIBLEGONE = 0;
    int offersGONEVISIBLE = 0;
    int offersDynamicUtilGetPrice = 0;
    boolean dynamicUtilHasTrailer = false;
    int offersGONE = 0;

    if ((dirtyFlags & 0x11L) != 0) {
      // A null Vod leaves offers and price at 0 and the trailer flag false, so the rent row shows,
      // the subscribe and trailer rows hide, and the price text is built for 0.
      if (Vod != null) {
        offersInt = Vod.getOffers();
        offersDynamicUtilGetPrice = Vod.getPrice();
        dynamicUtilHasTrailer = Vod.getHasTrailerUrl();
      }
      // offersGONE and offersVISIBLEGONE are 1/0 opposites: offers 0 gives 1 and 0, any other
      // count, such as 3, gives 0 and 1.
      offersGONE = ((offersInt) == (0)) ? 1 : 0;
      offersVISIBLEGONE = ((offersInt) != (0)) ? 1 : 0;
      // The price string needs a Context, taken from the root view.
      priceStringPriceOfferText = UViewVod.getPriceString(getRoot().getContext(), offersDynamicUtilGetPrice);
      if((dirtyFlags & 0x11L) != 0) {
        if((offersGONE) != 0) {
          dirtyFlags |= 0x100L;
        }
        else {
          dirtyFlags |= 0x80L;
        }
      }
      if((dirtyFlags & 0x11L) != 0) {
        if((offersVISIBLEGONE) != 0) {
          dirtyFlags |= 0x40L;
        }
        else {
          dirtyFlags |= 0x20L;
        }
      }
      // without offers only renting is shown, with offers only subscribing
      android_view_View_VISIBLE = ((offersGONE != 0) ? (View.VISIBLE) : (View.GONE));
      // Worked example: offers 3 makes this VISIBLE for the subscribe row while the value above is
      // GONE for the rent row; offers 0 swaps them.
      offersGONEVISIBLE = ((offersVISIBLEGONE != 0) ? (View.VISIBLE) : (View.GONE));
    }

    if ((dirtyFlags & 0x11L) != 0) {
      this.subscribeLayout.setVisibility(offersGONEVISIBLE);
      this.rentLayout.setVisibility(android_view_View_VISIBLE);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, priceStringPriceOfferText);
      // The trailer row's visibility comes from ViewUtils.toVisibility of the trailer flag and is
      // recomputed only on a Vod change or full rebind.
      android_view_View_GONE = ViewUtils.toVisibility(dynamicUtilHasTrailer);
      this.trailerLayout.setVisibility(android_view_View_GONE);
    }
    // Listeners are attached even to rows that are hidden, and changing a listener never reruns
    // the visibility block above.
    if ((dirtyFlags & 0x18L) != 0) {
      this.rentLayout.setOnClickListener(RentClickListener);
    }
    if ((dirtyFlags & 0x12L) != 0) {
      this.trailerLayout.setOnClickListener(TrailerClickListener);
    }
    if ((dirtyFlags & 0x14L) != 0) {
      this.subscribeLayout.setOnClickListener(SubscribeClickListener);
    }
  }
}
