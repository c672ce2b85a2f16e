/*
 * Carries out StbActivityEvents against the activity in slot 0 of a shared one-element array.
 * Every method that touches the activity first asks ActivityGuard.isActivityGone and, if so, does
 * nothing or returns an empty string. Errors open OnStbErrorActivity with the text under "msg",
 * broadcasts go through LocalBroadcastManager with the event name as action, and the PIN prompt
 * opens StbPinActivity.
 */
package app.norvator.tv.norvator.stb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import app.norvator.tv.norvator.ds.lifecycle.ActivityGuard;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

class StbActivityEventsImpl implements StbActivityEvents {

    private static final boolean DEBUG = true;
    /**
     * The array itself is kept, not copied, so whatever the owner puts in slot 0 later is what
     * each call sees.
     */
    private LifecycleObservableActivity[] activityRef;

    StbActivityEventsImpl(LifecycleObservableActivity[] activityRef) {
        // Requires exactly one slot; null or any other length throws at construction.
        if (activityRef == null || activityRef.length != 1) {
            throw new RuntimeException("No Activity Reference passed!");
        }
        this.activityRef = activityRef;
    }

    @Override
    public String readRawResource(int resource) {
        if (ActivityGuard.isActivityGone(activityRef[0])) {
            return "";
        }
        return readStream(activityRef[0].getResources().openRawResource(resource));
    }

    @Override
    public void onStatusChanged(String message) {
        // No-op
    }

    @Override
    public void showErrorRes(@StringRes int errorText) {
        if (!ActivityGuard.isActivityGone(activityRef[0])) {
            // Resolves the resource to text and reuses showError, which checks the activity again.
            showError(activityRef[0].getString(errorText));
        }
    }

    @Override
    public void showError(String error) {
        if (!ActivityGuard.isActivityGone(activityRef[0])) {
            Bundle bundle = new Bundle(1);
            bundle.putString("msg", error);
            OnStbErrorActivity.start(activityRef[0], bundle);
        }
    }

    @Override
    public void sendBroadcast2(String event) {
        if (!ActivityGuard.isActivityGone(activityRef[0])) {
            // The action equals the event name, matching receivers such as CastOnStbActivity that
            // register on their event key.
            LocalBroadcastManager.getInstance(activityRef[0]).sendBroadcast(new Intent(event));
        }
    }

    @Override
    public void logDebug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void startPinActivity(Intent intentData) {
        if (!ActivityGuard.isActivityGone(activityRef[0])) {
            StbPinActivity.start(activityRef[0], intentData);
        }
    }

    /**
     * Reads the stream as UTF-8 in 1024-char chunks; a null stream gives "", an IOException
     * mid-read returns what was read so far, and the stream is closed in every case.
     */
    private String readStream(InputStream is) {
        if (is == null) return "";
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }
}
