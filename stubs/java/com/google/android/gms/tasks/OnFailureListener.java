// Stand-in for com.google.android.gms.tasks.OnFailureListener (Google Play services, not served
// for the support library).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
