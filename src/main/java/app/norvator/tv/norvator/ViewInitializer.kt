/*
 * Holds startup hooks for views. checkExApplication does nothing, while checkViewDependencies asks
 * the Usabilla SDK to load a feedback form using an id read from AppPreferences. The given
 * UsabillaFormCallback is handed to the SDK to receive that form.
 */
package app.norvator.tv.norvator

import android.content.Context

import app.norvator.tv.norvator.datasource.AppPreferences
import app.norvator.tv.norvator.settings.usabilla_forms.UsabillaFormCallback
import com.usabilla.sdk.ubform.Usabilla

import io.reactivex.Maybe

object ViewInitializer {

    @JvmStatic
    fun checkExApplication(exApplication: ExApplication) {
    }

    @JvmStatic
    fun checkViewDependencies(
        context: Context,
        sharedPrefs: AppPreferences,
        destroyEvent: Maybe<Boolean>,
        view: UsabillaFormCallback
    ) {
        // getOwnerId() reads the stored form id ("usabillaFormId").
        Usabilla.loadFeedbackForm(sharedPrefs.getOwnerId(), view)
    }
}
