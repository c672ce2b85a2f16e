/*
 * Holds one station group with its id, name, expiration value, station ids and a recommendation
 * flag; hasStation scans the ids in order.
 */
package app.norvator.tv.norvator.ds.models

data class StationGroup(val id: Int) {
    var name = ""
    var npvrExpirationTime = -1L
    var stations: List<Long> = arrayListOf()
    var flagLimitRecommendationsToThisGroup = 0

    /**
     * @param stationId
     * @return true if this group contains the given stationId
     */
    fun hasStation(stationId: Long): Boolean {
        for (id in stations) {
            if (stationId == id) {
                return true
            }
        }
        return false
    }

    fun shouldLimitRecommendationsToThisGroup(): Boolean {
        // Only the value 1 enables limiting, so 0 or any other value disables it.
        return flagLimitRecommendationsToThisGroup == 1
    }
}
