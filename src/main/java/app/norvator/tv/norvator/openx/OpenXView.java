/*
 * WebView that gets an ad zone id for an AdType and renders it as generated HTML whose script
 * pulls the banner from the ad host held in system info. loadAdWithData requests the id through
 * the account API only when the type or optional data has changed. renderAd then builds a
 * single-banner page, or for non-full-screen types a jQuery carousel page that repeats the ad
 * script once per banner count. The page passes its used-banner text back into mData through a
 * JavaScript interface, and onPageFinished reports loaded only if that text contains "bannerid". A
 * pending id request ends when a new one starts or the view detaches.
 */
package app.norvator.tv.norvator.openx;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.AdType;
import app.norvator.tv.norvator.ds.common2.DisplayUtils;
import app.norvator.tv.norvator.webpage.WebPageActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import nl.wellaria.gelsennettv.R;

public class OpenXView extends WebView {

    /**
     * Holds the page's MAX_used text; it is reset to empty for each new ad and grows through
     * onData.
     */
    private String mData = "";
    private String mOptionalData;

    private AdType mAdType;
    /**
     * Emitter of the Maybe that serves as the takeUntil trigger for the current id request;
     * signalling it ends that subscription.
     */
    private MaybeEmitter<Object> onEndEmitter;
    private ServiceComponent appComponent;
    /**
     * Set by both load methods and read by renderAd and the WebViewClient callbacks.
     */
    AdListener listener;

    public interface AdListener {
        public void onAdLoaded();

        public void onAdFailed();
    }

    @SuppressWarnings("unused")
    public OpenXView(Context context) {
        super(context);
        initComponent();
    }

