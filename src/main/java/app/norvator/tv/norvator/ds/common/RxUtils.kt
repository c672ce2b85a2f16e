package app.norvator.tv.norvator.ds.common

import b.b.d.f
import b.b.j_2
import b.b.n
import b.b.p
import b.b.s
import b.b.w

/**
 * Shared scheduling and error handling for the data layer's Rx streams.
 */
object RxUtils {

    /**
     * Prints the error and completes without emitting anything.
     */
    @JvmStatic
    fun <T> onError(throwable: Throwable): p<T> {
        throwable.printStackTrace()
        return p.b()
    }

    @JvmStatic
    fun <T> addDefaultOptions(observable: p<T>): p<T> {
        // Every error goes through onError, so the stack trace is printed and the handler's
        // returned stream replaces the failed one instead of the error reaching subscribers.
        return observable.b(b.b.j.a_2.b())
            .a(b.b.a.b.a_2.a())
            .e(f<Throwable, s<out T>> { t: Throwable -> onError<T>(t) })
    }

    @JvmStatic
    fun <T> addDefaultOptions(observable: j_2<T>): j_2<T> {
        // Unlike the overload above, the error handler here prints the trace itself and
        // substitutes j_2.a<T>() rather than calling onError.
        return observable.b(b.b.j.a_2.b())
            .a(b.b.a.b.a_2.a())
            .c(f<Throwable, n<out T>> { t: Throwable ->
                t.printStackTrace()
                j_2.a<T>()
            })
    }

    /**
     * Same two calls as addDefaultOptions but with no error handler, so failures reach the
     * subscriber.
     */
    @JvmStatic
    fun <T> ioToMainMaybe(observable: w<T>): w<T> {
        return observable.b(b.b.j.a_2.b())
            .a(b.b.a.b.a_2.a())
    }

    @JvmStatic
    fun <T> mainThreadSingle(observable: j_2<T>): j_2<T> {
        return observable.b(b.b.j.a_2.b())
            .a(b.b.a.b.a_2.a())
    }

    @JvmStatic
    fun <T> mainThreadObservable(observable: p<T>): p<T> {
        return observable.b(b.b.j.a_2.b())
            .a(b.b.a.b.a_2.a())
    }
}
