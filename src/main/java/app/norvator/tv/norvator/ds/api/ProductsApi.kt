/*
 * Declares product lookups by service id for nPVR, replay, restart and TV, plus an offer-metadata
 * fetch keyed by a string id and a movie flag.
 */
package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.ds.models.Product
import io.reactivex.Observable

interface ProductsApi {
    fun getNpvrProducts(id: Long): Observable<List<Product>>
    fun getReplayProducts(id: Long): Observable<List<Product>>
    fun getRestartProducts(id: Long): Observable<List<Product>>
    fun getTvProducts(id: Long): Observable<List<Product>>

    fun fetchOffers(id: String, isMovie: Boolean): Observable<String>
}
