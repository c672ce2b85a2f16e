/*
 * Builds and shows dialogs telling the user that content needs an offer they lack.
 * showMissingOffer picks one of the four strings a MissingOfferType holds, preferring the call
 * center number over the website and a product name over generic wording. It then optionally
 * combines the message with an error code through ErrorHelper and shows it via DialogFactory.
 * showPickMixMissingOffer instead offers a way into PickMixActivity.
 */
package app.norvator.tv.norvator.missingoffer;

import android.app.Activity;
import android.content.Intent;

import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.Product;
import app.norvator.tv.norvator.pick_mix.PickMixActivity;
import app.norvator.tv.norvator.stats.errors.ErrorHelper;
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode;

import java.util.List;

import nl.wellaria.gelsennettv.R;

public class MissingOfferDialogs {

    public static void showMissingOffer(Activity context, List<Product> productList, MissingOfferType type, String errorCode, ServiceComponent dataManager) {
        // Only the first product is named, so a list of three products still names just the first.
        // An empty list leads to the multiple-product wording.
        Product product = productList.size() > 0 ? productList.get(0) : null;
        String productName = (product == null) ? null : product.getName();
        String phoneNumber = dataManager.getSystemInfo().getCallCenterNumber();
        String websiteAddress = dataManager.getFlavorConstants().getWebsiteAddress();

        CharSequence message;
        // A null call center number falls back to the website address from the flavor constants.
        if (phoneNumber != null) {
            if (productName == null) {
                message = context.getString(type.multipleCall, phoneNumber);
            } else {
                message = context.getString(type.singleCall, productName, phoneNumber);
            }
        } else {
            if (productName == null) {
                message = context.getString(type.multipleWeb, websiteAddress);
            } else {
                message = context.getString(type.singleWeb, productName, websiteAddress);
            }
        }

        if (errorCode != null) {
            message = ErrorHelper.buildMessage(errorCode, message);
        }

        DialogFactory.createMessageDialog(context, message, dataManager).show();
    }

    public static void showPickMixMissingOffer(Activity context) {
        // The lambda handed to the dialog starts PickMixActivity from the same activity.
        DialogFactory.showGoToPickMixDialog(context, ErrorHelper.buildMessage(PlayerErrorCode.TV_MISSING_PICKMIX.getErrorCode(), context.getString(R.string.pick_mix_missing_offer)), () -> {
            Intent startPickMixIntent = new Intent(context, PickMixActivity.class);
            context.startActivity(startPickMixIntent);
        });
    }
}
