package app.norvator.tv.norvator.tvguide.tabs

import b.b.p
import b.b.s
import b.b.t

/**
 * Adapts a plain function to t; a passes each argument straight to it.
 */
internal class FunctionMapper(private val function: (p)->s) : t {
    override fun a(single: p): s = function(single)
}
