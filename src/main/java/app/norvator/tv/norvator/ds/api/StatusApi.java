package app.norvator.tv.norvator.ds.api;

import b.b.p;

public interface StatusApi
{

	p<Integer> getStatusCode();

	/**
	 * Maps a given status code to a yes/no answer.
	 */
	p<Boolean> getStatusFlag( final int statusCode);
}
