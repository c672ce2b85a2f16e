// Stand-in for com.google.android.gms.safetynet.SafetyNetClient (Google Play services, not served
// for the support library): attest() answers, as Play services does, with a JWS whose payload is
// the attestation of this device. This host (Robolectric's Android on a JVM) is not a device that
// Google has certified, and the stand-in can vouch for nothing: ctsProfileMatch and basicIntegrity
// are false, as Play services answers for an uncertified, emulated device. The JWS is unsigned
// (header "alg": "none"): the stand-in holds no Google key. Trust checks of the app stay in force.
package com.google.android.gms.safetynet;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class SafetyNetClient {

    private final Context context;

    SafetyNetClient(Context context) {
        this.context = context;
    }

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        try {
            JSONObject payload = new JSONObject()
                    .put("nonce", Base64.encodeToString(nonce, Base64.NO_WRAP))
                    .put("timestampMs", System.currentTimeMillis())
                    .put("apkPackageName", context.getPackageName())
                    .put("ctsProfileMatch", false)
                    .put("basicIntegrity", false)
                    .put("evaluationType", "BASIC");
            String jws = part("{\"alg\":\"none\"}") + "." + part(payload.toString()) + ".";
            return Tasks.forResult(new SafetyNetApi.AttestationResponse(jws));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
