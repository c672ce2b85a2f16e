package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import b.b.p

interface AmountSource {
    fun fetchSecondValue(key: String, refresh: Boolean): p<Double>

    fun fetchValueCallback(key: String, value: Int, refresh: Boolean, callback: ValueListener<Int>)

    fun fetchValue(key: String, refresh: Boolean): p<Double>
}
