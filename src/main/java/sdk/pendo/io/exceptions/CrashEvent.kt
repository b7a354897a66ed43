/*
 * Installs a process-wide uncaught-exception handler when constructed; it logs each uncaught
 * throwable as a possible crash, then passes it on to the handler that was the default before, so
 * the usual crash handling still runs. Companion functions read and write a crash report file.
 */
package sdk.pendo.io.exceptions

import android.content.Context
import sdk.pendo.io.utilities.FileUtils
import sdk.pendo.io.utilities.Logger

class CrashEvent {
    /**
     * Property initializers run before init, so this captures the earlier handler before it is
     * replaced.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

    private val crashHandler: Thread.UncaughtExceptionHandler =
        Thread.UncaughtExceptionHandler { t, e ->
            val crashMessage = "PossibleCrash " + e.message
            Logger.error(e, "PossibleCrash", null)
            defaultHandler.uncaughtException(t, e)
        }

    companion object {
        /**
         *  Implements crash report functionality

        */
        @JvmStatic
        fun getCrashReport(context: Context): String? = FileUtils.readFile(context, "CrashLog.txt")

        @JvmStatic
        fun saveCrashReport(context: Context, data:String) { FileUtils.writeFile(context, data, "CrashLog.txt") }



    }
    init{

        // Each new instance installs itself again and chains to the previous one, so two instances
        // log a crash twice.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

}
