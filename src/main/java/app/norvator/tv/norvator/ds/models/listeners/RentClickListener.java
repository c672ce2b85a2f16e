/*
 * Receives a Vod, a currency string and an isOverlapping flag when rent is clicked.
 */
package app.norvator.tv.norvator.ds.models.listeners;

import app.norvator.tv.norvator.ds.models.vod.Vod;

public interface RentClickListener {
    void onRentClicked(Vod vod, String currency, boolean isOverlapping);
}
