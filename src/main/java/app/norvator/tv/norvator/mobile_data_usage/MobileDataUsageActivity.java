/*
 * Settings screen for mobile data usage: a switch turns mobile data use on or off through the
 * presenter, and a list of quality options lets the user pick a quality. The presenter reports
 * changes back through showMobileDataState and showQualityChanged, which update the binding and
 * the adapter. Both the initial setup and the presenter callbacks go through updateDataUsageState,
 * so the list's disabled state and opacity follow the switch.
 */
package app.norvator.tv.norvator.mobile_data_usage;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.widget.CompoundButton;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.databinding.MobileDataUsageActivityBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;
import app.norvator.tv.norvator.mobile_data_usage.model.QualityOptions;

import nl.wellaria.gelsennettv.R;

public class MobileDataUsageActivity extends BaseToolbarActivity implements TrackingIdProvider, DataUsageContract.View
{
	private AppNavigator engagement;
	private QualityAdapter adapter;
	private ServiceComponent appComponent;
	private MobileDataUsageActivityBinding binding;
	private DataUsageContract.Presenter presenter;
	/**
	 * Built during field initialization but only invoked once attached to the binding in
	 * setupRecycler, after onCreate has set presenter. Each switch change is forwarded unchanged.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> presenter.setMobileDataEnabled(isChecked);

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Inflated without a parent so its root can be handed to showWithTitleResAndView.
		binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.mobile_data_usage_activity, null, false);

		showWithTitleResAndView(R.string.tab_mobile_data_usage_name, binding.getRoot());

		appComponent = ExApplication.getDataManager();
		engagement = appComponent.getAnalyticsAgent();
		presenter = new DataUsagePresenter(this, appComponent, engagement);

		setupRecycler();
	}

	/**
	 * Order matters here: the adapter must exist before updateDataUsageState runs, because that
	 * method calls into it. The initial switch state is read from the presenter.
	 */
	private void setupRecycler()
	{
		binding.setOnCheckedChangeListener(onCheckedChangeListener);
		binding.qualityList.setLayoutManager(new LinearLayoutManager(this));
		adapter = new QualityAdapter(presenter, QualityOptions.buildQualityModels(appComponent));
		binding.qualityList.setAdapter(adapter);
		binding.setMobileDataEnabled(presenter.isMobileDataEnabled());
		updateDataUsageState(presenter.isMobileDataEnabled());
	}

	private void updateDataUsageState(boolean isEnabled)
	{
		adapter.setDisabled(isEnabled);
		// Worked case: isEnabled true sets the quality container to half opacity (0.5), and false
		// restores it to 1.
		binding.qualityContainer.setAlpha(isEnabled ? .5f : 1f);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture)
	{

	}

	@Override
	public void showQualityChanged()
	{
		// Re-reads the current quality from the presenter rather than receiving it as an argument.
		adapter.updateSelectedQuality(presenter.getQuality());
	}

	@Override
	public void showMobileDataState(boolean isEnabled)
	{
		binding.setMobileDataEnabled(isEnabled);
		updateDataUsageState(isEnabled);
	}

	@Override
	public String getTrackingId()
	{
		return "mobile_data_usage_page";
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar home button closes the screen; all other items go to the superclass.
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
