// Stands in for the Kotlin Android Extensions synthetic properties of layout
// details_replays_container_view.
package kotlinx.android.synthetic.main.details_replays_container_view

import android.support.v7.widget.RecyclerView
import android.view.View

import nl.wellaria.gelsennettv.R

val View.replays_recyclerView: RecyclerView get() = findViewById(R.id.replays_recyclerView)
