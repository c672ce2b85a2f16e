/*
 * Builds and runs content searches. Each call starts from default URL params with version 4, a
 * result cap and the search expression, then adds the "b" section codes and filter params, and
 * sends them through a service created with createService(true). A non-negative type selects a
 * single section, and types 2, 5, 6 and 7 first load owners from the VOD API and filter them. A
 * negative type searches every section the flavor's feature flags enable, using the given owner
 * lists or loading and splitting owners. Every path ends in addDefaultOptions.
 */
package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common.addDefaultOptions
import app.norvator.tv.norvator.ds.models.channel.ChannelField
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerType
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils
import app.norvator.tv.norvator.ds.models.owner.SpecificOwners
import app.norvator.tv.norvator.ds.models.search.SearchResult
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.JvmStatic

object SearchRepository {

    /**
     * Sent as MaxResults on every search.
     */
    private var MAX_RESULTS_LENGTH = 100

    @JvmStatic
    fun search(expression: String, type: Int, catchupOwners: List<Owner>?, vodOwners: List<Owner>?, dp: ServiceComponent): Observable<SearchResult> {
        val params = UrlParams()
            .withDefaults(dp)
            .putInt("v", 4)
            .put("MaxResults", "$MAX_RESULTS_LENGTH")
            .put("Expression", expression)

        return when {
            type > -1 -> {
                when (type) {
                    // Type 7 matches no owner filter in applyOwnerParams, so it sends only the
                    // fixed csv, css and b=VL,VS, without vo or co.
                    2, 5, 6, 7 ->
                        dp.getVodApi().owners.flatMap(Function<List<Owner>, Observable<SearchResult>> { owners -> proceedWithSearch(applyOwnerParams(type, params, owners), dp) })
                            .compose { addDefaultOptions(it) }

                    else ->
                        proceedWithSearch(applyTypeParams(type, params), dp)
                            .compose { addDefaultOptions(it) }
                }
            }

            // This branch is taken when either list is null or at least one is non-empty, so
            // owners are loaded only when both lists are given and both are empty.
            vodOwners == null || catchupOwners == null ||
                vodOwners.isNotEmpty() || catchupOwners.isNotEmpty() ->

                proceedWithSearch(applyServiceParams(params, catchupOwners, vodOwners, dp), dp)
                    .compose { addDefaultOptions(it) }

            // No owners given: load them and split into catch-up and VOD owners.
            else ->
                dp.getVodApi().owners.flatMap(Function<List<Owner>, Observable<SearchResult>> { owners ->
                    val result = OwnerUtils.splitOwners(owners)
                    // Index 0 of the split is used as the catch-up owners and index 1 as the VOD
                    // owners.
                    proceedWithSearch(applyServiceParams(params, result[0], result[1], dp), dp)
                })
                    .compose { addDefaultOptions(it) }
        }
    }

    private fun proceedWithSearch(params: UrlParams, dp: ServiceComponent): Observable<SearchResult> =
        dp.getServiceProvider().createService(true)
            .searchContent(params.params)
            .compose { addDefaultOptions(it) }

    /**
     * Types not matched here, such as 4 or anything above 11, add nothing, so the search is sent
     * without a "b" code.
     */
    private fun applyTypeParams(type: Int, params: UrlParams): UrlParams {
        when (type) {
            0 -> params.put("b", "EPG").put("cse", "42779")
            1 -> params.put("b", "CL").put("csc", "" + ChannelField.CS)
            3 -> params.put("b", "NPVR").put("cse", "42779")
            8 ->
                params.put("b", "VL,VS")
                    .put("vo", SpecificOwners.ANTENA.ownerName)
                    .put("csv", "37199218779")
                    .put("css", "1335")

            9 ->
                params.put("b", "VL,VS")
                    .put("vo", SpecificOwners.VOYO.ownerName)
                    .put("csv", "37199218779")
                    .put("css", "1335")

            10 ->
                params.put("b", "VL,VS")
                    .put("vo", SpecificOwners.KOOLNET.ownerName)
                    .put("csv", "37199218779")
                    .put("css", "1335")

            11 -> params.put("b", "RTV").put("cse", "42779")
        }
        return params
    }

    /**
     * Type 2 collects catch-up owners into "co", while type 5 collects TVOD owners and type 6 SVOD
     * owners into "vo". A list left empty omits its param rather than sending it blank.
     */
    private fun applyOwnerParams(type: Int, params: UrlParams, owners: List<Owner>): UrlParams {

        val forVOD = ArrayList<Owner>()
        val forCatchUp = ArrayList<Owner>()

        for (owner in owners) {
            when (type) {
                2 -> if (OwnerUtils.isOwnerCorrect(owner, OwnerType.CATCHUP)) forCatchUp.add(owner)

                5 -> if (OwnerUtils.isOwnerCorrect(owner, OwnerType.TVOD)) forVOD.add(owner)
                6 -> if (OwnerUtils.isOwnerCorrect(owner, OwnerType.SVOD)) forVOD.add(owner)
            }
        }

        params.put("csv", "41498380507")
            .put("css", "1335")

        if (forVOD.isNotEmpty()) params.put("vo", OwnerUtils.getIds(forVOD))
        if (forCatchUp.isNotEmpty()) params.put("co", OwnerUtils.getIds(forCatchUp))

        params.put("b", "VL,VS")

        return params
    }

    /**
     * Codes are appended with trailing commas in a fixed order. For example, the TV guide and TVOD
     * flags alone give "EPG,CL,VL,VS,", which is trimmed to "EPG,CL,VL,VS".
     */
    private fun applyServiceParams(params: UrlParams, catchupOwners: List<Owner>?, vodOwners: List<Owner>?, serviceComponent: ServiceComponent): UrlParams {

        var codes = ""

        if (serviceComponent.getFlavorConstants().isFeatureTvGuide) {
            params.put("cse", "42779")
                .put("csc", "" + ChannelField.CS)
            codes += "EPG,CL,"
        }

        if (serviceComponent.getFlavorConstants().isFeatureTvod || serviceComponent.getFlavorConstants().isFeatureSvod || serviceComponent.getFlavorConstants().isFeatureCatchup) {
            params.put("csv", "41498380507")
            codes += "VL,"
        }
        if (serviceComponent.getFlavorConstants().isFeatureTvod || serviceComponent.getFlavorConstants().isFeatureSvod) {
            params.put("vo", OwnerUtils.getIds(vodOwners))
                .put("css", "1335")
            codes += "VS,"
        }

        if (serviceComponent.getFlavorConstants().isFeatureCatchup) {
            params.put("co", OwnerUtils.getIds(catchupOwners))
        }

        // NPVR is left out on tablets even when the PVR feature is on.
        if (serviceComponent.getFlavorConstants().isFeaturePvr && !serviceComponent.getSystemInfo().isTablet) codes += "NPVR,"

        if (serviceComponent.getFlavorConstants().isFeatureReplay) codes += "RTV"

        // Drops only the single trailing comma left by a comma-terminated code. When "RTV" was
        // appended last there is none to remove.
        if (codes.endsWith(",")) codes = codes.substring(0, codes.length - 1)

        params.put("b", codes)

        return params
    }
}
