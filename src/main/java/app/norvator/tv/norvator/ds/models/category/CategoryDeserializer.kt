/*
 * Builds a Category from a positional JSON array instead of an object, mapping elements 0 to 3 to
 * the name and three counts.
 */
package app.norvator.tv.norvator.ds.models.category

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class CategoryDeserializer : JsonDeserializer<Category> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Category {
        // The array needs at least four elements in this order, and a shorter array throws on
        // indexing.
        val jsonArray = json.asJsonArray
        val category = Category()
        category.name = jsonArray[0].asString
        category.videosCount = jsonArray[1].asInt
        category.seriesCount = jsonArray[2].asInt
        category.episodesCount = jsonArray[3].asInt
        return category
    }
}
