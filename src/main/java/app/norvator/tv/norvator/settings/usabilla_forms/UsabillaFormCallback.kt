package app.norvator.tv.norvator.settings.usabilla_forms

/**
 * The feedback SDK's form callback; the activity implements it so it can be passed as the callback
 * to checkViewDependencies.
 */
interface UsabillaFormCallback : com.usabilla.sdk.ubform.UsabillaFormCallback
