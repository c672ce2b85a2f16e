// Stand-in for com.google.android.gms.common.api.Result (Google Play services, not served for the
// support library).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
