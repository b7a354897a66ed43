/*
 * Builds the "app_info" section of a JSON payload by letting the system and hardware collectors
 * fill one new object in array order, then storing it in the caller's object.
 */
package sdk.pendo.io.information.collectors

import org.json.JSONObject
import sdk.pendo.io.information.collectors.info.HardwareInfoCollector
import sdk.pendo.io.information.collectors.info.SystemInfoCollector
import sdk.pendo.io.utilities.JsonUtils

class ApplicationInfoCollector : Collector() {
    override fun collectData(json: JSONObject) {

        val appInfo = JSONObject()
        // With no collectors this still stores an empty object.
        for (collector in collectors) collector.collect(appInfo)
        JsonUtils.put(json, "app_info", appInfo)
    }

    /**
     * Holder gives one shared instance, which the lazy companion property hands out.
     */
    private object Holder {
        val INSTANCE = ApplicationInfoCollector()
    }

    companion object {
        val instance: ApplicationInfoCollector by lazy {
            Holder.INSTANCE
        }
    }

    private val collectors: Array<Collector> = arrayOf(SystemInfoCollector(), HardwareInfoCollector())


}
