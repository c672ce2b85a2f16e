/*
 * Reads Feed.flag as a bit set where each check masks one Flag bit, so flag 3 (PUBLISHED and
 * ADULT) passes both isAdult and isPublished.
 */
package app.norvator.tv.norvator.ds.models.feed

object UFeed {

    enum class Flag(val `var`: Int) {
        NONE(0),
        PUBLISHED(1 shl 0),
        ADULT(1 shl 1),
        VIDEOS(1 shl 2),
        SERIES(1 shl 3);

    }

    @JvmStatic
    fun isAdult(feed: Feed): Boolean {
        return feed.flag and Flag.ADULT.`var` != 0
    }

    @JvmStatic
    fun isPublished(feed: Feed): Boolean {
        return feed.flag and Flag.PUBLISHED.`var` != 0
    }

}
