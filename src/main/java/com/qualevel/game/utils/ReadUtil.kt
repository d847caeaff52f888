/*
 * Fetches a URL's body over HTTP GET with repeated attempts, logging each failed attempt
 * verbosely.
 */
package com.qualevel.game.utils

import java.net.HttpURLConnection
import java.net.URL

object ReadUtil {
    /**
     * HTTP GET of url, tried up to times; the body of the first 200 answer, or null.
     */
    fun getWithTry(url: String, times: Int): String? {
        // A times of zero or less makes no attempt and returns null.
        for (i in 0 until times) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                try {
                    // A non-200 answer is not logged; the loop moves to the next attempt with no
                    // pause.
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        return connection.inputStream.bufferedReader().use { it.readText() }
                    }
                } finally {
                    // Runs even on the early return, after the body has been read.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                LoggerUtil.logVerbose("ReadUtil", "try ${i + 1} of $url failed: $e")
            }
        }
        return null
    }
}
