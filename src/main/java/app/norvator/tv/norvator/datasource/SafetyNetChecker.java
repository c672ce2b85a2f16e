/*
 * Runs a SafetyNet device attestation and reports a Boolean to a ValueListener. connectIfNeeded
 * decides from stored preferences whether to build a GoogleApiClient or to answer at once. connect
 * must then be called to start the connection, and its onConnected callback requests an
 * attestation with a fresh nonce. The ctsProfileMatch flag from the JWS payload is saved through
 * setDebugMode and passed to the listener. Connection failure, suspension and attestation failure
 * all report true.
 */
package app.norvator.tv.norvator.datasource;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyNetChecker {

    public static final String TAG = SafetyNetChecker.class.getSimpleName();
    /**
     * Null until connectIfNeeded takes its build branch, and connect and disconnect do nothing
     * while it is null.
     */
    private GoogleApiClient mGoogleApiClient;
    private Activity activity;
    private ValueListener<Boolean> mCallback;
    private AppPreferences sharedPrefs;
    private String googleApiKey;

    private GoogleApiClient.ConnectionCallbacks mListener = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            Log.d(TAG, "onConnected");
            attestDevice();
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.d(TAG, "onConnectionSuspended");
            notifyResult(true);
        }
    };

    public SafetyNetChecker(Activity activity, ValueListener<Boolean> mCallback, AppPreferences sharedPrefs, String googleApiKey) {
        this.activity = activity;
        this.mCallback = mCallback;
        this.sharedPrefs = sharedPrefs;
        this.googleApiKey = googleApiKey;
    }

    // A stored positive result is reused for 8 hours; otherwise a new attestation client is built.
    synchronized public void connectIfNeeded() {
        // Builds a client when more than 8 hours have passed since the stored token time, when
        // that time is 0, or when isNotificationsEnabled is false. For example, a token time 9
        // hours old gives 9 > 8 and a new client, while one 2 hours old with notifications enabled
        // goes to the else branch. The single | makes both of the last two reads run before ||
        // combines the result.
        if (System.currentTimeMillis() - sharedPrefs.getTokenTime() > TimeUnit.HOURS.toMillis(8) || (sharedPrefs.getTokenTime() == 0) | !sharedPrefs.isNotificationsEnabled()) {
            // The client is only built here, not connected, so the caller must call connect to
            // reach onConnected.
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(SafetyNet.API)
                    .addConnectionCallbacks(mListener)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            notifyResult(true);
                        }
                    })
                    .build();
        } else {
            // This branch is reached only when isNotificationsEnabled read true above, so the
            // listener gets that value.
            notifyResult(sharedPrefs.isNotificationsEnabled());
        }
    }

    public void disconnect(){
        if (mGoogleApiClient!=null) {
            mGoogleApiClient.disconnect();
        }
    }

    public void connect(){
        if (mGoogleApiClient!=null) {
            mGoogleApiClient.connect();
        }
    }

    private void attestDevice() {
        // Each attestation request gets a new 16-byte nonce from SecureRandom.
        byte[] nonce = createNonce();
        SafetyNet.getClient(activity).attest(nonce, googleApiKey)
                .addOnSuccessListener(activity, new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.AttestationResponse response) {
                        handleAttestation(response);
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        notifyResult(true);
                        Log.d(TAG, "Error: " + e.getMessage());
                    }
                });
    }

    private void handleAttestation(SafetyNetApi.AttestationResponse result) {
        if (result != null) {
            boolean ctsProfileMatch = isCtsProfileMatch(result.getJwsResult());
            // The result is stored through setDebugMode before the listener is told, so the
            // preference already holds it when the callback runs.
            sharedPrefs.setDebugMode(ctsProfileMatch);
            notifyResult(ctsProfileMatch);
        } else {
            Log.d(TAG, "result is null");
        }
    }

    private boolean isCtsProfileMatch(String result) {
        boolean ctsProfile = false;
        if (result != null) {
            // A JWS result has three dot-separated parts. The second is the Base64-encoded JSON
            // payload, decoded here with flag 0, which is Base64.DEFAULT.
            final String[] jwtParts = result.split("\\.");
            try {
                byte[] decodedBytes = Base64.decode(jwtParts[1], 0);
                JSONObject attestationResult =
                        new JSONObject(new String(decodedBytes));
                // getBoolean throws JSONException when the key is missing or cannot be read as a
                // boolean, and the catch then leaves ctsProfile false.
                ctsProfile = attestationResult.getBoolean("ctsProfileMatch");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "getCtsProfileMatch malformed Json String " + result);
            }
        } else {
            Log.d(TAG, "result.getJwsResult() is null");
        }
        return ctsProfile;
    }


    private byte[] createNonce() {
        byte[] nonce = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(nonce);
        return nonce;
    }

    /**
     * With a null listener, every report is a no-op.
     */
    private void notifyResult(boolean result) {
        if (mCallback != null) {
            mCallback.give(result);
        }
    }

}