    @SuppressWarnings("unused")
    public OpenXView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent();
    }

    @SuppressWarnings("unused")
    public OpenXView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initComponent();
    }

    private void initComponent() {
        // Every constructor calls this, so appComponent is set before any load.
        appComponent = ExApplication.getDataManager();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any pending id request so its result is not rendered after the view detaches.
        if (onEndEmitter != null) {
            onEndEmitter.onSuccess(Boolean.TRUE);
        }

    }

    /**
     * Sets the listener even when loadAdWithData skips the reload because the type and data are
     * unchanged.
     */
    public void loadAd(AdType adType, AdListener listener) {
        this.listener = listener;
        loadAdWithData(adType, null, listener);
    }

    /**
     * Null-aware equality: two nulls match, a single null never matches, and otherwise
     * String.equals decides; ("a", "a") is true and (null, "a") is false.
     */
    private boolean isSameOptionalData(String old, String newVal) {
        return (old==null && newVal == null) || ((old!=null && newVal!=null) && old.equals(newVal));
    }

    public void loadAdWithData(AdType adType, String optionalData, final AdListener listener) {
        // When nothing changed, the call returns without storing the listener passed here, so that
        // listener receives no callback.
        if (mAdType == null || !mAdType.equals(adType) || !isSameOptionalData(mOptionalData,optionalData)) {
            mAdType = adType;
            this.listener = listener;
            mOptionalData = optionalData;
            // Cleared so banner ids from the previous page cannot make the new page count as
            // loaded.
            mData = "";

            final boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Triggers the previous request's takeUntil before the emitter is replaced, so only
            // the newest request can render.
            if (onEndEmitter != null) {
                onEndEmitter.onSuccess(Boolean.TRUE);
            }
            // The lambda parameter shadows the field, and the assignment stores the new emitter in
            // the field when takeUntil subscribes.
            appComponent.getAccountApi().requestCode(adType.getParameter(isLandscape))
                    .takeUntil(Maybe.create((MaybeOnSubscribe<Object>) onEndEmitter -> this.onEndEmitter = onEndEmitter))
                    .subscribe((Consumer<String>) adId -> {
                        // "-1" and any error both reach renderAd with a null id, which reports
                        // onAdFailed.
                        if (!adId.equals("-1"))
                            renderAd(adId, adType);
                        else
                            renderAd(null, null);
                    }, throwable -> renderAd(null, null));
        }

    }

    private void renderAd(String adID, AdType adType) {
        // A null id, or a missing context, skips rendering and goes straight to onAdFailed.
        if (getContext() != null && adID != null) {
            Log.d(getClass().getSimpleName(), "Ad ID retrieved! " + adID + "  adtype " + adType.getSource() + " optionalData " + mOptionalData);
            WebSettings webSettings = getSettings();
            // LOAD_NO_CACHE makes each load fetch fresh banners.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            // Exposes this view's onData to the page as the JavaScript object android.
            this.addJavascriptInterface(this, "android");

            String html = buildPageHtml(getContext(), adID, adType.getSource(), mOptionalData, mAdType.isNotFullScreenBanner(), mAdType.isNormalSizeBanner());
            // The asset base URL lets the relative jquery and owlcarousel paths resolve to bundled
            // files.
            loadDataWithBaseURL("file:///android_asset/openx", html, "text/html", "UTF-8", null);
            setWebViewClient(new WebViewClient() {

                // Every navigation, including a banner click, opens WebPageActivity with the URL,
                // and returning true keeps this view on the ad page.
                @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(getContext(), WebPageActivity.class);
                    intent.putExtra("webPageUrl", url);
                    intent.putExtra("ShouldHandleByOpenX", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    getContext().startActivity(intent);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (listener != null) {
                        // An ad counts as loaded only when some reported MAX_used value contains
                        // "bannerid"; otherwise the finished page counts as a failure.
                        if (mData != null && mData.contains("bannerid"))
                            listener.onAdLoaded();
                        else listener.onAdFailed();
                    }
                }


                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    // After each resource load the page's MAX_used value is pushed back through
                    // onData, so mData collects one value per resource.
                    loadUrl("javascript:android.onData(getDocumentMaxUsed())");
                }
            });
        } else {
            if (listener != null)
                listener.onAdFailed();
        }
    }


    @JavascriptInterface
    public void onData(String value) {
        // Appends rather than replaces, so values from every onLoadResource call accumulate.
        mData += value;
    }

    /**
     * For a null or non-full-screen type, the usable width is split among count banners per row,
     * and height is width times rows over cols. For example, 1000 px usable at normal size in
     * landscape gives a count of 2 and 500 px per banner, and the height is 500*rows/cols in
     * integer arithmetic.
     */
    public void updateLayoutSize(AdType mAdType, Context context) {
        int oneBannerWidth = getScreenWidthWithoutMargins(context);
        int adViewHeight;
        int adViewWidth;
        if (mAdType == null || mAdType.isNotFullScreenBanner()) {
            final int cols;
            final int rows;
            int count;

            if (mAdType == null || mAdType.isNormalSizeBanner()) {
                cols = getResources().getInteger(R.integer.banner_proportion_width);
                rows = getResources().getInteger(R.integer.banner_proportion_height);
                count = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
            } else {
                cols = getResources().getInteger(R.integer.banner_small_proportion_width);
                rows = getResources().getInteger(R.integer.banner_small_proportion_height);
                count = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 2;
            }
            oneBannerWidth = oneBannerWidth / count;
            adViewHeight = oneBannerWidth * rows / cols;
            // Only -1 is written below, so banner types keep the layout width they already have.
            adViewWidth = 0;
        } else {
            // -1 is the value of MATCH_PARENT for both dimensions.
            adViewHeight = -1;
            adViewWidth = -1;
        }
        // getLayoutParams is null before the view has a parent, and the catch turns that case into
        // a logged no-op.
        try {
            getLayoutParams().height = adViewHeight;
            if (adViewWidth == -1) {
                getLayoutParams().width = adViewWidth;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private String buildPageHtml(Context context, String adID, String adType, String optionalData, boolean isNotFullScreenBanner, boolean isNormalSizeBanner) {
        String response;
        // Non-empty data becomes an underscore suffix that is later appended to the source; for
        // example, "x" becomes "_x".
        if (optionalData != null && !optionalData.isEmpty())
            optionalData = "_" + optionalData;
        // Full-screen types get a page with a single ad script; all other types get the carousel
        // page.
        if (!isNotFullScreenBanner) {
            response = buildBannerHtml(adID, adType, optionalData);
        } else {
            boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            int screenWidth = getScreenWidthWithoutMargins(context);
            // Padding is a quarter of the usable width in every case except portrait at normal
            // size, where it is 0; only normal-size banners use it, converted to dp.
            int stagePadding = isNormalSizeBanner ? (isLandscape ? screenWidth / 4 : 0) : (isLandscape ? screenWidth / 4 : screenWidth / 4);

            boolean autoPlay = isNormalSizeBanner;
            // Carousel items per view: 1 for normal size, 2 for small banners in portrait and 4
            // for small banners in landscape.
            int items = isNormalSizeBanner ? (isLandscape ? 1 : 1) : (isLandscape ? 2 : 1);
            // Centering and autoplay are both on only for normal-size banners.
            boolean center = autoPlay;
            int items2 = items * (isNormalSizeBanner ? 1 : 2);

            StringBuilder bannerStringHead = new StringBuilder();
            // The page script copies the hidden banners into the carousel three times, rebuilding
            // it when the document is ready and on every window resize; getDocumentMaxUsed exposes
            // document.MAX_used to onLoadResource.
            bannerStringHead.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>\n" +
                    "<link rel=\"stylesheet\" href=\"owlcarousel/owl.carousel.min.css\">\n" +
                    "<link rel=\"stylesheet\" href=\"owlcarousel/owl.theme.default.min.css\">\n" +
                    "<script src=\"jquery.min.js\"></script>\n" +
                    "<script src=\"owlcarousel/owl.carousel.min.js\"></script>\n" +
                    "\n" +
                    "<script>\n" +
                    "\n" +
                    "function getDocumentMaxUsed(){\n" +
                    "return document.MAX_used\n" +
                    "}\n" +
                    "\n" +
                    "function createSlider() {\n" +
                    "    if ($('.owl-carousel').data('owlCarousel')) {\n" +
                    "        $('.owl-carousel').data('owlCarousel').destroy();\n" +
                    "        carousel = null\n" +
                    "    }\n" +
                    "    $('.owl-carousel').empty()\n" +
                    "    var copyBanners = function() {\n" +
                    "        $(\".temp .openx center>img\").each(function(){ $(this).parent().parent().clone().appendTo('.owl-carousel'); })    //clone banners without links\n" +
                    "        $(\".temp .openx center>a img\").each(function(){ $(this).parent().parent().parent().clone().appendTo('.owl-carousel');  })  //clone banners with links\n" +
                    "    };\n" +
                    "    copyBanners();\n" +
                    "    copyBanners();\n" +
                    "    copyBanners();\n" +
                    "    \n" +
                    " carousel = $('.owl-carousel').owlCarousel({\n" +
                    "    stagePadding:");
            // Small banners get zero stage padding.
            bannerStringHead.append(!isNormalSizeBanner ? 0 : DisplayUtils.pxToDp(stagePadding));
            bannerStringHead.append(",");
            bannerStringHead.append("    loop:");
            bannerStringHead.append(true);
            bannerStringHead.append(",\n" +
                    "    margin:3,\n" +
                    "    nav:false,\n" +
                    "center:");
            bannerStringHead.append(center);
            bannerStringHead.append(",\n" +
                    "dots:false,\n" +
                    "autoplay:");
            bannerStringHead.append(autoPlay);
            bannerStringHead.append(",\n" +
                    "smartSpeed:1000,\n" +
                    "autoplayTimeout:5000, \n" +
                    "    responsive:{\n" +
                    "        0:{\n" +
                    "            items:");
            // The same item count is written at all three responsive breakpoints, so the count
            // does not depend on the page width.
            bannerStringHead.append(items2);
            bannerStringHead.append(" },\n" +
                    "        600:{\n" +
                    "           items:");
            bannerStringHead.append(items2);
            bannerStringHead.append(" },\n" +
                    "        1000:{\n" +
                    "             items:");
            bannerStringHead.append(items2);
            bannerStringHead.append(" }\n" +
                    "    }\n" +
                    "});\n" +
                    "}\n" +
                    "\n" +
                    "$(document).ready(function(){\n" +
                    "    createSlider()\n" +
                    "});\n" +
                    "$(window).resize(function(){\n" +
                    "    createSlider()\n" +
                    "});\n" +
                    "\n" +
                    "</script>" +

                    "  <meta name=\"viewport\" content=\"width=device-width, height=device-height, initial-scale=1\" />" +
                    "<style type='text/css'>body { margin: 0; width: 100%; height:100%;}img { margin-left:auto; margin-right:auto; width: 100%; height: 100%;}" +
                    "</style>" +
                    "\n" +
                    "</head> <body>\n" +
                    "<div class=\"owl-carousel\"></div><div class=\"temp\" style='display:none'>");
            String adScript = buildAdScript(adID, adType, optionalData);
            // Writes one copy of the ad script per banner count; all copies share
            // document.MAX_used, which each later request sends as its exclude list.
            for (int i = 0; i < appComponent.getSystemInfo().getBannerCount(); i++) {
                bannerStringHead.append(adScript);
            }
            bannerStringHead.append("</div>\n" +
                    "</body></html>");
            response = bannerStringHead.toString();
        }
        return response;
    }

    private String buildAdScript(String adID, String adType, String optionalData) {
        final StringBuffer bannerString = new StringBuffer();

        // m3_r is a random number sent as cb, so each request URL differs.
        bannerString.append(" <div class=\"openx\" ><script type=\"text/javascript\">function getDocumentMaxUsed(){\n" +
                "return document.MAX_used\n" +
                "} /*document.ontouchmove=function(event){   //no bouncing!     event.preventDefault();    }*/ var m3_u = (location.protocol=='https:'?'https://")
                .append(appComponent.getSystemInfo().getOpenXHost())
                .append("/www/delivery/ajs.php':'http://").
                        append(appComponent.getSystemInfo().getOpenXHost())
                .append("/www/delivery/ajs.php'); var m3_r = Math.floor(Math.random()*99999999999); var zoneId = '")
                .append(adID)
                .append("'; ");
        // MAX_used starts as a lone comma, and exclude is written only after it changes.
        bannerString.append("if (!document.MAX_used) document.MAX_used = ','; document.write(\"<center>\");");
        // The tag is split as "scr"+"ipt" and its end tag is escaped so the written text does not
        // close the enclosing script element early.
        bannerString.append(" document.write (\"<scr\"+\"ipt type='text/javascript' src='\"+m3_u);");
        bannerString.append(" document.write (\"?zoneid=\"+zoneId+\"&amp;charset=UTF-8&amp;withtext=0&amp;block=1\");");
        bannerString.append(" document.write ('&amp;cb=' + m3_r);");
        bannerString.append(" if (document.MAX_used != ',') document.write (\"&amp;exclude=\" + document.MAX_used);");
        // The source is the type's source followed by the optional suffix, for example
        // source=home_x; it is left out when the type is null.
        bannerString.append(" document.write ('").append(adType != null ? "&amp;source=" + adType + (optionalData == null ? "" : optionalData) : "").append("&amp;charset=UTF-8');");
        bannerString.append(" document.write (\"&amp;loc=\" + escape(window.location));");
        bannerString.append(" if (document.referrer) document.write (\"&amp;referer=\" + escape(document.referrer));");
        bannerString.append(" if (document.context) document.write (\"&context=\" + escape(document.context));");
        bannerString.append(" if (document.mmm_fo) document.write (\"&amp;mmm_fo=1\");");
        bannerString.append(" document.write (\"'><\\/scr\"+\"ipt><\\/center>\");</script></div>");
        return bannerString.toString();
    }

    /**
     * Page for full-screen types: a single ad script with no carousel.
     */
    private String buildBannerHtml(String adID, String adType, String optionalData) {
        String response;
        final StringBuilder bannerStringHead = new StringBuilder();
        bannerStringHead.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n")
                .append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n")
                .append("   <head>\n")
                .append("      <meta name=\"viewport\" content=\"width=device-width, height=device-height, initial-scale=1\" />\n")
                .append("      <style type='text/css'>body { margin: 0; width: 100%; height:100%;}img { margin-left:auto; margin-right:auto; width: 100%; height: 100%}</style>\n")
                .append("   </head>\n")
                .append("   <body>\n")
                .append(buildAdScript(adID, adType, optionalData))
                .append("   </body>\n")
                .append("</html>");
        response = bannerStringHead.toString();
        return response;
    }

    /**
     * Display width minus twice the content margin and four times the small-banner padding,
     * because that dimension is subtracted twice. For example, 1080 px with a 16 px margin and 8
     * px padding gives 1080 - (32 + 16 + 16) = 1016.
     */
    private static int getScreenWidthWithoutMargins(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = windowManager.getDefaultDisplay();
        Point result = new Point();
        mDisplay.getSize(result);
        return result.x - ((int) context.getResources().getDimension(R.dimen.default_content_margin_with_banners) * 2 +
                (int) context.getResources().getDimension(R.dimen.default_content_padding_small_banner) * 2 +
                (int) context.getResources().getDimension(R.dimen.default_content_padding_small_banner) * 2);
    }


}
