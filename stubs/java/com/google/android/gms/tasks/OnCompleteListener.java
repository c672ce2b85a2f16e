// Stand-in for com.google.android.gms.tasks.OnCompleteListener (Google Play services, not served
// for the support library).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
