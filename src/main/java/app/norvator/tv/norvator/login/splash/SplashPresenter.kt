/*
 * Drives the splash screen. It first resolves the service base URL and then calls onBaseUrlSet.
 * After login it starts requests for channels, owners, feeds, the current user, reminders and
 * recording settings. Results are written to the shared ServiceComponent and its preferences, and
 * the view is then told the data is ready.
 */
package app.norvator.tv.norvator.login.splash

import android.util.Log
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils
import io.reactivex.functions.Function
import io.reactivex.Maybe

class SplashPresenter(
    val view: SplashContract.View,
    private val dp: ServiceComponent,
    onEnd: Maybe<Boolean>
) : LifecycleBoundTask(dp, onEnd), SplashContract.Presenter {

    override fun fetchBaseUrl(urlMapper: Function<String, String>?) {
        dp.loginApi.requestBaseUrl(urlMapper).subscribe {
            dp.getServiceProvider().setBaseUrl(it)
            Log.d("SplashPresenter", "got baseUrl: $it")
            view.onBaseUrlSet()
        }
    }

    override fun onLoginSuccess() {
        Log.d("SplashPresenter", "afterSuccessfulLogin")
        // view.onDataReady runs right after these requests are subscribed, without waiting for any
        // of their results.
        dp.getSystemInfo().runOnMainThread(Runnable {
            dp.getProgramApi().getAllChannels().subscribe()
            dp.getVodApi().getOwners().subscribe { owners ->
                when {
                    // An empty owner list sends the user to owner selection instead of saving.
                    // Feeds are still requested with the same list in both cases.
                    owners.isEmpty() -> view.showOwnerSelection()
                    else -> OwnerUtils.saveOwners(owners, dp.appPreferences)
                }
                dp.getVodApi().getFeeds(owners).subscribe()
            }
            dp.currentUser.subscribe()
            dp.getProgramApi().reminders.subscribe()

            view.onDataReady()
        })
        // This request sits outside the main-thread Runnable, so its result has no fixed order
        // relative to the others.
        dp.getRecordingApi().getRecordingSettings().subscribe { recordingsSettings ->
            dp.appPreferences.setEndOverlap(recordingsSettings.endOverlapInMilliseconds)
        }
    }

}
