// Stands in for the Kotlin Android Extensions synthetic properties of layout
// one_frame_drawer_layout_collapsing_banner.
package kotlinx.android.synthetic.main.one_frame_drawer_layout_collapsing_banner

import android.app.Activity

import app.norvator.tv.norvator.openx.BannerView

import nl.wellaria.gelsennettv.R

val Activity.bannerView: BannerView get() = findViewById(R.id.bannerView)
