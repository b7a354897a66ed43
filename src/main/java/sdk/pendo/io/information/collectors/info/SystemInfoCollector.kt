/*
 * Writes the platform name, the Android release string and the API level into the JSON. The API
 * level is stored as a number.
 */
package sdk.pendo.io.information.collectors.info

import android.os.Build
import org.json.JSONObject
import sdk.pendo.io.information.collectors.Collector
import sdk.pendo.io.utilities.JsonUtils

class SystemInfoCollector : Collector() {
    override fun collectData(json: JSONObject) {
        JsonUtils.put(json, "os", "Android")
        JsonUtils.put(json, "os_version", Build.VERSION.RELEASE)
        JsonUtils.put(json, "api_level", Build.VERSION.SDK_INT)
    }
}
