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

    override fun fetchBaseUrl(urlMapper: Function<String, String>) {
        dp.loginApi.requestBaseUrl(urlMapper).b {
            // The base URL is set on the web request before the view is told, so anything the view
            // starts next uses it.
            dp.webRequest().setBaseUrl(it)
            Log.d("SplashPresenter", "got baseUrl: $it")
            view.onBaseUrlSet()
        }
    }

    override fun onLoginSuccess() {
        Log.d("SplashPresenter", "afterSuccessfulLogin")
        dp.scheduler.a(Runnable {
            dp.epg().getAllChannels().i()
            dp.vod().getOwnerList().d { owners ->
                when {
                    // An empty owner list sends the user to owner selection. Owners go to the user
                    // store only when non-empty, but the vod save runs either way.
                    owners.isEmpty() -> view.showOwnerSelection()
                    else -> OwnerUtils.saveOwners(owners, dp.userStore)
                }
                dp.vod().saveOwners(owners).i()
            }
            dp.currentUser.i()
            dp.epg().reminders.i()

            view.onDataReady()
        })
        // This request sits outside the Runnable passed to the scheduler, so storing the end
        // overlap does not wait on the data-ready step.
        dp.npvr().getRecordingSettings().d { recordingsSettings ->
            dp.userStore.setEndOverlap(recordingsSettings.endOverlapInMilliseconds)
        }
    }

}
