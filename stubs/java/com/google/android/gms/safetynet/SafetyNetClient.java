// Stand-in for com.google.android.gms.safetynet.SafetyNetClient (Google Play services, not served
// for the support library): attest() always fails, so the device is never attested here.
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SafetyNetClient {

    SafetyNetClient() {
    }

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        return Tasks.forException(new IllegalStateException("Google Play services are missing"));
    }
}
