package app.norvator.tv.norvator.catchups

import b.b.d.l

import com.google.gson.JsonObject

/**
 * Lets a plain function, such as a method reference, serve as l.
 */
class FunctionPredicate(private val function: (JsonObject) -> Boolean) : l<JsonObject> {
    override fun a(t: JsonObject): Boolean {
        return function(t)
    }
}
