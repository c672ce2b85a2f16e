package app.norvator.tv.norvator.ds.common

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/*
 * Top-level forms of the RxUtils helpers: work on the I/O scheduler, results on the main thread.
 */

fun <T> Observable<T>.ioToMainObservable(): Observable<T> = RxUtils.mainThreadObservable(this)

fun <T> ioToMainSingle(maybe: Maybe<T>): Maybe<T> = RxUtils.mainThreadSingle(maybe)

fun <T> mainThreadObservable(observable: Observable<T>): Observable<T> = RxUtils.mainThreadObservable(observable)

@JvmName("mainThreadObservableOf")
fun <T> Observable<T>.mainThreadObservable(): Observable<T> = RxUtils.mainThreadObservable(this)

fun <T> mainThreadSingle(maybe: Maybe<T>): Maybe<T> = RxUtils.mainThreadSingle(maybe)

/**
 * Errors are printed and end the stream empty, as RxUtils.addDefaultOptions does.
 */
fun <T> addDefaultOptions(observable: Observable<T>): Observable<T> = RxUtils.addDefaultOptions(observable)

fun <T> addDefaultSchedulers(single: Single<T>): Single<T> = RxUtils.ioToMainMaybe(single)
