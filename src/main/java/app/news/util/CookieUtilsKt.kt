@file:JvmName("CookieUtilsKt")

package app.news.util

import android.content.Context
import android.preference.PreferenceManager
import app.api.ApiVersion
import app.cookie.CookieEntry
import app.cookie.PersistentCookieStore
import com.google.gson.Gson
import com.evtatro.newsbreak.R
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.HttpCookie
import java.net.URI
import java.util.Date

/**
 * Process-wide instance, created on first use.
 */
@JvmField
var cookieManager: CookieManager? = null

/**
 * Gets [CookieManager]
 *
 * @param context Context
 * @return CookieManager
 */
fun getCookieManager(context: Context?): CookieManager? {
    // Later calls return the existing manager whatever context they pass.
    if (cookieManager == null) {
        setupCookieManager(context)
    }
    return cookieManager
}

/**
 * Searches for the remember_web_ cookie and persists it to Shared Prefs
 *
 * @param context
 */
fun saveRememberWebCookie(context: Context) {
    // Fixed to V2, so the V2 base URL is always used.
    val api = ApiVersion.V2
    var baseUri: String? = null
    when (api) {
        ApiVersion.V2 -> baseUri = context.getString(R.string.NEWS_BREAK_API2)
        ApiVersion.V1 -> baseUri = context.getString(R.string.NEWS_BREAK_API)
        else -> baseUri = null
    }

    val uri = findCookieUri(context, baseUri)
    if (uri != null) {
        val cookie = findCookie(context, uri, "remember_web_")
        if (cookie != null) {
            val entry = CookieEntry(cookie, Date())
            // serialize to JSON so we can retain creation date
            val jsonString = Gson().toJson(entry)
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // apply() writes asynchronously; the value is readable from the in-memory prefs at
            // once.
            prefs.edit().putString("remember_web", jsonString).apply()
        }
    }
}

/**
 * Configures the [CookieManager]
 *
 * @param context Context
 */
fun setupCookieManager(context: Context?) {
    cookieManager = CookieManager(PersistentCookieStore(context!!), CookiePolicy.ACCEPT_ALL)
    // Installed as the default handler so HttpURLConnection requests share this cookie store.
    CookieHandler.setDefault(cookieManager)
}

/**
 * Adds cookies
 *
 * @param context Context?
 * @param uri URI?
 * @param cookie HttpCookie?
 */
fun addCookie(context: Context?, uri: URI?, cookie: HttpCookie?) {
    if (uri != null && cookie != null) {
        val cookieManager = getCookieManager(context)
        if (cookieManager != null) {
            cookieManager.cookieStore?.add(uri, cookie)
        }
    }
}

/**
 * Removes all cookies
 *
 * @param context Context?
 */
fun clearCookies(context: Context?) {
    if (context != null) {
        getCookieManager(context)?.cookieStore?.removeAll()
    }
}

/**
 * Finds [URI] for [HttpCookie]
 *
 * @param context Context
 * @param baseUri String
 * @return URI?
 */
fun findCookieUri(context: Context, baseUri: String?): URI? {

    var buri = baseUri
    var uri: URI? = null
    var domain: String? = null
    if (buri != null) {
        // drop the scheme and keep the host part
        buri = buri.substring(6)
        buri = buri.trim('/')
        domain = buri.split("/").first()
    }
    try {
        // first throws NoSuchElementException when no stored URI host contains the domain; that
        // case returns null.
        uri = getCookieManager(context)?.cookieStore?.urIs?.first { it.host.contains(domain as CharSequence, ignoreCase = true) }
    } catch (e: NoSuchElementException) {
        // cookie not found
    }

    return uri
}

/**
 * Finds cookie by name provided
 *
 * @param context Context
 * @param uri URI
 * @param cookieName String
 * @return HttpCookie
 */
fun findCookie(context: Context, uri: URI, cookieName: String): HttpCookie? {
    // Names are matched by prefix and the first match is returned, or null when none matches.
    return getCookieManager(context)?.cookieStore?.get(uri)?.firstOrNull { it.name.startsWith(cookieName) }
}
