/*
 * Defines purpose-name constants and Gson models for an LPVR conflict, where a conflict holds
 * resolutions and each resolution lists usages made of a purpose string and a raw JSON params
 * object.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class LpvrConflictModels {

    companion object {
        /**
         * Each constant's value is exactly its own name.
         */
        @JvmField
        val DVBS_TV = "DVBS_TV"
        @JvmField
        val DISEQC_AUTODETECTION = "DISEQC_AUTODETECTION"
        @JvmField
        val FST_SCAN = "FST_SCAN"
        @JvmField
        val FST_VERSION_SCAN = "FST_VERSION_SCAN"
        @JvmField
        val OTA_FW_CHECK = "OTA_FW_CHECK"
        @JvmField
        val OTA_FW_UPGRADE = "OTA_FW_UPGRADE"
        @JvmField
        val OTA_PORTAL_CHECK = "OTA_PORTAL_CHECK"
        @JvmField
        val OTA_PORTAL_UPGRADE = "OTA_PORTAL_UPGRADE"
        @JvmField
        val TUNING = "TUNING"
        @JvmField
        val RECORDING = "RECORDING"
        @JvmField
        val RECURRING_RECORDING = "RECURRING_RECORDING"
    }

    // Gson models of a recording conflict: each resolution lists the usages it involves

    inner class Conflict {

        /**
         * Defaults are -1 and an empty list when not set.
         */
        @SerializedName("id")
        var id: Int = -1

        @SerializedName("resolutions")
        var conflictResolutions: List<ConflictResolutions> = listOf()
    }

    inner class ConflictResolutions {

        @SerializedName("usages")
        var usages: List<Usage> = listOf()
    }

    inner class Usage {
        @SerializedName("purpose")
        var purpose: String = ""

        /**
         * Params stay an untyped JsonObject; none of its fields are parsed here.
         */
        @SerializedName("params")
        var params: JsonObject = JsonObject()
    }
}
