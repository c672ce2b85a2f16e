/*
 * Declares each way a device can be paired: OAuth, an older QR barcode, a box code, an MSISDN
 * token, an SMS challenge, a customer login, or a plain pairDevice call. Each is a Maybe that may
 * emit a PairHash and then completes.
 */
package app.norvator.tv.norvator.ds.api3;

import app.norvator.tv.norvator.ds.models.login.OldQrBarcode;
import app.norvator.tv.norvator.ds.models.login.PairHash;
import app.norvator.tv.norvator.ds.models.sms.SmsChallengeData;

import io.reactivex.Maybe;

/**
 * Every pairing route yields a PairHash, so results from any route can be handled alike; only
 * pairByOldQr lacks simultaneousPairAttempt.
 */
public interface PairingApi {

    Maybe<PairHash> pairByOauth(String _deviceId, boolean simultaneousPairAttempt);
    Maybe<PairHash> pairByOldQr(OldQrBarcode barCode);
    Maybe<PairHash> pairByBoxCode(String _deviceId, boolean simultaneousPairAttempt);
    Maybe<PairHash> pairByMsisdnToken(String _smsToken,boolean simultaneousPairAttempt);
    Maybe<PairHash> pairBySms(SmsChallengeData _smsChallengeData, boolean simultaneousPairAttempt);
    /**
     * sendSmsCode is declared with the same PairHash result and simultaneousPairAttempt flag as
     * the pairing routes.
     */
    Maybe<PairHash> sendSmsCode(String msisdn, boolean simultaneousPairAttempt);
    Maybe<PairHash> pairByLogin(String _customerId, String authenticationMethod, boolean simultaneousPairAttempt);
    Maybe<PairHash> pairDevice(boolean simultaneousPairAttempt);

    /**
     * fetchPairCode stands apart: it takes a pairing code and yields a String rather than a
     * PairHash.
     */
    Maybe<String> fetchPairCode(String pairingCode);
}
