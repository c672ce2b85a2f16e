package app.norvator.tv.norvator.ds.common

import io.reactivex.functions.Function
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single

/**
 * Shared scheduling and error handling for the data layer's Rx streams.
 */
object RxUtils {

    /**
     * Prints the error and completes without emitting anything.
     */
    @JvmStatic
    fun <T> onError(throwable: Throwable): Observable<T> {
        throwable.printStackTrace()
        return Observable.empty()
    }

    @JvmStatic
    fun <T> addDefaultOptions(observable: Observable<T>): Observable<T> {
        // Every error goes through onError, so the stack trace is printed and the handler's
        // returned stream replaces the failed one instead of the error reaching subscribers.
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .onErrorResumeNext(Function<Throwable, ObservableSource<out T>> { t: Throwable -> onError<T>(t) })
    }

    @JvmStatic
    fun <T> addDefaultOptions(observable: Maybe<T>): Maybe<T> {
        // Unlike the overload above, the error handler here prints the trace itself and
        // substitutes Maybe.empty<T>() rather than calling onError.
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .onErrorResumeNext(Function<Throwable, MaybeSource<out T>> { t: Throwable ->
                t.printStackTrace()
                Maybe.empty<T>()
            })
    }

    /**
     * Same two calls as addDefaultOptions but with no error handler, so failures reach the
     * subscriber.
     */
    @JvmStatic
    fun <T> ioToMainMaybe(observable: Single<T>): Single<T> {
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun <T> mainThreadSingle(observable: Maybe<T>): Maybe<T> {
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * Single counterpart of addDefaultOptions: a Single cannot complete empty, so the error is
     * printed and still reaches the subscriber.
     */
    @JvmStatic
    fun <T> addDefaultOptions(observable: Single<T>): Single<T> {
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnError { t: Throwable -> t.printStackTrace() }
    }

    /**
     * Work on the I/O scheduler, results on the main thread; errors reach the subscriber.
     */
    @JvmStatic
    fun <T> addDefaultOptionsOnMainThread(observable: Observable<T>): Observable<T> = mainThreadObservable(observable)

    @JvmStatic
    fun <T> addDefaultOptionsOnMainThread(observable: Single<T>): Single<T> = ioToMainMaybe(observable)

    @JvmStatic
    fun <T> addDefaultOptionsOnMainThread(observable: Maybe<T>): Maybe<T> = mainThreadSingle(observable)

    @JvmStatic
    fun <T> mainThreadObservable(observable: Observable<T>): Observable<T> {
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }
}
