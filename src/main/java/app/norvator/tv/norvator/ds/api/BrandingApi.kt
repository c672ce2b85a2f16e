/*
 * Declares reactive lookups of branding settings: name-keyed maps for station groups and owners, a
 * single entry by name, and a stream by numeric id.
 */
package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.ds.models.BrandingSettings
import io.reactivex.Maybe
import io.reactivex.Observable

interface BrandingApi {
    fun getStationGroupsBranding(): Observable<Map<String, BrandingSettings>>

    fun getBrandingByName(name: String): Maybe<BrandingSettings>
    fun observeBrandingById(id: Int): Observable<BrandingSettings>
    fun getOwnersBranding(): Maybe<Map<String, BrandingSettings>>
}
