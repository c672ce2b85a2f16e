/*
 * Decides whether an ad can be shown by chaining two account API calls. loadAd first requests an
 * id using the ad type's orientation-specific parameter. loadAdForSource then verifies that id
 * together with the type's source and optional banner text. Both steps pass through bindUntilEnd,
 * and the isLand flag, fixed at construction, picks the parameter.
 */
package app.norvator.tv.norvator.openx;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.AdType;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;

class AdLoader extends LifecycleBoundTask {
    private final boolean isLand;

    AdLoader(ServiceComponent services, boolean isLand, Maybe<Boolean> loginWatcher) {
        super(services,loginWatcher);

        this.isLand = isLand;
    }

    /**
     * An id of "-1" ends the chain with false and skips the verify call.
     */
    Maybe<Boolean> loadAd(AdType adType, String bannerText) {
        return provider.getAccountApi()
                .requestCode(adType.getParameter(isLand))
                .compose((MaybeTransformer) this::bindUntilEnd)
                .flatMap((io.reactivex.functions.Function<String, MaybeSource<? extends Boolean>>) adId -> adId.equals("-1") ? Maybe.just(false) : loadAdForSource(adId, adType, bannerText));
    }

    private Maybe<Boolean> loadAdForSource(String adId, AdType adType, String bannerText) {
        String source = adType.getSource();
        // Non-empty banner text gets a "_" prefix, so "promo" is sent as "_promo"; null or empty
        // text is passed on unchanged.
        if(bannerText != null && !bannerText.isEmpty()) {
            bannerText = "_" + bannerText;
        }
        return provider.getAccountApi()
                .verifyPin(adId, source, bannerText)
                .compose((MaybeTransformer) this::bindUntilEnd);
    }
}
