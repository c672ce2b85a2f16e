package app.norvator.tv.norvator.ds.api3

import b.b.d.f

/**
 * Every failure, of any type, yields -1L, the same value as a stored -1.
 */
val ErrorPositionFallback = f<Throwable, Long> { -1L }
