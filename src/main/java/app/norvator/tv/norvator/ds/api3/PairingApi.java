package app.norvator.tv.norvator.ds.api3;

import app.norvator.tv.norvator.ds.models.login.OldQrBarcode;
import app.norvator.tv.norvator.ds.models.login.PairHash;
import app.norvator.tv.norvator.ds.models.sms.SmsChallengeData;

import io.reactivex.Maybe;

/**
 * Every pairing route yields a PairHash, so results from any route can be handled alike; only
 * pairByOldQrBarcode lacks simultaneousPairAttempt.
 */
public interface PairingApi {

    Maybe<PairHash> renewPairing(String _deviceId, boolean simultaneousPairAttempt);
    Maybe<PairHash> pairByOldQrBarcode(OldQrBarcode barCode);
    Maybe<PairHash> refreshPairing(String _deviceId, boolean simultaneousPairAttempt);
    Maybe<PairHash> pairByToken(String _smsToken,boolean simultaneousPairAttempt);
    Maybe<PairHash> pairBySms(SmsChallengeData _smsChallengeData, boolean simultaneousPairAttempt);
    Maybe<PairHash> pairByCredentials(String _customerId, String authenticationMethod, boolean simultaneousPairAttempt);
    Maybe<PairHash> pairDevice(boolean simultaneousPairAttempt);

    /**
     * Unlike the pair methods, this yields a plain String, not a PairHash.
     */
    Maybe<String> fetchPairCode(String pairingCode);
}
