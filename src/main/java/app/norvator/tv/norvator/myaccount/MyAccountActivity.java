/*
 * Account screen in the navigation drawer that shows the user's sections in a single-column
 * recycler. Its content comes from MyAccountContent, which receives this activity as its
 * SectionHost. Each resume reloads the content through initListeners and sends logged-out users
 * back to the discovery homepage. Local broadcasts for favorite, reminder and offer changes also
 * call initListeners; the first two receivers live between onResume and onPause, the offer
 * receiver between window attach and detach.
 */
package app.norvator.tv.norvator.myaccount;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView;
import app.norvator.tv.norvator.common.RunnableReceiver;
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.databinding.EmptyRecyclerBinding;
import app.norvator.tv.norvator.discovery.SectionHost;
import app.norvator.tv.norvator.drawer.DrawerActivity;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.reminder.UReminder;
import app.norvator.tv.norvator.ds.common2.FavoritesUtil;
import app.norvator.tv.norvator.homepage.HomepageActivity;

import nl.wellaria.gelsennettv.R;

public class MyAccountActivity extends DrawerActivity implements SectionHost
{
	private MyAccountContent presenter;
	private EmptyableRecyclerView recyclerView;
	private ServiceComponent appComponent;
	/**
	 * Both receivers call the presenter without a null check; they are registered only in
	 * onResume, after onCreate has created it.
	 */
	private final BroadcastReceiver favoritesChangedReceiver = new RunnableReceiver(() -> presenter.initListeners());
	private final BroadcastReceiver remindersChangedReceiver = new RunnableReceiver(() -> presenter.initListeners());
	/**
	 * The offer receiver follows the window's lifecycle rather than onResume, and its null check
	 * makes it ignore a broadcast that arrives while presenter is unset.
	 */
	private BroadcastReceiver changedReceiver = new RunnableReceiver(() ->
	{
		if (presenter != null) presenter.initListeners();
	});

	@Override
	protected int getLayoutResId()
	{
		return R.layout.one_frame_drawer_layout_static;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		appComponent = ExApplication.getDataManager();

		// recyclerView is assigned inside createContentView here, before the presenter is
		// constructed with this host.
		showWithTitleResAndView(R.string.my_content, createContentView());

		presenter = new MyAccountContent(appComponent, this);
		// The empty text is the empty_view_all_list format with the my_content string substituted
		// into its placeholder.
		getRecyclerView().setEmptyText(String.format(getString(R.string.empty_view_all_list), getString(R.string.my_content)));
	}

	private View createContentView()
	{
		EmptyRecyclerBinding binding = DataBindingUtil.inflate(LayoutInflater.from(MyAccountActivity.this), R.layout.recycler_view, null, false);

		// setLinearLayout(1) produces the one-column list.
		recyclerView = new RecyclerViewBuilder<>(binding.recyclerView)
				.setLinearLayout(1).getRecyclerView();

		return binding.getRoot();
	}

	@Override
	public EmptyableRecyclerView getRecyclerView()
	{
		return recyclerView;
	}

	@Override
	public String getTrackingId()
	{
		return "dashboard_page";
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume means changes made on other screens appear on return.
		presenter.initListeners();
		LocalBroadcastManager.getInstance(this).registerReceiver(favoritesChangedReceiver, new IntentFilter(FavoritesUtil.favoritesChangedAction));
		LocalBroadcastManager.getInstance(this).registerReceiver(remindersChangedReceiver, UReminder.getREMINDER_INTENT_FILTER());

		// The login check runs after the reload and the receiver registration. Finishing here
		// leads to onPause, which unregisters those receivers again.
		if (!appComponent.getLoginGate().isLoggedIn())
		{
			Log.i("MyAccountActivity", "not logged in -- going back to discovery");
			Intent intent = new Intent(this, HomepageActivity.getDiscoveryClass());
			// CLEAR_TOP removes the activities above an existing discovery activity in the task
			// instead of stacking a new screen on top of this one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with the registrations in onResume, so no reload is triggered by these broadcasts
		// while the screen is paused.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(favoritesChangedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(remindersChangedReceiver);
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public LifecycleObservableActivity getHostActivity()
	{
		return this;
	}

	@Override
	public void onAttachedToWindow()
	{
		// Registered before the super call; the matching unregister is in onDetachedFromWindow.
		LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(changedReceiver, new IntentFilter("offerChanged"));
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow()
	{
		LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(changedReceiver);
		super.onDetachedFromWindow();
	}
}
