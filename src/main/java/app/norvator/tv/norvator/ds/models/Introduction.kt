/*
 * Immutable title, text and background, Serializable for Java serialization.
 */
package app.norvator.tv.norvator.ds.models

import java.io.Serializable

data class Introduction (val title: String, val text: String, val background: Int) : Serializable
