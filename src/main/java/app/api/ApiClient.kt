/*
 * Sends GET or POST requests to each base URL in apiEnvironment.apiOrder in turn and returns the
 * first acceptable JSON body as a raw string. sendRequest builds the URL for each ApiVersion and
 * calls getRequest or postRequest with form-encoded parameters. It screens each body with
 * isJsonResponse and responseType, then reads loginState in object replies to decide whether to
 * stop, try the next environment or throw. The parse helpers turn the returned string into JSON,
 * falling back to an empty value when the shape does not match.
 */
package app.api

import android.content.Context
import app.errors.AppException
import app.errors.NetworkException
import app.errors.StorageException
import com.evtatro.newsbreak.R
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends API requests to each environment in turn until one of them answers
 */
object ApiClient {

    /**
     * Sends HTTP request to backend service (performs retries on multiple environments).
     *
     * @returns JSON response String to parse
     */
    @JvmStatic
    @Throws(StorageException::class, NetworkException::class, AppException::class)
    fun sendRequest(
            context: Context,
            method: String?,
            reqPath: String,
            params: HashMap<String, String>
    ): String? {
        // stays true until an environment returns a JSON response
        var failedLocalStorage = true
        // Replaced by the message of the latest IOException, and thrown as a StorageException only
        // when no environment produced a JSON body.
        var connectivityMessage = context.getString(
                R.string.dialog_error_message_network_unavailable
        )
        var response: String? = null
        // response held before the current attempt
        var lastResponse: String? = null
        // Records environments that answered with non-JSON or with loginState logout-failed; when
        // it covers all of apiOrder, the method falls back to lastResponse.
        val attemptedApiVersions = arrayListOf<ApiVersion?>()
        val environments = NewsBreakApi.apiEnvironment.apiOrder.iterator()
        loop@ while (true) {
            // Running out of environments moves the current response into lastResponse and clears
            // response, so the checks after the loop work from lastResponse.
            if (!environments.hasNext()) {
                lastResponse = response
                response = null
                break
            }
            val version = environments.next()
            lastResponse = response
            try {
                // Only V1 and V2 give a base URL; a null or any other version is skipped without
                // being recorded as attempted.
                val url = version?.let {
                    val env = when (it) {
                        ApiVersion.V1 -> R.string.NEWS_BREAK_API
                        ApiVersion.V2 -> R.string.NEWS_BREAK_API2
                        else -> null
                    }
                    env?.let { res -> context.getString(res) }
                } ?: continue
                val isLive = !url.startsWith("http://localhost")
                response = if (method == "POST") {
                    postRequest(URL(url + reqPath), encodeParams(params), isLive)
                } else {
                    // GET puts the encoded parameters in the query string; with an empty map the
                    // URL ends in a bare question mark.
                    getRequest(URL(url + reqPath + "?" + encodeParams(params)), isLive)
                }
                // validate incoming response (if any)
                if (!isJsonResponse(response)) {
                    attemptedApiVersions.add(version)
                    // Restoring the previous body means a non-JSON reply never replaces a JSON one
                    // from an earlier environment.
                    response = lastResponse
                    continue
                }
                failedLocalStorage = false
                val type = responseType(response)
                when (type) {
                    "object" -> {
                        val jsonObject = JSONObject(response ?: "")
                        // error codes are only checked when "error" is missing or not "false"
                        if (jsonObject.run {
                            (has("error") && get("error") != "false") || !has("error")
                        }) {
                            // When hasLoginState matches any of these six states, a body whose
                            // loginState field is logout-failed counts as attempted and the next
                            // environment is tried; any other match is copied into lastResponse
                            // and ends the loop, e.g. missing-app-credentials later becomes a
                            // NetworkException carrying its loginStateMessage.
                            when {
                                jsonObject.run {
                                    NewsBreakApi.apiEnvironment.hasLoginState(
                                            this,
                                            "missing-app-credentials"
                                    )
                                } ||
                                jsonObject.run {
                                    NewsBreakApi.apiEnvironment.hasLoginState(
                                            this,
                                            "apikey-no-permission"
                                    )
                                } ||
                                jsonObject.run {
                                    NewsBreakApi.apiEnvironment.hasLoginState(
                                            this,
                                            "email-not-verified"
                                    )
                                } ||
                                jsonObject.run {
                                    NewsBreakApi.apiEnvironment.hasLoginState(
                                            this,
                                            "missing-casl"
                                    )
                                } ||
                                jsonObject.run {
                                    NewsBreakApi.apiEnvironment.hasLoginState(
                                            this,
                                            "app-account-no-permission"
                                    )
                                } ||
                                jsonObject.run { NewsBreakApi.apiEnvironment.hasLoginState(this, "logout-failed") } -> {
                                    if (jsonObject.run {
                                                has("loginState") &&
                                                get("loginState") == "logout-failed"
                                            }
                                    ) {
                                        attemptedApiVersions.add(version)
                                        continue@loop
                                    }
                                    lastResponse = response
                                }
                            }
                        }
                        // Any other object reply ends the search with this body as the result,
                        // subject to the checks after the loop.
                        break@loop
                    }

                    // handle array result
                    "array" -> {
                        break@loop
                    }

                    "unknown" -> {
                        if (!environments.hasNext()) {
                            throw AppException(context.getString(
                                    R.string.dialog_error_message_api_unavailable
                            ))
                        }
                        response = lastResponse
                    }
                }
            } catch (e: IOException) {
                // A connection or read failure keeps the previous body and moves on, and this
                // environment is not added to attemptedApiVersions.
                connectivityMessage = e.message ?: ""
                response = lastResponse
            }
        }

        // True only if no environment gave a JSON body, e.g. every request threw IOException or
        // returned HTML.
        if (failedLocalStorage) {
            throw StorageException(connectivityMessage)
        } else if (attemptedApiVersions.size == NewsBreakApi.apiEnvironment.apiOrder.size) {
            when {
                lastResponse != null && !lastResponse.isNullOrEmpty() -> {
                    response = lastResponse
                }
                else -> throw NetworkException("")
            }
        } else {
            when {
                // Reached with a non-null lastResponse after a login-state break or an earlier
                // logout-failed reply; only the three states below throw, using the body's
                // loginStateMessage, and the isJsonResponse branch runs only when lastResponse is
                // null.
                lastResponse != null -> lastResponse.run {
                    (JSONObject(this).run {
                        when {
                            has("loginState") &&
                            get("loginState") == "missing-app-credentials" -> {
                                get("loginStateMessage") as String
                            }
                            has("loginState") &&
                            get("loginState") == "app-account-no-permission" -> {
                                get("loginStateMessage") as String
                            }
                            has("loginState") && get("loginState") == "apikey-no-permission" -> {
                                get("loginStateMessage") as String
                            }
                            else -> null
                        }
                    })?.run {
                        throw NetworkException(this)
                    }
                }
                !isJsonResponse(response) -> run {
                    throw AppException(context.getString(
                            R.string.dialog_error_message_api_unavailable
                    ))
                }
            }
        }
        return response
    }

