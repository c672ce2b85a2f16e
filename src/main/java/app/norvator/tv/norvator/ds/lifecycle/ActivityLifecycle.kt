/*
 * Turns activity lifecycle callbacks into RxJava streams. The host calls the dispatch methods, and
 * each one pushes the activity into one of six shared streams; subscribers pick a stream by flag
 * or bind against it. Each stream captures its emitter only when its first subscriber connects, so
 * a dispatch made before then is dropped. dispatchDestroy emits and then completes all six
 * streams, which ends onMaybeDestroy.
 */
package app.norvator.tv.norvator.ds.lifecycle

import android.app.Activity
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Function

class ActivityLifecycle {

    private var onCreateEmitter: ObservableEmitter<Activity>? = null
    /**
     * The create block runs on each new upstream subscription. publish().refCount() keeps one
     * upstream while any subscriber remains, so the emitter field holds that single connection,
     * and a later reconnect replaces it.
     */
    private val onCreateO = Observable.create<Activity> {
        onCreateEmitter = it
    }
    private val onCreate = onCreateO.publish().refCount()

    private var onStartEmitter: ObservableEmitter<Activity>? = null
    private val onStartO = Observable.create<Activity> {
        onStartEmitter = it
    }
    private val onStart = onStartO.publish().refCount()

    private var onResumeEmitter: ObservableEmitter<Activity>? = null
    private val onResumeO = Observable.create<Activity> {
        onResumeEmitter = it
    }
    private val onResume = onResumeO.publish().refCount()

    private var onPauseEmitter: ObservableEmitter<Activity>? = null
    private val onPauseO = Observable.create<Activity> {
        onPauseEmitter = it
    }
    private val onPause = onPauseO.publish().refCount()

    private var onStopEmitter: ObservableEmitter<Activity>? = null
    private val onStopO = Observable.create<Activity> {
        onStopEmitter = it
    }
    private val onStop = onStopO.publish().refCount()

    private var onDestroyEmitter: ObservableEmitter<Activity>? = null
    private val onDestroyO = Observable.create<Activity> {
        onDestroyEmitter = it
    }
    private val onDestroy = onDestroyO.publish().refCount()

    /**
     * toList emits only when onDestroy completes, which clearEmitters does right after the destroy
     * emission, so this yields true at most once.
     */
    val onMaybeDestroy: Maybe<Boolean> = onDestroy.toList().map(ListToTrue).toMaybe()

    /**
     * Flags 0 to 5 select create, start, resume, pause, stop and destroy. Any other value returns
     * a stream that completes at once.
     */
    fun getLifecycleObservable(flag: Int) = when (flag) {
        0 -> onCreate
        1 -> onStart
        2 -> onResume
        3 -> onPause
        4 -> onStop
        5 -> onDestroy
        else -> Observable.empty<Activity>()
    }

    /**
     * Subscribing also connects onDestroy, so the next dispatchDestroy emission cuts the source
     * off.
     */
    fun<T> bindUntilDestroy(observable: Observable<T>) = observable.takeUntil(onDestroy)

    fun dispatchCreate(activity: Activity) {
        onCreateEmitter?.onNext(activity)
    }

    fun dispatchStart(activity: Activity) {
        onStartEmitter?.onNext(activity)
    }

    fun dispatchResume(activity: Activity) {
        onResumeEmitter?.onNext(activity)
    }

    fun dispatchPause(activity: Activity) {
        onPauseEmitter?.onNext(activity)
    }

    fun dispatchStop(activity: Activity) {
        onStopEmitter?.onNext(activity)
    }

    fun dispatchDestroy(activity: Activity) {
        onDestroyEmitter?.onNext(activity)

        // Clearing happens after emitting so destroy subscribers still receive the activity.
        // Afterwards dispatches are ignored until a new subscription re-captures an emitter.
        clearEmitters()
    }

    private fun clearEmitters() {
        onCreateEmitter.disposeIfNecessary()
        onCreateEmitter = null

        onStartEmitter.disposeIfNecessary()
        onStartEmitter = null

        onResumeEmitter.disposeIfNecessary()
        onResumeEmitter = null

        onPauseEmitter.disposeIfNecessary()
        onPauseEmitter = null

        onStopEmitter.disposeIfNecessary()
        onStopEmitter = null

        onDestroyEmitter.disposeIfNecessary()
        onDestroyEmitter = null
    }

    // Completes the emitter unless it is missing or already disposed
    private fun ObservableEmitter<*>?.disposeIfNecessary() {
        if(this != null && !isDisposed) onComplete()
    }

    /**
     * Ignores the collected list, so the result is true whatever its size.
     */
    private object ListToTrue : Function<List<Activity>, Boolean> {
        override fun apply(t: List<Activity>): Boolean {
            return true
        }
    }
}
