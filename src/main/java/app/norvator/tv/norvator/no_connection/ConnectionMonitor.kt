package app.norvator.tv.norvator.no_connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Receiver for ConnectivityManager.CONNECTIVITY_ACTION. The screens register it while resumed and
 * hear from it whether the device is online and over which kind of network.
 */
class ConnectionMonitor(private val listener: ConnectionListener) : BroadcastReceiver() {

    interface ConnectionListener {
        fun onConnectionChanged(isConnected: Boolean)
        fun onConnectionTypeChanged(type: ConnectionType)
    }

    enum class ConnectionType {
        NONE, WIFI, ETHERNET, MOBILE, OTHER
    }

    // null until the first broadcast, so the first one always reports the type
    private var lastType: ConnectionType? = null

    override fun onReceive(context: Context, intent: Intent) {
        val type = getConnectionType(context)
        listener.onConnectionChanged(type != ConnectionType.NONE)
        if (type != lastType) {
            lastType = type
            listener.onConnectionTypeChanged(type)
        }
    }

    companion object {
        @JvmStatic
        fun getConnectionType(context: Context): ConnectionType {
            val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = cm.activeNetworkInfo
            if (info == null || !info.isConnected) return ConnectionType.NONE
            return when (info.type) {
                ConnectivityManager.TYPE_WIFI -> ConnectionType.WIFI
                ConnectivityManager.TYPE_ETHERNET -> ConnectionType.ETHERNET
                ConnectivityManager.TYPE_MOBILE -> ConnectionType.MOBILE
                else -> ConnectionType.OTHER
            }
        }
    }
}
