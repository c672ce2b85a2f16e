package app.norvator.tv.norvator.openx;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.AdType;

import b.b.j_2;
import b.b.n;
import b.b.o;

class AdLoader extends LifecycleBoundTask {
    private final boolean isLand;

    AdLoader(ServiceComponent services, boolean isLand, j_2<Boolean> loginWatcher) {
        super(services,loginWatcher);

        this.isLand = isLand;
    }

    /**
     * Looks up the ad id for this type and orientation, then requests the ad. An id of "-1" skips
     * requestAd and gives false instead.
     */
    j_2<Boolean> loadAd(AdType adType, String bannerText) {
        return AdRepository.getApi()
                .getAdId(adType.getParameter(isLand))
                .a((o<?, ?>) this::bindUntilEnd)
                .a((b.b.d.f<String, n<? extends Boolean>>) adId -> adId.equals("-1") ? j_2.a(false) : loadAdForSource(adId, adType, bannerText));
    }

    private j_2<Boolean> loadAdForSource(String adId, AdType adType, String bannerText) {
        String source = adType.getSource();
        // Non-empty banner text gets an underscore prefix, so "home" becomes "_home". Null or
        // empty text is passed on unchanged.
        if(bannerText != null && !bannerText.isEmpty()) {
            bannerText = "_" + bannerText;
        }
        return AdRepository.getApi()
                .requestAd(adId, source, bannerText)
                .a((o<?, ?>) this::bindUntilEnd);
    }
}
