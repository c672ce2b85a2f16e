package app.norvator.tv.norvator.smartView.view

import com.e.a.p

/**
 * state is mutable yet part of equals and hashCode, so equality changes as the adapter updates it.
 */
data class SmartTvItemVM(var state: TvItemAdapter.ItemState, val service: p) {
    val name: String
        get() = service.d()
}
