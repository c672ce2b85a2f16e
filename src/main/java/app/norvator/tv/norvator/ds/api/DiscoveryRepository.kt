package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.ds.models.SubscriptionElement
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import b.b.w

interface DiscoveryRepository {
    /** Get discovery sections. */
    val discoverySections: w<List<DiscoverySection>>

    fun clearSection(sectionId: String)

    fun updateSection(sectionId: String, sectionData: String)

    fun registerListener(dataListener: ((SubscriptionElement) -> Unit))
}
