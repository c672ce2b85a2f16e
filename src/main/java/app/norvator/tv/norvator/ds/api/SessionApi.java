package app.norvator.tv.norvator.ds.api;

import io.reactivex.Maybe;
import io.reactivex.Observable;

public interface SessionApi
{

	Observable<String> getSessionToken();

	Maybe<String> getSessionStream();

	Observable<Boolean> checkSession(final String url, final String sessionId);

	Observable<Boolean> refreshSession();

	/**
	 * Returns true if there are currently valid session tokens.
	 */
	boolean isSessionValid();
}
