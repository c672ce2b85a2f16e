/*
 * Hosts the storage overview screen. It inflates the layout through data binding, adds a cast mini
 * controller when casting is possible, builds a StorageView whose presenter it keeps, and forwards
 * every query change and submit to that presenter. The presenter calls back into setStorageMax,
 * setStorageUsed and setStorageUnit to drive the storage bar.
 */
package app.norvator.tv.norvator.pvr.storage;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.SearchView;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.databinding.StorageLayoutBinding;
import app.norvator.tv.norvator.playback.chromecast.CastManager;

import nl.wellaria.gelsennettv.R;

public class StorageActivity extends BaseToolbarActivity {

    private StoragePresenter storagePresenter;
    private StorageLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initPresenter, because the presenter constructor already
        // calls setStorageUnit, which writes to the binding.
        binding = DataBindingUtil.setContentView(StorageActivity.this, R.layout.storage_layout);
        if (isPlayServicesAvailable() && CastManager.isCastAvailable(this, ExApplication.getFlavorConstants())) {
            CastManager.inflateMiniController(this, R.id.oneFrameLayoutContent);
        }
        setTitle(getString(R.string.npvr_storage_overview));
        setupToolbar();
        // Runs before initSearch so storagePresenter is set before any query listener can use it.
        initPresenter();
        initSearch();
    }

    private void initSearch() {
        // Submit and each text change both filter, so results follow typing; returning true marks
        // the event handled.
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                storagePresenter.search(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                storagePresenter.search(s);
                return true;
            }
        });
    }

    private void initPresenter() {
        final StorageView storageView = new StorageView(this);
        storagePresenter = storageView.getStoragePresenter();
        ((ViewGroup) findViewById(R.id.data_container)).addView(storageView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.storage_layout;
    }

    @Override
    public String getTrackingId() {
        return "pvrstorage_page";
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button closes the screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by StoragePresenter.setStorageSpace before setStorageUsed, with values in whatever
     * unit the presenter chose.
     */
    public void setStorageMax(int storageMax) {
        binding.storageProgressBar.setMax(storageMax);
    }

    public void setStorageUsed(int storageUsed) {
        binding.storageProgressBar.setProgress(storageUsed);
    }

    public void setStorageUnit(int storageUnit) {
        binding.storageProgressBar.setUnit(storageUnit);
    }
}
