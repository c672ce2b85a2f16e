/*
 * Keeps tv stick state that outlives single calls: it loads the key store from a raw resource,
 * lazily creates and caches one shared com.d.a.a.a_2 instance, and saves or loads the current
 * dongle as its serialized string in private shared preferences. All members are static, and the
 * cached instance is guarded by the class lock.
 */
package app.norvator.tv.norvator.tvstick;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.d.a.a.b_2;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import nl.wellaria.gelsennettv.R;

import tv.norvator.bettercast.BettercastIPDongle;
import tv.norvator.bettercast.DongleConnection;

class TvStickStorage {
    private static final String kSharedPref = "kSharedPref";
    private static final String kCurrentTvStickId = "kCurrentTvStickId";
    private static final String kDongle = "kDongle";
    private static final String kDrmData = "kDrmData";

    private static com.d.a.a.a_2 mBettercastWebSocketClient = null;

    /**
     * Logs and returns null when the resource cannot be read or the key store cannot be built;
     * TvStickDetector tries again on its next run after a null.
     */
    public static KeyStore loadKeyStore(Context context) {
        KeyStore store = null;
        try {
            store = DongleConnection.loadKeyStore(context, R.raw.oro_keystore);

        } catch (IOException | GeneralSecurityException e) {
            Log.w("KeyStore", "BettercastConnection.loadKeyStore failed", e);
            e.printStackTrace();
        }
        return store;
    }

    /**
     * Checks the cache under the lock, creates the instance outside it, then stores it under the
     * lock only if none is set yet; when two callers race, both may create one, but the first one
     * stored is returned to both and kept.
     */
    public static com.d.a.a.a_2 getWebSocketClient(Context context) {
        synchronized (TvStickStorage.class) {
            if (mBettercastWebSocketClient != null) {
                return mBettercastWebSocketClient;
            }
        }

        // do not lock whole block to prevent from slowing down search
        // some rare cases might result in double search right at app start
        com.d.a.a.a_2 client = b_2.a(context);

        synchronized (TvStickStorage.class) {
            // if some of competing search threads initialize first, use this
            if (mBettercastWebSocketClient == null) {
                mBettercastWebSocketClient = client;
            }
            return mBettercastWebSocketClient;
        }
    }

    public static BettercastIPDongle loadCurrentDongle(Context context) {
        return BettercastIPDongle.deserialize(context.getSharedPreferences(kSharedPref, Context.MODE_PRIVATE).getString(kDongle, ""));
    }

    public static void saveCurrentDongle(Context context, BettercastIPDongle dongle) {

        SharedPreferences.Editor editor = context.getSharedPreferences(kSharedPref, Context.MODE_PRIVATE).edit();
        // A null dongle removes the stored entry instead of writing a value.
        if (dongle != null) {
            editor.putString(kDongle, dongle.serialize());
        } else {
            editor.remove(kDongle);
        }
        // apply commits to memory at once and writes to disk in the background, so the method
        // returns before the write finishes.
        editor.apply();
    }
}
