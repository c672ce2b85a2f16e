// Stand-in for com.google.android.gms.safetynet.SafetyNetApi (Google Play services, not served for
// the support library): the response type the app reads.
package com.google.android.gms.safetynet;

public interface SafetyNetApi {

    class AttestationResponse {
        private final String jwsResult;

        AttestationResponse(String jwsResult) {
            this.jwsResult = jwsResult;
        }

        public String getJwsResult() {
            return jwsResult;
        }
    }
}
