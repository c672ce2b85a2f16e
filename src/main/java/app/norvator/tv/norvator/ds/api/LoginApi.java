/*
 * Declares the login and device-pairing operations. All but getDeviceId return RxJava Observable
 * or Maybe results, and requestBaseUrl takes a String-to-String function.
 */
package app.norvator.tv.norvator.ds.api;

import app.norvator.tv.norvator.ds.models.login.PairHash;

import io.reactivex.Maybe;
import io.reactivex.Observable;

public interface LoginApi
{
	String getDeviceId();

	Observable<String> getPairStatus(final String pairUrl);

    Maybe<String> requestBaseUrl(final io.reactivex.functions.Function<String, String> statusChecker);

	Maybe<String> logout();

	Maybe<PairHash> getPairHash(final String username, final String secret, final String deviceId);

	Maybe<Integer> getQuota(final String deviceId, final String systemId);
}
