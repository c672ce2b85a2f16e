package app.norvator.tv.norvator.ds.api;

import b.b.j_2;
import b.b.p;

public interface SessionApi
{

	p<String> getSessionToken();

	j_2<String> getSessionStream();

	p<Boolean> checkSession(final String url, final String sessionId);

	p<Boolean> refreshSession();

	/**
	 * Returns true if there are currently valid session tokens.
	 */
	boolean isSessionValid();
}
