/*
 * Drives app start-up: it resets the shared service component, has a presenter fetch the base URL,
 * and launches login for a result. After a force-update check, it routes to an OpenX banner, to
 * the homepage (optionally with the introduction on top) or to a deep-link handler. A connectivity
 * receiver, active only between onResume and onPause, sends the user to the no-connection screen.
 * The wasNetworkError flag set there makes the next onResume restart the base URL fetch.
 */
package app.norvator.tv.norvator.login.splash;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;
import app.norvator.tv.norvator.homepage.HomepageActivity;
import app.norvator.tv.norvator.introduction.IntroductionActivity;
import app.norvator.tv.norvator.login.ForceUpdateActivity;
import app.norvator.tv.norvator.login.ForceUpdateChecker;
import app.norvator.tv.norvator.login.LoginActivity;
import app.norvator.tv.norvator.no_connection.ConnectionMonitor;
import app.norvator.tv.norvator.no_connection.NoConnectionActivity;
import app.norvator.tv.norvator.openx.OpenXActivity;
import app.norvator.tv.norvator.stats.errors.ErrorHelper;
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode;
import app.norvator.tv.norvator.webpage.DeepLinkOpener;

import nl.wellaria.gelsennettv.R;

public class SplashActivity extends LifecycleObservableActivity implements TrackingIdProvider, SplashContract.View
{
	/**
	 * Request codes that onActivityResult uses to tell which started activity has returned.
	 */
	private final static int RESUME_AFTER_LOGIN_START = 1;
	private final static int RESUME_AFTER_OPENX_START = 2;
	SplashContract.Presenter presenter;
	/**
	 * Set by showNoConnection and cleared by onResume, so coming back from the no-connection
	 * screen retries start-up once.
	 */
	private boolean wasNetworkError = false;
	private ServiceComponent appComponent;
	/**
	 * Only loss of connectivity is acted on here; recovery is handled by the retry in onResume,
	 * and connection type changes are ignored.
	 */
	private final ConnectionMonitor networkReceiver = new ConnectionMonitor(new ConnectionMonitor.ConnectionListener()
	{
		@Override
		public void onConnectionChanged(boolean isConnected)
		{
			if (!isConnected) { showNoConnection(); }
		}

		@Override
		public void onConnectionTypeChanged(ConnectionMonitor.ConnectionType type) {}
	});

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		appComponent = ExApplication.getDataManager();

		// Lets the layout draw behind the status bar. The transparent status bar colour set below
		// is only available from Lollipop on, hence the version check.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(Color.TRANSPARENT);

		setContentView(R.layout.splash_activity_layout);

		appComponent.reset();

		// The presenter is given appComponent, so it is built only after the reset above.
		createPresenter();
		presenter.fetchBaseUrl(null);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered here and unregistered in onPause, so disconnects are only acted on while this
		// screen is in the foreground.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		if (wasNetworkError)
		{
			wasNetworkError = false;
			// Recreates the presenter if it is missing before retrying the fetch.
			if (this.presenter == null) createPresenter();
			presenter.fetchBaseUrl(null);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			// Unregistering a receiver that is not registered throws IllegalArgumentException;
			// catching it keeps onPause from crashing.
			unregisterReceiver(networkReceiver);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String getTrackingId()
	{
		return "splash_page";
	}

	@Override
	public void onBaseUrlSet()
	{
		// The login outcome comes back through onActivityResult under RESUME_AFTER_LOGIN_START.
		LoginActivity.startForResult(this, RESUME_AFTER_LOGIN_START);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case RESUME_AFTER_LOGIN_START:
				// Any result other than RESULT_OK, including a cancelled login, is treated as a
				// connection problem, which also arms the retry in onResume.
				if (resultCode != RESULT_OK)
				{
					showNoConnection();
					break;
				}
				else
				{
					if (this.presenter == null) createPresenter();
					presenter.onLoginSuccess();
				}
				break;
			// Whatever the OpenX screen returns, start-up continues to the homepage.
			case RESUME_AFTER_OPENX_START:
				openHomepage();
				break;
		}
	}

	@Override
	public void showOwnerSelection()
	{
		// No selection screen is shown; the condition is reported as the NO_OWNERS_CONFIGURED
		// player error.
		ErrorHelper.reportError(SplashActivity.this, PlayerErrorCode.NO_OWNERS_CONFIGURED.getErrorCode(), null,appComponent);
	}

	/**
	 * Passes handleIntent as the action the checker runs when it does not launch
	 * ForceUpdateActivity. The numeric argument is handed to the checker as is.
	 */
	@Override
	public void onDataReady()
	{
		// check force update
		new ForceUpdateChecker(appComponent).launchForceUpdateOrRun(this, this::handleIntent, ForceUpdateActivity.class, 1541436317);
	}

	/**
	 * A plain launch, with neither a data URI nor a "notification" extra, goes to the OpenX banner
	 * or the homepage. Any other intent is handed to DeepLinkOpener, so a notification tap
	 * carrying "notification" never shows the banner.
	 */
	private void handleIntent()
	{
		// check if opened through DeepLink
		if (getIntent().getDataString() == null && (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("notification")))
		{
			if (appComponent.getFlavorConstants().isFeatureSplashOpenXBanner())
			{
				Intent openX = new Intent(this, OpenXActivity.class);
				// The banner opens without a transition animation, and its return is caught as
				// RESUME_AFTER_OPENX_START.
				openX.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(openX, RESUME_AFTER_OPENX_START);
			}
			else openHomepage();
		}
		else
		{
			new DeepLinkOpener(SplashActivity.this, ExApplication.getDataManager()).handleIntent(getIntent());
		}
	}

	private void openHomepage()
	{
		// The introduction is shown only when the flavor enables the feature and the preferences
		// still ask for it.
		if (appComponent.getFlavorConstants().isFeatureIntroduction() && appComponent.getAppPreferences().shouldShowIntroduction())
		{
			// Building a stack puts the homepage beneath the introduction, so leaving the
			// introduction lands on the homepage and not on the splash, which is finished.
			TaskStackBuilder.create(this)
					.addNextIntent(new Intent(this, HomepageActivity.getDiscoveryClass()))
					.addNextIntent(new Intent(this, IntroductionActivity.class))
					.startActivities();

			finish();
		}
		else
		{
			startActivity(new Intent(this, HomepageActivity.getDiscoveryClass()));
			finish();
		}

	}

	private void createPresenter()
	{
		presenter = new SplashPresenter(this, appComponent, getLoadingState());
	}

	private void showNoConnection()
	{
		// Skipped while finishing, so a disconnect during the hand-off to the homepage neither
		// opens the no-connection screen nor arms the retry.
		if (!this.isFinishing())
		{
			wasNetworkError = true;
			NoConnectionActivity.start(SplashActivity.this);
		}
	}
}
