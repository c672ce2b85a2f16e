/*
 * Runs a paged introduction in a ViewPager whose pages are built from three parallel resource
 * arrays of titles, descriptions and image names. The adapter has one page more than there are
 * introductions, and selecting that trailing page finishes the activity, as do skip and back,
 * which also log a skip. Each page change updates the binding's position and every dot's binding,
 * which drive the dot row and the previous, next and skip buttons. A parallax transformer shifts
 * the intro text view as pages scroll. On start it may ask for coarse location when the flavor
 * enables geolocation.
 */
package app.norvator.tv.norvator.introduction;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import app.norvator.tv.norvator.EventLogger;
import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.IntroDotBinding;
import app.norvator.tv.norvator.databinding.IntroductionActivityBinding;
import app.norvator.tv.norvator.ds.models.Introduction;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;


import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

public class IntroductionActivity extends AppCompatActivity implements TrackingIdProvider {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int HANDLE_LOCATION_PERM = 111;

    private static final String TAG = "DiscoveryActivity";

    private List<Introduction> introductions;
    private IntroductionActivityBinding binding;
    /**
     * Stays 3 if loading returns early or throws; otherwise set to the number of introductions,
     * and it must be final before the dots and buttons are set up.
     */
    private int dotCount = 3;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The trailing extra page has index dotCount: with 3 introductions, pages 0 to 2 show
            // content and selecting page 3 finishes the activity.
            if (position == dotCount) {
                finishIntroduction();
            } else {
                ExApplication.getDataManager().getAnalyticsAgent().logSelectIntroductionPage(position);

                binding.setPosition(position);

                // Every dot binding gets the new position so it can compare it with its own id.
                for (int i = 0; i < binding.dotsLayout.getChildCount(); i++) {
                    IntroDotBinding introDotBinding = (IntroDotBinding) DataBindingUtil.findBinding(binding.dotsLayout.getChildAt(i));
                    introDotBinding.setPosition(position);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.introduction_activity);

        // Order matters: loadIntroductions sets dotCount, which setupViewPager and setupButtons
        // read.
        loadIntroductions();
        setupViewPager();
        setupButtons();

    }

    private void loadIntroductions() {
        introductions = new ArrayList<>();

        TypedArray titles = null;
        TypedArray descriptions = null;
        TypedArray images = null;
        Resources res = getResources();

        // Index i of each array forms one introduction, so all three must have the same length.
        try {
            titles = res.obtainTypedArray(R.array.titles);
            descriptions = res.obtainTypedArray(R.array.descriptions);
            images = res.obtainTypedArray(R.array.images);

            // safety checks
            if ((titles.length() != descriptions.length())
                    || (descriptions.length() != images.length())) {
                // On a mismatch the list stays empty and dotCount keeps its default; the finally
                // block still recycles the arrays.
                return;
            }

            for (int i = 0; i < titles.length(); i++) {
                // The image array holds drawable names that are resolved to ids; an unknown name
                // resolves to 0.
                Introduction introduction = new Introduction(titles.getString(i),
                    descriptions.getString(i), res.getIdentifier(images.getString(i),
                    "drawable", getPackageName()));
                introductions.add(introduction);
            }

            dotCount = titles.length();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {

            // Each obtained array is recycled, also after the early return or a caught exception.
            if (titles != null) {
                titles.recycle();
            }

            if (descriptions != null) {
                descriptions.recycle();
            }

            if (images != null) {
                images.recycle();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // On Android 6 and above, ask for coarse location where the flavor needs it.
        requestLocationPermission();
    }


    private void requestLocationPermission() {
        // Asks only when all three hold: not yet granted, geolocation enabled in the flavor, API
        // 23 or higher.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ExApplication.getFlavorConstants().isFeatureGeolocation()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Log.w(TAG, "Camera permission is not granted. Requesting permission");

            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                    HANDLE_LOCATION_PERM);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for other request codes go to the superclass unchanged.
        if (requestCode != HANDLE_LOCATION_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // grantResults is empty when the request was interrupted; a denial leads to no action.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "LOCATION permission granted");
            EventLogger.checkActivity(this);
            return;
        }

    }

    private void setupButtons() {
        // Starts at page 0 with maxPosition dotCount - 1, so 3 introductions give a maximum of 2.
        binding.setPosition(0);
        binding.setMaxPosition(dotCount - 1);

        binding.setOnPreviousClick(view -> binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() - 1, true));
        // Next on the last introduction moves to the trailing page, which finishes the activity
        // through the page listener.
        binding.setOnNextClick(v -> binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1, true));
        binding.setOnSkipClick(v -> {
            ExApplication.getDataManager().getAnalyticsAgent().logSkip();
            finishIntroduction();
        });
    }

