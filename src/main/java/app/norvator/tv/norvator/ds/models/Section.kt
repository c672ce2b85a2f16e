/*
 * Describes a titled group of items of type T, with an optional more-click listener and aspect
 * ratio and height values. The secondary constructors set group to 0. The title-only constructor
 * also leaves the listener and data null and the ratio and height at 0.
 */
package app.norvator.tv.norvator.ds.models

import android.view.View

open class Section<T>(
    val title: String,
    val group: Int,
    val onMoreClicked: View.OnClickListener?,
    val dataModel: List<T>?,
    val aspectRatio: Int,
    val height: Int
) {
    constructor(title: String, onMoreClicked: View.OnClickListener, dataModel: List<T>, aspectRatio: Int, height: Int) : this(title, 0, onMoreClicked, dataModel, aspectRatio, height)

    constructor(title: String, onMoreClicked: View.OnClickListener, dataModel: List<T>) : this(title, 0, onMoreClicked, dataModel, 0, 0)

    constructor(title: String) : this(title, 0, null, null, 0, 0)
}
