// Stands in for the Kotlin Android Extensions synthetic properties of layout plain_rercycler_layout.
package kotlinx.android.synthetic.main.plain_rercycler_layout.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import nl.wellaria.gelsennettv.R

val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val View.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val View.stateTextView: TextView get() = findViewById(R.id.stateTextView)
