/*
 * Header row holding one ad web view and a progress bar. The constructor asks AdLoader whether an
 * ad of its type and optional data should show, and the answer toggles the visibility of both
 * views; an empty answer counts as false. On bind, a true answer loads the ad, and the spinner
 * hides once it loads; a failed load or a false answer hides both views. The onEnd Maybe is passed
 * through to AdLoader, and the orientation at check time supplies its landscape flag.
 */
package app.norvator.tv.norvator.openx;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.AdType;

import io.reactivex.functions.Consumer;
import io.reactivex.Maybe;

import nl.wellaria.gelsennettv.R;

public class OpenXBannerHolder extends HeaderAdapter.HeaderViewHolder {

    private final ProgressBar progressBar;
    private final OpenXView openXView;
    private final Maybe<Boolean> onEnd;
    private final AdType adType;
    private final ServiceComponent appComponent;
    private boolean checked;
    private String optionalData;


    public OpenXBannerHolder(Context context, ServiceComponent appComponent, AdType adType, String optionalData, Maybe<Boolean> onEnd) {
        super(LayoutInflater.from(context).inflate(R.layout.open_x_two_banners_view, null, false));
        progressBar = itemView.findViewById(R.id.progressBar);
        openXView = itemView.findViewById(R.id.open_x_1);
        // Height is fixed from the ad type and the screen width before any ad loads.
        openXView.updateLayoutSize(adType, this.itemView.getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            openXView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        this.adType = adType;
        this.optionalData = optionalData;
        this.onEnd = onEnd;
        this.appComponent = appComponent;
        // This first check only toggles visibility; the ad itself is loaded only in bind.
        createCheckObservable().subscribe((Consumer<Boolean>) this::showBanner);
    }

    /**
     * New data is used by the next check or load; setting it does not reload anything.
     */
    public void setOptionalData(String optionalData) {
        this.optionalData = optionalData;
    }

    private Maybe<Boolean> createCheckObservable() {
        boolean isLandscape = this.itemView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // checked takes the result in the callback passed here. Once it is true, bind skips the check.
        return new AdLoader(appComponent, isLandscape, onEnd)
                .loadAd(adType, optionalData)
                .defaultIfEmpty(Boolean.FALSE)
                .doOnSuccess((Consumer<Boolean>) result -> checked = result);
    }

    private void showBanner(boolean isVisible) {
        openXView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // True shows the spinner together with the ad view until the load finishes.
        progressBar.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void bind() {
        // After one approving check, bind loads directly. Repeat loads with the same type and data
        // leave the page as is.
        if (checked) {
            showOpenXView();
        } else {
            createCheckObservable().subscribe((Consumer<Boolean>) result -> {
                if (result)
                    showOpenXView();
                else
                    showBanner(false);
            });
        }
    }

    private void showOpenXView() {
        openXView.loadAdWithData(adType, optionalData, new OpenXView.AdListener() {
            @Override
            public void onAdLoaded() {
                // Posted through the progress bar so the change runs on its UI thread.
                progressBar.post(() -> progressBar.setVisibility(View.GONE));
            }

            @Override
            public void onAdFailed() {
                showBanner(false);
            }
        });
    }
}
