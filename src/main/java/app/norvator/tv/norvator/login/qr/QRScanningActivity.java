/*
 * QR scanning screen that feeds camera frames to a QR-only barcode detector and passes each
 * detected code to a presenter, which answers through the view callbacks. onCreate builds the
 * camera source right away when camera permission is held, and otherwise only after a granted
 * permission result. onResume starts the preview only if a source exists, onPause stops it and
 * onDestroy releases it. Presenter callbacks switch between the connecting, success and rejected
 * overlays with circular reveals. A device-limit response shows a device list, and each removal
 * there is confirmed before the presenter is called again.
 */
package app.norvator.tv.norvator.login.qr;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.widget.Toast;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.databinding.QrScanBinding;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;
import app.norvator.tv.norvator.logged_devices.DevicesAdapter;
import app.norvator.tv.norvator.login.LoginActivity;
import app.norvator.tv.norvator.login.qr.barcode.QrBarcodeTracker;
import app.norvator.tv.norvator.login.qr.ui.CameraSource;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;

public class QRScanningActivity extends LifecycleObservableActivity implements TrackingIdProvider, QrScanningContract.QrScanningView {
    private static final String TAG = "QRScanningActivity";
    private QrScanBinding binding;
    private QrScanningContract.QrScanningPresenter presenter;
    private AlphaAnimation fadeAnimation;

    private CameraSource cameraSource;

    /**
     * Request code matched in onRequestPermissionsResult; results for other codes go to the
     * superclass.
     */
    private static final int HANDLE_CAMERA_PERM = 2;
    /**
     * Request code given to the Play services error dialog.
     */
    private static final int HANDLE_GS = 9001;

    /**
     * Bound to the layout; raised when the device list is shown and lowered after a removal is
     * confirmed.
     */
    private ObservableBoolean shouldShowRemoveDevices = new ObservableBoolean(false);

