package app.norvator.tv.norvator.ds.models.logged_device

import app.norvator.tv.norvator.ds.api.ServiceComponent

object ULoggedDevice {

    /**
     * Most recently active first.
     */
    @JvmField
    val sortByLastActivity = Comparator<LoggedDevice> { d1, d2 -> d2.lastActivity.compareTo(d1.lastActivity) }

    /**
     * Drops the devices whose kind is in the server's comma-separated "Devices.UnremovableTypes".
     */
    @JvmStatic
    fun filterOutNotRemovableDevices(devices: List<LoggedDevice>, dp: ServiceComponent): List<LoggedDevice> {
        val unremovable = dp.systemInfo.getUnremovableTypes().split(",").map { it.trim() }.filter { it.isNotEmpty() }
        return devices.filter { !unremovable.contains(it.type) }
    }
}
