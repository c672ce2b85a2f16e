// Stands in for the Kotlin Android Extensions synthetic properties of layout progress_recycler_layout.
package kotlinx.android.synthetic.main.progress_recycler_layout.view

import android.view.View

import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView

import nl.wellaria.gelsennettv.R

val View.recycler_view: EmptyableRecyclerView get() = findViewById(R.id.recycler_view)