    private static final int ANIM_DURATION = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.qrcode_activity);
        binding.setShouldShowRemoveDevices(shouldShowRemoveDevices);
        setupToolbar();

        presenter = new QrScanningPresenterImpl(ExApplication.getDataManager(), getLoadingState(), this);


        // Without permission the camera source stays null, so onResume starts nothing until a
        // grant leads to startCamera.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            requestCameraPermission();
        }
        initFadeAnimation();
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbarView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.scanner);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qr, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info item opens ScannerInformationActivity; every item, this one included, still
        // goes to the superclass.
        if (item.getItemId() == R.id.menu_info) {
            startActivity(new Intent(this, ScannerInformationActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    private void startCamera() {
        Context context = getApplicationContext();

        // QR-only detector; every detected code is passed to onBarcodeDetected
        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.QR_CODE).build();
        QrBarcodeTracker barcodeFactory = new QrBarcodeTracker(binding.graphicOverlay, this::onBarcodeDetected);
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());

        // The camera source is still built when the detector is not operational; the only reaction
        // here is a low-storage toast.
        if (!barcodeDetector.isOperational()) {
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // A null receiver only queries the sticky broadcast, so a non-null result means the
            // low-storage broadcast is currently in effect.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w(TAG, getString(R.string.low_storage_error));
            }
        }

        // Camera 0, 1600x1024 preview at 15 fps
        CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(0)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f);

        // continuous auto focus
        builder = builder.setFocusMode(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        // Built but not started; resumeCameraSource starts it from onResume.
        cameraSource = builder.build();

    }

    private void onBarcodeDetected(Barcode barcode) {
        // Called by the detector's tracker for each QR code found; the presenter decides what
        // happens next.
        presenter.onQrDetected(barcode);
    }

    @Override
    public void showConnecting() {
        // Posted with runOnUiThread so it can be called from any thread; the reveal runs only on
        // API 21 and up and only while the layout is attached.
        runOnUiThread(() -> {
            binding.qrIconView.setVisibility(View.INVISIBLE);
            binding.qrFalseView.setVisibility(View.INVISIBLE);
            binding.connectingLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator animator = createReveal(binding.connectingLayout, ANIM_DURATION);
                if (animator != null) {
                    animator.start();
                }
            }
        });
    }

    private void resumeCameraSource() {
        int code = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(getApplicationContext());
        // A Play services problem shows its error dialog, but the preview start below is still
        // attempted.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, HANDLE_GS);
            dlg.show();
        }
        if (cameraSource != null) {
            try {
                binding.preview.start(cameraSource, binding.graphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    private void requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission");
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(this, permissions, HANDLE_CAMERA_PERM);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array, as from an interrupted request, counts as a denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            startCamera();
            return;
        }

        // A denial shows a non-cancelable dialog whose OK button finishes the activity; there is
        // no retry.
        DialogInterface.OnClickListener listener = (dialog, id) -> finish();

        new AlertDialog.Builder(this).setTitle(R.string.no_camera_permission_title)
                .setMessage(R.string.no_camera_permission).setCancelable(false)
                .setPositiveButton(R.string.ok, listener).show();
    }

    @Override
    public void showError() {
        // Hides the connecting overlay and shows the same rejected view as an invalid QR code.
        binding.connectingLayout.setVisibility(View.INVISIBLE);
        showSuccessView();
    }

    @Override
    public void showSuccess() {
        binding.connectingLayout.setVisibility(View.INVISIBLE);


        Animator animator = null;
        // The screen closes, when the reveal ends, only on API 21 and up with the view attached;
        // otherwise qrOkView is shown without animation and the activity stays open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && binding.qrOkView.isAttachedToWindow()) {
            animator = createReveal(binding.qrOkView, 1200);
            // createReveal returns null only if the view has detached since the check; in that
            // case qrOkView is not made visible.
            if (animator == null) {
                return;
            }
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    QRScanningActivity.this.finish();
                }
            });
        }

        binding.qrOkView.setVisibility(View.VISIBLE);
        if (animator != null) {
            animator.start();
        }
    }

    private Animator createReveal(View view, int duration) {
        // Callers start the animator only when it is non-null, so a detached view simply skips the
        // reveal.
        if (!view.isAttachedToWindow()) {
            return null;
        }

        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        // Half the diagonal, so the circle grown from the centre covers the corners; e.g. a
        // 200x100 view gives cx 100, cy 50 and a radius of about 111.8.
        float radius = (float) Math.hypot(cx, cy);

        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius);
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(duration);

        return animator;
    }

    private void initFadeAnimation() {
        fadeAnimation = new AlphaAnimation(1f, 0f);
        fadeAnimation.setDuration(TimeUnit.SECONDS.toMillis(2));
        fadeAnimation.setFillAfter(true);
    }

    /**
     * Swaps the QR icon for the rejected view qrFalseView, revealing it on API 21 and up.
     */
    private void showSuccessView() {
        binding.qrIconView.setVisibility(View.INVISIBLE);
        binding.qrFalseView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator = createReveal(binding.qrFalseView, ANIM_DURATION);
            if (animator != null) {
                animator.start();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCameraSource();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only stops the preview; release waits for onDestroy, so onResume can start the same
        // source again.
        if (binding != null && binding.preview != null) {
            binding.preview.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding != null && binding.preview != null) {
            binding.preview.release();
        }
    }

    @Override
    public String getTrackingId() {
        return "qrcode_page";
    }

    @Override
    public void showInvalidQr() {
        // Posted to the UI thread; shows the same rejected view as showError but leaves the
        // connecting overlay as it is.
        runOnUiThread(this::showSuccessView);
    }

    @Override
    public void showLoggedDevices(List<LoggedDevice> loggedDevices) {
        // No credentials are passed, so removals use the plain removeDevice path.
        showDeviceLimitReached(loggedDevices, null, null);
    }

    @Override
    public void showDeviceLimitReached(List<LoggedDevice> loggedDevices, String login, String password) {
        shouldShowRemoveDevices.set(true);

        // With both login and password present, a removal calls connectDevice with them; if either
        // is null, it calls removeDevice. The adapter also receives this device's ID from the
        // device identity.
        DevicesAdapter adapter = new DevicesAdapter(
                loggedDevices,
                login != null && password != null
                        ? (device -> removeDeviceWithCredentials(device, login, password))
                        : this::removeDevice
                , ExApplication.getDataManager().getDeviceIdentity().getDeviceId());
        binding.listDevices.setLayoutManager(new LinearLayoutManager(this));
        binding.listDevices.setAdapter(adapter);
    }

    private void removeDevice(LoggedDevice device) {
        confirmThen(device, () -> presenter.removeDevice(device));
    }

    private void removeDeviceWithCredentials(LoggedDevice device, String login, String password) {
        confirmThen(device, () -> presenter.connectDevice(device, login, password));
    }

    private void confirmThen(LoggedDevice device, Runnable runnable) {
        // The action runs from the dialog's click listener, and the device-list flag is lowered
        // right after the action is invoked.
        DialogFactory.showRemoveDeviceDialog((Context) this, device.getName(), (dialog, which) -> {
            runnable.run();
            shouldShowRemoveDevices.set(false);
        });
    }

    @Override
    public void showForbidden() {
        LoginActivity.startForResult(this, Activity.RESULT_OK);
    }
}
