/*
 * Wraps a multiscreen Service with a mutable row state for TvItemAdapter.
 */
package app.norvator.tv.norvator.smartView.view

import com.samsung.multiscreen.Service

data class SmartTvItemVM(var state: TvItemAdapter.ItemState, val service: Service) {
    val name: String
        get() = service.getName()
}
