package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.ds.models.BrandingSettings
import b.b.j_2
import io.reactivex.Observable

interface BrandingApi {
    val allBrandings: Observable<Map<String, BrandingSettings>>

    fun getBrandingByName(name: String): j_2<BrandingSettings>
    fun observeBrandingById(id: Int): Observable<BrandingSettings>
    fun fetchAllBrandings(): j_2<Map<String, BrandingSettings>>
}
