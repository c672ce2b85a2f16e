package app.norvator.tv.norvator

import android.content.Context

import app.norvator.tv.norvator.datasource.AppPreferences
import app.norvator.tv.norvator.settings.usabilla_forms.UsabillaFormCallback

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
    }
}
