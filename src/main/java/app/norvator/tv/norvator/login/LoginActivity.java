/*
 * Login screen that connects LoginPresenter to the UI. onCreate builds the BaseLoginActions
 * callbacks, creates the presenter, and starts a full login or a relogin depending on a launch
 * extra. The presenter then drives the screen through LoginView: it can show a chooser of login
 * methods, each of which opens its own activity for a result, or a list of logged-in devices that
 * the user confirms. onActivityResult routes each returned result to the presenter as a retry, a
 * relogin or a pair-hash login, or finishes the screen. Two ObservableBooleans bound to the layout
 * control the loader and the visibility of the device list.
 */
package app.norvator.tv.norvator.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.databinding.DevicesBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;
import app.norvator.tv.norvator.ds.models.logged_device.ULoggedDevice;
import app.norvator.tv.norvator.ds.models.login.PairHash;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;
import app.norvator.tv.norvator.fcm.MyFirebaseInstanceIDService;
import app.norvator.tv.norvator.logged_devices.DevicesAdapter;
import app.norvator.tv.norvator.login.base.BaseLoginActions;
import app.norvator.tv.norvator.stb.selection.StbSelectionActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.List;

import nl.wellaria.gelsennettv.R;

public class LoginActivity extends LifecycleObservableActivity implements TrackingIdProvider, LoginContracts.LoginView {

    /**
     * Request code for StbSelectionActivity; an OK result here ends login with RESULT_OK.
     */
    private static final int STB_SELECTION_RESULT_CODE = 0;
    /**
     * Request code shared by all login-method activities started from startLoginMethod.
     */
    private static final int BASE_LOGIN_ACTIVITY_REQUEST_CODE = 2;
    public BaseLoginActions callbacks;
    LoginContracts.LoginPresenterCallbacks presenter;
    ObservableBoolean loading = new ObservableBoolean(false);
    ObservableBoolean deviceSelecting = new ObservableBoolean(false);
    LoginMethodMapper loginMethodMapper = new LoginMethodMapper();
    DevicesBinding binding;
    /**
     * Read from the flavor constants in onCreate; it makes the method chooser cancelable and
     * changes what a cancelled login does.
     */
    private boolean demoUsers;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Only the presence of this key matters: onCreate checks it for non-null and then calls
        // relogin instead of startLogin.
        intent.putExtra("shouldOnlyRelogin", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        demoUsers = ExApplication.getFlavorConstants().isDemoUsers();

        // The layout draws under the status bar, and from Lollipop the bar is made transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.logon2_activity_layout, null, false);
        setContentView(binding.getRoot());
        // The callbacks must exist before the presenter is built, because their reference is
        // passed into the LoginPresenter constructor.
        createEventListener();

        presenter = new LoginPresenter(ExApplication.getDataManager(), this, callbacks, getLoadingState(),ExApplication.getAppComponent().getStbServerController());
        if (getIntent().getExtras() != null && getIntent().getExtras().get("shouldOnlyRelogin") != null) {
            presenter.relogin();
        } else {
            presenter.startLogin();
        }
        // Because the flags are ObservableBoolean, values set while the presenter was starting
        // still reach the layout; executePendingBindings applies them at once.
        bindObservables();
    }

    private void bindObservables() {
        binding.setIsLoading(loading);
        binding.setShouldShowRemoveDevices(deviceSelecting);
        binding.executePendingBindings();
    }

    private void createEventListener() {
        callbacks = new BaseLoginActions(this) {
            @Override
            public void showErrorDialog() {
                // A server error cancels the result, shows a toast and starts the whole login
                // over.
                LoginActivity.this.setResult(RESULT_CANCELED);
                Toast.makeText(LoginActivity.this, R.string.pg_server_error, Toast.LENGTH_SHORT).show();
                presenter.startLogin();
            }

            @Override
            public void setLoading(boolean loadingState) {
                loading.set(loadingState);
            }

            @Override
            public void finishWithSuccess() {
                presenter.relogin();
            }

            @Override
            public void finishWithHash(PairHash hash) {
                // A returned hash takes the same path as a server error.
                showErrorDialog();
            }
        };
    }

    @Override
    public void showConfirmation(Runnable onConfirm, Runnable onCancel) {
        DialogFactory.showLogoutConfirm(this, onConfirm, onCancel);
    }

    @Override
    public void openStbSelection() {
        Intent activityToStart = new Intent(this, StbSelectionActivity.class);
        startActivityForResult(activityToStart, STB_SELECTION_RESULT_CODE);
    }

