/*
 * Base class for data collectors: collect runs the subclass's collectData and logs any exception
 * instead of letting it escape.
 */
package sdk.pendo.io.information.collectors

import org.json.JSONObject
import sdk.pendo.io.logging.InsertLogger

abstract class Collector {

    abstract fun collectData(json: JSONObject)

    fun collect(json: JSONObject) {
        try {
            collectData(json)
        } catch (e: Exception) {
            InsertLogger.e(e, e.message)
        }
    }
}
