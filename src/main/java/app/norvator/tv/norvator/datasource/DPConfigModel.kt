/*
 * Bundles build-time values, app component classes and branding defaults that the data layer
 * needs, as an immutable data class with value equality.
 */
package app.norvator.tv.norvator.datasource

import app.norvator.tv.norvator.ds.models.BrandingDefaults

data class DPConfigModel(
    val loginActivityClass: Class<*>,
    val buildConfigVersionCode: Int,
    val forceUpdateClass: Class<*>,
    val notificationReceiverClass: Class<*>,
    val isDebugBuild: Boolean,
    val UBrandingSettings: BrandingDefaults,
    val idxIdPrefix: String,
    val deviceIdPrefix: String
)
