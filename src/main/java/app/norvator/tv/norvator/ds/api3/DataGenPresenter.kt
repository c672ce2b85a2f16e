/*
 * Fetches the current data generation and compares it with the one stored in app preferences. It
 * clears caches and notifies the ContextActionListener for each part that changed, then stores the
 * new generation. Nothing is fetched when no listener was given or the service provider has no
 * base URL.
 */
package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.api.PgLevelRepository
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common2.MemoryCache
import app.norvator.tv.norvator.ds.common.RxUtils
import app.norvator.tv.norvator.ds.models.DataGen

/**
 * Responsible for reacting on data generation changes.
 * Clears cache and notify presenters.
 */
class DataGenPresenter(
    private val contextActions: ContextActionListener?,
    private val dp: ServiceComponent
) : CompletionCallback {

    override fun onComplete() {
        if (contextActions != null) {
            dp.takeIf { it.getServiceProvider().baseUrl != null }?.getServiceProvider()
                ?.createService(false)
                ?.getDataGen()
                ?.toMaybe()
                ?.compose(io.reactivex.MaybeTransformer<DataGen, DataGen> { RxUtils.addDefaultOptions(it) })
                ?.subscribe(io.reactivex.functions.Consumer<DataGen> { applyDataGen(it) })
        }
    }

    private fun applyDataGen(gen: DataGen) {
        val prevGen = dp.getAppPreferences().getDataGen()
        if (prevGen == null) {
            // clear all caches if this is a fresh gen (previous is null)
            dp.getServiceProvider().clearCache()
            contextActions?.onUpdateRequired()
        } else {
            if (prevGen.videoVersion != gen.videoVersion) {
                // video version changed
                dp.getServiceProvider().clearCache()
            }
            if (prevGen.npvrGen != gen.npvrGen) {
                // there are some modifications in the NPVR
                dp.getServiceProvider().clearCache()
            }
            // A changed userGen removes only the device and parental-level memory entries,
            // depending on feature flags, and leaves the service cache alone.
            if (prevGen.userGen != gen.userGen) {
                clearCaches()
            }
            if (prevGen.offerVersion != gen.offerVersion) {
                // offers changed, needs to update
                notifyOffersChanged()
            }
            // Several checks can fire for one generation. For example, a changed videoVersion
            // clears the cache above, clears it again here, and also triggers onUpdateRequired.
            if (prevGen.offerVersion != gen.offerVersion
                || prevGen.userOffers != gen.userOffers
                || prevGen.videoVersion != gen.videoVersion
                || prevGen.epgVersion != gen.epgVersion
                || prevGen.channelGen != gen.channelGen
            ) {
                // catalog data changed, clear and reload
                dp.getServiceProvider().clearCache()
                contextActions?.onUpdateRequired()
            }
        }

        // This runs last in both branches, so the next comparison is made against this generation.
        dp.getAppPreferences().setDataGen(gen)
    }

    /**
     * onOffersChanged goes through runOnMainThread, whereas onUpdateRequired is called directly.
     */
    private fun notifyOffersChanged() {
        dp.getSystemInfo().runOnMainThread(Runnable {
            contextActions?.onOffersChanged()
        })
    }

    private fun clearCaches() {
        val analyticsConfig = dp.getFlavorConstants()
        if (analyticsConfig.isFeatureStb) {
            MemoryCache.remove(DeviceRepository.cacheKey)
        }
        if (analyticsConfig.isFeatureParentalGuidance) {
            MemoryCache.remove(PgLevelRepository.cacheKey)
        }
    }
}
