/*
 * Declares fetching a numeric value by key, as an RxJava Observable of Double or as an Int handed
 * to a ValueListener.
 */
package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import io.reactivex.Observable

interface AmountSource {
    fun fetchSecondValue(key: String, refresh: Boolean): Observable<Double>

    fun fetchValueCallback(key: String, value: Int, refresh: Boolean, callback: ValueListener<Int>)

    fun fetchValue(key: String, refresh: Boolean): Observable<Double>
}
