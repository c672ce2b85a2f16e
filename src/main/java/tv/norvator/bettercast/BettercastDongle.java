package tv.norvator.bettercast;

import android.os.Parcelable;

/**
 * A BetterCast dongle found on the network. Dongles are handed on in intents as Parcelables.
 */
public abstract class BettercastDongle implements Parcelable {
}
