/*
 * Contract for the title block of a details screen: text setters take an already resolved color,
 * alongside prices, owner logo, promo label and a more-information link; clearFields resets it.
 */
package app.norvator.tv.norvator.details2.views;

import android.os.Bundle;

public interface TitleContainerView {
    void setSubtitle(String subtitle, int color);

    void setBadgeText(String text, int color, int resId);

    void setSecondaryInfo(String info, int color);

    void setSummary(String description, int color, int numberOfDays);

    void showMoreInfo(Bundle intentExtras, int color);

    void clearFields();

    void setGenres(String genres, int color);

    void showPrices(int normalPrice, int promoPrice);

    void setOwnerLogo(String ownerLogo);

    void setPromoLabel(int visibility);


}
