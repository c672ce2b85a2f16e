package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.datasource.Params
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.Subtitles
import b.b.p
import kotlin.jvm.JvmStatic

object SubtitlesApi {
    @JvmStatic
    fun fetchSubtitles(id: String, lng: String?, dp: ServiceComponent): p<Subtitles> {
        // lng may be null and is passed to putString as is. The request uses getRestApi(true),
        // where the stop marker calls use false.
        val params = Params().addDefault(dp).putString("id", id).putString("lng", lng)
        return dp.webRequest().getRestApi(true).getSubtitles(params.params)
            .a(SubtitlesCallTransformer)
    }
}
