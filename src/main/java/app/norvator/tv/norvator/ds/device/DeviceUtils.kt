package app.norvator.tv.norvator.ds.device

import android.content.Context
import android.net.ConnectivityManager

/**
 * What kind of network the device is on now.
 */
object DeviceUtils {

    private fun activeType(context: Context): Int? {
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return if (info != null && info.isConnected) info.type else null
    }

    @JvmStatic
    fun isOnMobileData(context: Context): Boolean = activeType(context) == ConnectivityManager.TYPE_MOBILE

    @JvmStatic
    fun isOnWifi(context: Context): Boolean = activeType(context) == ConnectivityManager.TYPE_WIFI

    @JvmStatic
    fun isOnEthernet(context: Context): Boolean = activeType(context) == ConnectivityManager.TYPE_ETHERNET

    /**
     * The operator adds the phone number to requests only on its mobile network.
     */
    @JvmStatic
    fun canDetectMsisdn(context: Context): Boolean = isOnMobileData(context)

    /**
     * Whether the device is on Wi-Fi, which decides the wording of the connection restriction.
     */
    @JvmStatic
    fun getDeviceInfo(context: Context): Boolean = isOnWifi(context)
}
