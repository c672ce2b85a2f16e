package app.norvator.tv.norvator.catchups

import io.reactivex.functions.Predicate

import com.google.gson.JsonObject

/**
 * Lets a plain function, such as a method reference, serve as Predicate.
 */
class FunctionPredicate(private val function: (JsonObject) -> Boolean) : Predicate<JsonObject> {
    override fun test(t: JsonObject): Boolean {
        return function(t)
    }
}
