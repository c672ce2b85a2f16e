/*
 * Fetches subtitles for an id and an optional language by adding both to the default parameters,
 * then applies the shared Rx options.
 */
package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.Subtitles
import io.reactivex.Observable
import kotlin.jvm.JvmStatic

object SubtitlesApi {
    @JvmStatic
    fun fetchSubtitles(id: String, lng: String?, dp: ServiceComponent): Observable<Subtitles> {
        val params = UrlParams().withDefaults(dp).put("id", id).put("lng", lng)
        // Uses createService(true), where the stop marker calls pass false.
        return dp.getServiceProvider().createService(true).getSubtitles(params.params)
            .compose(SubtitlesCallTransformer)
    }
}
