/*
 * Returns fixed configuration values from companion functions, so callers need no instance and
 * each call returns the same constant.
 */
package app.config.data

class ConfigurationServiceProvider {
    companion object {
        fun getApiKey(): String = "YOUR_API_KEY"

        fun getFaqUrl(): String = "https://faq.example/faq/brandedapp/Android/"

        fun getAppId(): String = "YOUR_APP_ID"

        fun getScoreThreshold(): Float = 0.98f

        fun getDefaultText(): String = ""

        fun getOwnerId(): String = "5730"
    }
}
