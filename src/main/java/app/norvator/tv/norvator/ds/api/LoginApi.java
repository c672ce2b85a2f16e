package app.norvator.tv.norvator.ds.api;

import app.norvator.tv.norvator.ds.models.login.PairHash;

import b.b.j_2;
import b.b.p;

public interface LoginApi
{
	String getDeviceId();

	p<String> getPairStatus(final String pairUrl);

    j_2<String> pollPairing(final b.b.d.f<String, String> statusChecker);

	j_2<String> logout();

	/**
	 * The device id is passed in explicitly rather than read through getDeviceId.
	 */
	j_2<PairHash> getPairHash(final String username, final String secret, final String deviceId);

	j_2<Integer> getQuota(final String deviceId, final String systemId);
}