    /**
     * @returns String type of JSON response
     */
    fun responseType(response: String?): String {
        // Classifies by the first character only: "[1]" is array and "{}" is object, while " {}"
        // with a leading space, or a null, empty or blank string, is unknown.
        return when {
            response.isNullOrBlank() -> "unknown"
            response.startsWith("[") -> "array"
            response.startsWith("{") -> "object"
            else -> "unknown"
        }
    }

    @Throws(JSONException::class)
    @JvmStatic
    fun parseArray(json: String?): JSONArray {
        // Non-array input gives an empty array, but text starting with [ that is not valid JSON
        // still throws JSONException.
        return when (responseType(json)) {
            "array" -> JSONArray(json)
            else -> JSONArray()
        }
    }

    @JvmStatic
    fun parseObject(json: String?): JSONObject {
        return when {
            // Non-object input gives an empty object, but text starting with { that is malformed
            // still throws JSONException from the constructor.
            responseType(json) == "object" && json != null -> JSONObject(json)
            else -> JSONObject()
        }
    }

    fun isJsonResponse(response: String?): Boolean {
        // Checks only the first and last characters, not validity: "{"a":1}" and "[1,2]" pass,
        // while null, empty text or "{} " with a trailing space fail.
        return response?.let {
            it.isNotEmpty() && when {
                response.startsWith("{") && response.endsWith("}") -> true
                response.startsWith("[") && response.endsWith("]") -> true
                else -> false
            }
        } ?: false
    }

    @Throws(UnsupportedEncodingException::class)
    private fun encodeParams(params: HashMap<String, String>): String {
        // Form-encodes each pair in UTF-8 and joins them with &, dropping the final one, so {"q":
        // "a b"} becomes q=a+b and an empty map gives an empty string.
        var content = ""
        params.forEach {
            content += URLEncoder.encode(it.key, "UTF-8") +
                       "=" +
                       URLEncoder.encode(it.value, "UTF-8") +
                       "&"
        }
        return content.removeSuffix("&")
    }

    @Throws(IOException::class)
    private fun getRequest(url: URL, live: Boolean): String {
        val urlConnection = url.openConnection()
        val connection: HttpURLConnection =
                if (live) urlConnection as HttpsURLConnection else urlConnection as HttpURLConnection
        connection.requestMethod = "GET"

        val responseCode = connection.responseCode
        // Status codes outside 200–399 read the error stream, so error bodies come back as text
        // instead of throwing; an error without a body comes back as "".
        return if (200 > responseCode || 400 <= responseCode) {
            // The elvis return exits getRequest itself with an empty string, so no reader is
            // created.
            BufferedReader(InputStreamReader(connection.errorStream ?: return ""))
        } else {
            BufferedReader(InputStreamReader(connection.inputStream))
        }.use {
            val buffer = StringBuffer()
            // readLine drops line terminators, so a multi-line body is joined without separators:
            // "a\nb" comes back as "ab".
            var line = it.readLine()
            while (line != null) {
                buffer.append(line)
                line = it.readLine()
            }
            it.close()
            buffer.toString()
        }
    }

    @Throws(IOException::class)
    private fun postRequest(url: URL, content: String, live: Boolean): String {
        val urlConnection = url.openConnection()
        val connection: HttpURLConnection =
                if (live) urlConnection as HttpsURLConnection else urlConnection as HttpURLConnection
        connection.requestMethod = "POST"
        // doOutput must be true before outputStream is requested, otherwise getOutputStream throws
        // ProtocolException.
        connection.doOutput = true

        val out = OutputStreamWriter(connection.outputStream)

        out.write(content)
        out.close()

        val responseCode = connection.responseCode
        // Status handling and line joining match getRequest: error statuses read errorStream, and
        // a missing error body yields an empty string.
        return if (200 > responseCode || 400 <= responseCode) {
            BufferedReader(InputStreamReader(connection.errorStream ?: return ""))
        } else {
            BufferedReader(InputStreamReader(connection.inputStream))
        }.use {
            val buffer = StringBuffer()
            var line = it.readLine()
            while (line != null) {
                buffer.append(line)
                line = it.readLine()
            }
            it.close()
            buffer.toString()
        }
    }
}
