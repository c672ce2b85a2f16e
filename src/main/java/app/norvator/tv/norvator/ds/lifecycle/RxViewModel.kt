/*
 * Ends bound Maybe and Observable streams when the ViewModel is cleared, by completing a cached
 * Maybe in onCleared.
 */
package app.norvator.tv.norvator.ds.lifecycle

import android.arch.lifecycle.ViewModel
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Observable

open class RxViewModel : ViewModel() {
    /**
     * cache() runs the create block once, so one emitter serves every binder.
     */
    private val onEnd: Maybe<Boolean> = Maybe.create<Boolean> { maybeEmitter = it }.cache()

    private lateinit var maybeEmitter: MaybeEmitter<Boolean>

    override fun onCleared() {
        super.onCleared()
        // The emitter is set only if something subscribed to onEnd.
        if(this::maybeEmitter.isInitialized) maybeEmitter.onComplete()
    }

    fun<T> bindUntilCleared(observable: Maybe<T>) = observable.takeUntil(onEnd)

    fun<T> bindUntilCleared(observable: Observable<T>) = observable.takeUntil(onEnd.toObservable())
}
