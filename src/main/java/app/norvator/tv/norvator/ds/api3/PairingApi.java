package app.norvator.tv.norvator.ds.api3;

import app.norvator.tv.norvator.ds.models.login.OldQrBarcode;
import app.norvator.tv.norvator.ds.models.login.PairHash;
import app.norvator.tv.norvator.ds.models.sms.SmsChallengeData;

import b.b.j_2;

/**
 * Every pairing route yields a PairHash, so results from any route can be handled alike; only
 * pairByOldQrBarcode lacks simultaneousPairAttempt.
 */
public interface PairingApi {

    j_2<PairHash> renewPairing(String _deviceId, boolean simultaneousPairAttempt);
    j_2<PairHash> pairByOldQrBarcode(OldQrBarcode barCode);
    j_2<PairHash> refreshPairing(String _deviceId, boolean simultaneousPairAttempt);
    j_2<PairHash> pairByToken(String _smsToken,boolean simultaneousPairAttempt);
    j_2<PairHash> pairBySms(SmsChallengeData _smsChallengeData, boolean simultaneousPairAttempt);
    j_2<PairHash> pairByCredentials(String _customerId, String authenticationMethod, boolean simultaneousPairAttempt);
    j_2<PairHash> pairDevice(boolean simultaneousPairAttempt);

    /**
     * Unlike the pair methods, this yields a plain String, not a PairHash.
     */
    j_2<String> fetchPairCode(String pairingCode);
}
