/*
 * Declares a source of discovery sections, fetched as a Single, with calls to clear or replace one
 * section's string data by id and to register a callback for nullable subscription elements.
 */
package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.ds.models.SubscriptionElement
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import io.reactivex.Single

interface DiscoveryRepository {
    /** Get discovery sections. */
    fun getDiscoverySections(): Single<List<DiscoverySection>>

    fun clearSection(sectionId: String)

    fun updateSection(sectionId: String, sectionData: String)

    fun registerListener(dataListener: ((SubscriptionElement?) -> Unit))
}
