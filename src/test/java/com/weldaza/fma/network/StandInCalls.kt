package com.weldaza.fma.network

import standin.Backend
import standin.Studio
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

/** Starts the stand-in backend for a test and makes plain HTTP calls to it, as the app's requests do. */
object StandInCalls {

    /** Starts a fresh studio on the port foylife.backend names (a free one the first time). */
    fun start(): Studio {
        // Reuses the port of an earlier start so URLs already built from the property stay valid;
        // only the first start picks a free port.
        val port = System.getProperty("foylife.backend")?.let { URL(it).port } ?: Backend.freePort()
        System.setProperty("foylife.backend", "http://localhost:$port/")
        return Backend.start(port)
    }

    /** A member's access token from the OAuth endpoint. */
    fun token(email: String, password: String): String {
        // Client credentials go as HTTP Basic: base64 of "id:secret".
        val basic = Base64.getEncoder().encodeToString("${Studio.CLIENT_ID}:${Studio.CLIENT_SECRET}".toByteArray())
        val (status, body) = call("POST", "auth/issue/oauth2/token",
            """{"username":"$email","password":"$password","grant_type":"password","scope":"urn:mboframeworkapi"}""",
            mapOf("Authorization" to "Basic $basic", "Content-Type" to "application/json"))
        check(status == 200) { body }
        // The !! fails the test when the body has no access_token.
        return Regex("\"access_token\":\"([^\"]+)\"").find(body)!!.groupValues[1]
    }

    fun call(method: String, path: String, body: String? = null, headers: Map<String, String> = emptyMap()): Pair<Int, String> {
        val connection = URL(Backend.url() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val status = connection.responseCode
        // For status 400 and above the body is read from errorStream; it can be null, which gives
        // "".
        val stream = if (status < 400) connection.inputStream else connection.errorStream
        return status to (stream?.bufferedReader()?.readText() ?: "")
    }
}
