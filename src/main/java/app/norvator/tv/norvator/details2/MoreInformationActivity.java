/*
 * Shows an extra-information screen for a program or VOD, with a share action. onCreate inflates
 * the layout and reads branding and a view model from the launch extras. It then builds a
 * presenter that renders into the description container and calls back through the Opener methods.
 * open(String) shows the inflated view under a title, open(Program) and open(Vod) start a share
 * chooser, and open(VodQuery) starts a field search. The presenter is created only when the launch
 * intent carries extras, and the share menu item calls the presenter's onComplete.
 */
package app.norvator.tv.norvator.details2;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.common.ShareIntentFactory;
import app.norvator.tv.norvator.databinding.DescriptionContainerBinding;
import app.norvator.tv.norvator.details2.moreinfo.MoreInformationPresenter;
import app.norvator.tv.norvator.details2.moreinfo.DetailsNavigator.CompletionCallback;
import app.norvator.tv.norvator.details2.moreinfo.DetailsNavigator;
import app.norvator.tv.norvator.details2.moreinfo.DetailsNavigator.Opener;
import app.norvator.tv.norvator.details2.viewmodels.MoreInformationViewModel;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.models.vod.VodQuery;
import app.norvator.tv.norvator.field_search.FieldSearchActivity;

import nl.wellaria.gelsennettv.R;

public class MoreInformationActivity extends BaseToolbarActivity implements Opener {


    private DescriptionContainerBinding binding;
    private BrandingSettings detailsColorsVM;
    private ServiceComponent appRepository;

    private CompletionCallback presenter;
    /**
     * Id of the menu item added in onCreateOptionsMenu and matched in onOptionsItemSelected. It
     * must not equal another item id in this menu.
     */
    private final int SHARE_MENU_ITEM_ID = 123;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and not set as the content view. It appears only when
        // open(String) passes its root to showWithTitleAndView.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_more_information, null, false);
        appRepository = ExApplication.getDataManager();
        // Holds the extras bundle, not the Intent.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            // Read before restoreAdditionalState, because the presenter's constructor takes the
            // branding.
            detailsColorsVM = intent.getParcelable(DetailsNavigator.ExtraKeys.getBRANDING_EXTRA());
            restoreAdditionalState(intent);
        }
    }

    private void restoreAdditionalState(Bundle intent) {
        MoreInformationViewModel res = intent.getParcelable(DetailsNavigator.ExtraKeys.getMORE_INFORMATION_EXTRA());
        // The activity passes itself as the Opener, so the presenter's callbacks come back to the
        // open methods below.
        presenter = new MoreInformationPresenter(res, detailsColorsVM, binding.descriptionContainer, this,
                new DetailsLabels(this, appRepository));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case SHARE_MENU_ITEM_ID:
                presenter.onComplete();
                // falls through so the base class still handles the item
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void open(Program program) {
        // Wraps the share intent in a chooser titled with the share_with string.
        startActivity(
                Intent.createChooser(
                        ShareIntentFactory.shareChannelOrProgram(this, program.getChannelName(), program, appRepository),
                        getString(R.string.share_with)
                )
        );
    }

    @Override
    public void open(Vod vod) {
        startActivity(Intent.createChooser(ShareIntentFactory.shareMovie(this, vod, appRepository), getString(R.string.share_with)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.inflateMenu(menu, true);
        MenuItem menuItem = menu.add(Menu.NONE, SHARE_MENU_ITEM_ID, Menu.NONE, R.string.menu_share);
        menuItem.setIcon(R.drawable.ic_action_share);
        // Keeps the share action in the toolbar instead of the overflow menu.
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void open(String title) {
        showWithTitleAndView(title, binding.getRoot());
    }

    @Override
    public String getTrackingId() {
        return "more_information_page";
    }

    @Override
    public void open(VodQuery query) {
        Intent intent = new Intent(this, FieldSearchActivity.class);
        // The query travels as an extra under this literal key.
        intent.putExtra("FieldSearchActivity.extra_query", query);
        startActivity(intent);
    }
}
