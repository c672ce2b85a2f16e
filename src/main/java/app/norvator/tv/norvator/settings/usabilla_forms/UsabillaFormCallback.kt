package app.norvator.tv.norvator.settings.usabilla_forms

/**
 * Has no members; the activity implements it so it can be passed as the callback to
 * checkViewDependencies.
 */
interface UsabillaFormCallback
