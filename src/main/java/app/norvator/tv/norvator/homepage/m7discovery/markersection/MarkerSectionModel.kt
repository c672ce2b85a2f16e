/*
 * Holds the data the marker section is built from.
 */
package app.norvator.tv.norvator.homepage.m7discovery.markersection

import app.norvator.tv.norvator.ds.models.StationGroup
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarker

/**
 * Each property defaults to an empty list or a default AllRecordingsSettings, so a model built
 * with no arguments is usable, and each can be reassigned on its own.
 */
data class MarkerSectionModel(
        var markers: List<StopMarker> = mutableListOf(),
        var recordings: List<Recording> = mutableListOf(),
        var recordingsSettings: AllRecordingsSettings = AllRecordingsSettings(),
        var allChannels: List<Channel> = mutableListOf(),
        var stationGroups: List<StationGroup> = mutableListOf()
)