    @Override
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void registerPushToken() {
        MyFirebaseInstanceIDService.registerToken();
    }

    @Override
    public void showLoggedDevices(List<LoggedDevice> loggedDevices, String currentUserDeviceId) {
        // The loader is turned off and the device list is shown in its place.
        loading.set(false);
        deviceSelecting.set(true);

        // Sorts the caller's list in place before the adapter wraps it.
        Collections.sort(loggedDevices, ULoggedDevice.sortByLastActivity);
        // Rows hide their remove action for this device's own id, while currentUserDeviceId is
        // only forwarded to loginOnDevice after the user confirms.
        DevicesAdapter deviceAdapter = new DevicesAdapter(loggedDevices, device -> confirmDeviceLogin(device, currentUserDeviceId),
                ExApplication.getDataManager().getDeviceIdentity().getDeviceId());
        binding.devicesList.setLayoutManager(new LinearLayoutManager(this));
        binding.devicesList.setAdapter(deviceAdapter);
    }

    private void confirmDeviceLogin(LoggedDevice loggedDevice, String currentUserDeviceId) {
        DialogFactory.showRemoveDeviceDialog(this, loggedDevice.getName(), (di, i) -> {
            // The device list is hidden first, so it is gone while loginOnDevice runs.
            deviceSelecting.set(false);
            presenter.loginOnDevice(loggedDevice, currentUserDeviceId);
        });
    }

    @Override
    public void showLoginMethods(List<LoginOption> loginOptions) {
        // With exactly one option its activity opens directly; any other count, including zero,
        // goes to the chooser dialog.
        if (loginOptions.size() == 1) {
            startLoginMethod(loginOptions.get(0));
        } else {
            showMultiLoginDialog(loginOptions);
        }
    }

    @Override
    public void onLoginComplete() {
        ExApplication.recreateSuspendedActivities();
        ServiceComponent serviceComponent = ExApplication.getDataManager();
        // Logs the login event with the login gate's current state.
        serviceComponent.getAnalyticsAgent().logLoggedIn(serviceComponent.getLoginGate().isLoggedIn());
    }

    private void showMultiLoginDialog(List<LoginOption> loginOptions) {
        LoginMethodAdapter adapter = new LoginMethodAdapter(this, android.R.layout.simple_list_item_1, loginOptions, loginMethodMapper);
        AlertDialog chooseDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.multilogin_title)
                .setCancelable(demoUsers)
                .setOnCancelListener(v -> finish())
                .setSingleChoiceItems(adapter, 0, (di, i) -> {
                    // The dialog closes before the chosen method's activity starts, so it does not
                    // stay behind it.
                    di.dismiss();
                    startLoginMethod(loginOptions.get(i));
                })
                .create();

        DialogFactory.showDialogSafely(this, chooseDialog);
    }

    private void startLoginMethod(LoginOption loginOption) {
        // The class comes from loginMethodMapper; for an option that none of its cases match it is
        // null.
        Class clazz = loginMethodMapper.getActivityClass(loginOption);
        startActivityForResult(new Intent(this, clazz), BASE_LOGIN_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public String getTrackingId() {
        return "logon_page";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, from either request, restarts login on normal flavors and closes the
        // screen on demo flavors.
        if (resultCode != RESULT_OK) {
            if (!demoUsers) {
                presenter.startLogin();
            } else {
                finish();
            }
        } else {
            if (requestCode == STB_SELECTION_RESULT_CODE) {
                finishWithResult();
            } else if (requestCode == BASE_LOGIN_ACTIVITY_REQUEST_CODE) {
                // A login activity that returns OK without data triggers a relogin; data without
                // pairHashExtra is ignored.
                if (data == null) {
                    presenter.relogin();
                } else if (data.hasExtra("pairHashExtra")) {
                    presenter.loginWithPairHash((PairHash) data.getSerializableExtra("pairHashExtra"));
                }
            }
        }
    }

    @Override
    public void fetchRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Previously fetched values are applied before the new fetch, so values from this fetch
        // only take effect on a later call.
        remoteConfig.activateFetched();

        // The fetch result is only logged; nothing here waits for it.
        remoteConfig.fetch(remoteConfig.getInfo().getFetchTimeMillis())
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) Log.d("Firebase", "firebaseConfigFetch: success");
                    else Log.d("Firebase", "firebaseConfigFetch: failed");
                });
    }
}
