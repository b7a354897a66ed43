/*
 * Adds the device maker and model from android.os.Build to the JSON under device_manufacturer and
 * device_model.
 */
package sdk.pendo.io.information.collectors.info

import android.os.Build
import org.json.JSONObject
import sdk.pendo.io.information.collectors.Collector
import sdk.pendo.io.utilities.JsonUtils

class HardwareInfoCollector : Collector() {
    override fun collectData(json: JSONObject) {
        JsonUtils.put(json, "device_manufacturer", Build.MANUFACTURER)
        JsonUtils.put(json, "device_model", Build.MODEL)
    }
}
