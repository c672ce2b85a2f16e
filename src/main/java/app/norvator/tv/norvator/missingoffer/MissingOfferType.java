/*
 * Maps each feature that can lack an offer to four string resources that MissingOfferDialogs uses.
 * The four cover one product or several, each with either a call center number or a website
 * address.
 */
package app.norvator.tv.norvator.missingoffer;

import nl.wellaria.gelsennettv.R;

public enum  MissingOfferType {

    NPVR(R.string.npvr_missing_offer_multiple_with_callceter_number, R.string.npvr_missing_offer_multiple_with_website_address, R.string.npvr_missing_offer_single_with_callcenter_number, R.string.npvr_missing_offer_single_with_website_address),
    SERIE_NPVR(R.string.serie_npvr_missing_offer_multiple_with_callceter_number, R.string.serie_npvr_missing_offer_multiple_with_website_address, R.string.serie_npvr_missing_offer_single_with_callcenter_number, R.string.serie_npvr_missing_offer_single_with_website_address),
    REPLAY(R.string.replay_missing_offer_multiple_with_callceter_number, R.string.replay_missing_offer_multiple_with_website_address, R.string.replay_missing_offer_single_with_callcenter_number, R.string.replay_missing_offer_single_with_website_address),
    RESTART(R.string.restart_missing_offer_multiple_with_callceter_number, R.string.restart_missing_offer_multiple_with_website_address, R.string.restart_missing_offer_single_with_callcenter_number, R.string.restart_missing_offer_single_with_website_address),
    TV(R.string.tv_missing_offer_multiple_with_callceter_number, R.string.tv_missing_offer_multiple_with_website_address, R.string.tv_missing_offer_single_with_callcenter_number, R.string.tv_missing_offer_single_with_website_address);

    /**
     * These fields are package-private so MissingOfferDialogs can read them directly. Each holds
     * an R.string id whose text takes the phone number or website address, and the single variants
     * take the product name before it.
     */
    int multipleCall, multipleWeb, singleCall, singleWeb;

    /**
     * The argument order is multiple-call, multiple-web, single-call, single-web. All four are
     * plain ints, so swapping two ids compiles and shows the wrong wording.
     */
    MissingOfferType(int multiCall, int multiWeb, int singleCall, int singleWeb) {
        multipleCall = multiCall;
        multipleWeb = multiWeb;
        this.singleCall = singleCall;
        this.singleWeb = singleWeb;
    }
}
