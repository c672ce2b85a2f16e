package app.norvator.tv.norvator.ds.models

// helpers to work with stationgroups
object UStationGroup {
    /**
     * We need the list of stationGroups to support looking up available recommendations
     *
     * @param stationGroups
     * @param stationid item to find stationGroups for
     * @return stationGroup ids as comma separated string
     */
    @JvmStatic
    fun getStationGroupsForMoreLike(stationGroups: List<StationGroup>?, stationid: Long): String {
        if (stationGroups.isNullOrEmpty()) {
            return ""
        }
        val downloadStationGroupsIds = ArrayList<Int>()
        stationGroups.forEach { group ->
            val downloadStations = group.stations.filter { it == stationid && group.shouldLimitRecommendationsToThisGroup() }
            downloadStations.forEach {
               downloadStationGroupsIds.add(group.id)
            }
        }
        // If groups 3 and 7 qualify, this gives "3,7"; a group listing the station twice adds its
        // id twice.
        return if(downloadStationGroupsIds.isEmpty()) "" else downloadStationGroupsIds.joinToString(",")
    }
}
