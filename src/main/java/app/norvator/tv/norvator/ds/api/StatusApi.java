/*
 * Declares status lookups: an integer status code, and a boolean flag per code.
 */
package app.norvator.tv.norvator.ds.api;

import io.reactivex.Observable;

public interface StatusApi
{

	Observable<Integer> getStatusCode();

	Observable<Boolean> getStatusFlag( final int statusCode);
}