    private void setupViewPager() {
        IntroductionPagerAdapter adapter = new IntroductionPagerAdapter(getSupportFragmentManager(), introductions);
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.addOnPageChangeListener(mPageChangeListener);
        binding.viewPager.setPageTransformer(true, createParallaxTransformer());

        binding.viewPager.setCurrentItem(0);

        // One dot per introduction, attached straight to dotsLayout, with id i and the binding's
        // current position.
        for (int i = 0; i < dotCount; i++) {
            IntroDotBinding dot = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.dot_tutorial_layout, binding.dotsLayout, true);
            dot.setId(i);
            dot.setPosition(binding.getPosition());

        }

    }

    private ParallaxPageTransformer createParallaxTransformer() {
        ParallaxPageTransformer transformer = new ParallaxPageTransformer();
        // Only the intro text view moves, with factor 1.5.
        transformer.addView(new ParallaxConfig(R.id.intro_text, 1.5f));
        return transformer;
    }

    @Override
    public void onBackPressed() {
        // Back counts as a skip and closes the whole introduction rather than going back one page.
        ExApplication.getDataManager().getAnalyticsAgent().logSkip();
        finishIntroduction();
    }

    @Override
    public String getTrackingId() {
        return "introduction_page";
    }

    private void finishIntroduction() {
        finish();
        // Finishes with no transition animation.
        overridePendingTransition(0, 0);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    /// Parallax Setup
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private class ParallaxPageTransformer
            implements ViewPager.PageTransformer {

        private List<ParallaxConfig> mViewsToParallax = new ArrayList<>();

        ParallaxPageTransformer() {
        }

        void addView(ParallaxConfig config) {
            if (mViewsToParallax != null) {
                mViewsToParallax.add(config);
            }
        }

        @Override
        public void transformPage(View page, float position) {
            // Shifts the configured views horizontally, scaled by their parallax factor.

            int pageWidth = page.getWidth();

            // Position 1 or less covers the current page, pages to its left and the page entering
            // from the right; pages further right are left unchanged.
            if (position <= 1) {
                if (mViewsToParallax != null) {
                    for (ParallaxConfig config : mViewsToParallax) {
                        applyParallax(page, position, pageWidth, config, position > 0 ? true : false);
                    }
                }
            }
        }

        private void applyParallax(View page, float position, int pageWidth,
                                   ParallaxConfig parallaxConfig, boolean shouldBlock) {

            // A config with factor 0 or no view id is skipped, which also keeps the division below
            // away from zero.
            if (!parallaxConfig.isParallaxEnabled()) {
                return;
            }

            // Pages without the view, such as the trailing empty page, are skipped.
            if (page.findViewById(parallaxConfig.viewId) == null) {
                return;
            }

            View viewToParallax = page.findViewById(parallaxConfig.viewId);

            // A factor equal to the sentinel checked by isNoParallax leaves the view where it is.
            if (parallaxConfig.isNoParallax()) {
                return;
            }

            if (viewToParallax != null) {
                // Offset is pageWidth / factor * position: width 1080, factor 1.5 and position 0.5
                // give 1080 / 1.5 * 0.5 = 360 px, and negative positions shift left.
                viewToParallax.setTranslationX(pageWidth / parallaxConfig.parallaxFactor * position);
            }
        }
    }

    public static class ParallaxConfig {

        /**
         * -1 means no view; the constructor overwrites both defaults.
         */
        int viewId = -1;
        float parallaxFactor = 1.f;

        ParallaxConfig(int viewId, float parallaxFactor) {
            this.viewId = viewId;
            this.parallaxFactor = parallaxFactor;
        }

        boolean isParallaxEnabled() {
            return parallaxFactor != 0.f && viewId != -1;
        }

        boolean isNoParallax() {
            return (parallaxFactor == -101.1986f);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    /// PagerAdapter Setup
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private static class IntroductionPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Introduction> mData;

        IntroductionPagerAdapter(FragmentManager fm, List<Introduction> data) {
            super(fm);
            this.mData = data;
        }

        @Override
        public Fragment getItem(int position) {
            // The last position has no Introduction and gets an argument-less fragment, which
            // shows the empty view: with 3 introductions, getCount is 4 and position 3 is that
            // page.
            if (position + 1 == getCount()) {
                return new IntroductionFragment();
            }

            Bundle mBundle = new Bundle();
            mBundle.putSerializable(IntroductionFragment.KEY_INTRODUCTION, mData.get(position));

            IntroductionFragment framentIntro = new IntroductionFragment();
            framentIntro.setArguments(mBundle);

            return framentIntro;

        }

        @Override
        public int getCount() {
            // One page more than the data, for the trailing page whose selection finishes the
            // activity.
            return this.mData.size() + 1;
        }
    }
}
