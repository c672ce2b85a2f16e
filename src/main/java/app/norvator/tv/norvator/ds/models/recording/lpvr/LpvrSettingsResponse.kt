/*
 * Settings reply whose settings default to a fresh LpvrSettings when the key is absent.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr

import com.google.gson.annotations.SerializedName

class LpvrSettingsResponse(@SerializedName("settings")
                           val lpvrSettings: LpvrSettings = LpvrSettings()) : LpvrResponse()
