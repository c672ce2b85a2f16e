/*
 * Holds a category's item counts, and any nonzero seriesCount marks it as a series category.
 */
package app.norvator.tv.norvator.ds.models.category

class Category {
    var name = ""
    var videosCount = 0
    var seriesCount = 0
    var episodesCount = 0
    val isSeriesCategory: Boolean
        get() = seriesCount != 0
}
