/*
 * Holds a feed's id, name, bit flags and owner data, filled in by FeedDeserializer from a JSON
 * array.
 */
package app.norvator.tv.norvator.ds.models.feed

import java.io.Serializable
import java.util.ArrayList

class Feed : Serializable {
    var id: String = ""
    var name: String = ""
    var flag: Int = 0
    var ownersInThisFeed: String = ""
    var ownerTypes: MutableList<String> = ArrayList()

}
