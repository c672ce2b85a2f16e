// Stands in for the Kotlin Android Extensions synthetic properties of layout epg_slider_layout.
package kotlinx.android.synthetic.main.epg_slider_layout.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import app.norvator.tv.norvator.tvguide.epgSlider.TimeLineView

import nl.wellaria.gelsennettv.R

/**
 * Each property calls findViewById on the receiver view at every read and caches nothing, so code
 * that reads one repeatedly pays for a subtree search each time.
 */
val View.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
val View.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
val View.state_text_view: TextView get() = findViewById(R.id.state_text_view)
val View.timeline: TimeLineView get() = findViewById(R.id.timeline)
