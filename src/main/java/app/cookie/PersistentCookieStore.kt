/*
 * Implements java.net.CookieStore with an in-memory map from normalized URI to cookie entries,
 * mirrored into the private SharedPreferences file cookieStore. Each entry is saved as Gson JSON
 * under the key uri|name and reloaded into the map when the store is built. add normalizes the URI
 * and replaces an equivalent entry, while reads go through cookiesForUri, which also deletes
 * expired entries. Public methods lock on the store itself, and the private helpers run under that
 * lock.
 */
package app.cookie

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI
import java.net.URISyntaxException
import java.util.Date
import java.util.regex.Pattern

class PersistentCookieStore(context: Context) : CookieStore {

    private val logTag = PersistentCookieStore::class.java.simpleName

    private val prefsName = "cookieStore"
    private val separator = "|"
    /**
     * The pipe is escaped because a bare | means alternation in a regex.
     */
    private val separatorRegex = "\\$separator"

    private val cookies = LinkedHashMap<URI, MutableSet<CookieEntry>>()

    val prefs: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    init {
        // load all cookies from sharedPreferences
        prefs.all.entries.map {
            val strings = Pattern
                    .compile(separatorRegex)
                    .matcher(it.key as CharSequence)
                    .run {
                        if (find()) {
                            ArrayList<String>(2).also { list ->
                                var start = 0
                                do {
                                    list.add(it.key.subSequence(start, start()).toString())
                                    start = end()
                                } while (list.size != 1 && find())
                                list.add(it.key.subSequence(start, it.key.length).toString())
                            }
                        } else listOf(it.key.toString())
                    }

            val uri = URI(strings[0])
            // Each stored value is cast to String as written by saveCookie, so any other value
            // type fails the cast.
            val entry = Gson().fromJson(it.value as String, CookieEntry::class.java)

            if (cookies[uri] == null) cookies[uri] = mutableSetOf()
            cookies[uri]?.add(entry)
        }
    }

    override fun add(uri: URI, cookie: HttpCookie) {
        synchronized(this) {
            val normalizedUri = normalizeUri(cookie, uri)
            if (cookies[normalizedUri] == null) cookies[normalizedUri] = HashSet<CookieEntry>()
            val entry = CookieEntry(cookie, Date())
            // Equivalence means the same domain, path and name, so a new cookie replaces the
            // stored one rather than sitting beside it.
            val old = findEquivalent(cookies[normalizedUri], entry)
            // XSRF-TOKEN cookies are never stored; a cookie with max-age 0 only deletes the old one
            if (entry.cookie.name != "XSRF-TOKEN") {
                if (old != null) {
                    remove(normalizedUri, old.cookie)
                }
                if (entry.cookie.maxAge != 0L) {
                    cookies[normalizedUri]?.add(entry)
                    saveCookie(normalizedUri, entry)
                }
            }
        }
    }

    @Synchronized private fun findEquivalent(
            set: MutableSet<CookieEntry>?,
            entry: CookieEntry
    ): CookieEntry? {
        set?.forEach {
            if (it.cookie.domain == entry.cookie.domain &&
                it.cookie.path == entry.cookie.path &&
                it.cookie.name == entry.cookie.name
            ) return it
        }
        return null
    }

    private fun cookiesForUri(uri: URI): List<HttpCookie> {
        val matchingDomains = cookies.keys.filter {
            var matches = false
            // A stored URI matches when its host domain-matches the request host and its path
            // equals the request path or is a prefix ending at a slash boundary: stored /api
            // matches /api and /api/v1 but not /apix.
            if (HttpCookie.domainMatches(it.host, uri.host)) {
                // check path
                val cookiePath = it.path
                val url = uri.path
                when {
                    url == cookiePath -> {
                        matches = true
                    }
                    url.startsWith(cookiePath) &&
                    cookiePath.endsWith('/') -> {
                        matches = true
                    }
                    url.startsWith(cookiePath) &&
                    url.substring(cookiePath.length)[0] == '/' -> {
                        matches = true
                    }
                }
            }
            matches
        }
        return matchingDomains.mapNotNull {
            val matchingCookies = cookies[it] ?: setOf()
            // remove expired cookies
            val expiredCookies = matchingCookies.filter { e ->
                if (e.cookie.maxAge > 0) Date().time > e.date.time + e.cookie.maxAge * 1000
                else false
            }
            // maxAge counts seconds from the entry's saved date, so maxAge 3600 expires 3,600,000
            // ms after saving; cookies with maxAge -1 are never pruned here, and each removal also
            // deletes the preference key.
            expiredCookies.forEach { e -> remove(it, e.cookie) }
            cookies[it]?.map { e -> e.cookie }
        }.toList().flatten().toList()
    }

    private fun saveCookie(uri: URI, entry: CookieEntry) {
        val ed = prefs.edit()
        // The key is the normalized URI, then |, then the cookie name, which remove rebuilds to
        // delete the same entry.
        ed.putString(uri.toString() + separator + entry.cookie.name, Gson().toJson(entry))
        ed.apply()
    }

    override fun remove(uri: URI, cookie: HttpCookie): Boolean {
        synchronized(this) {
            val elements = cookies[uri]

            // HttpCookie equality compares name and domain ignoring case, plus path, so the given
            // cookie need not be the stored instance.
            val removedCookie = elements?.firstOrNull { it.cookie == cookie }

            val removed = removedCookie != null && elements?.remove(removedCookie)!!
            if (removed) {
                // also remove from shared preferences
                val ed = prefs.edit()
                ed.remove(uri.toString() + separator + cookie.name)
                ed.apply()
            }
            return removed
        }
    }

    private fun normalizeUri(cookie: HttpCookie, uri: URI): URI {
        var normalizedUri = uri
        if (cookie.domain != null) {
            var domain = cookie.domain
            if (domain[0] == '.') {
                domain = domain.substring(1)
            }
            try {
                normalizedUri = URI(uri.scheme ?: "http", domain, (cookie.path ?: "/"), null)
            } catch (e: URISyntaxException) {
                // On a malformed domain the request URI is kept unchanged.
                Log.w(logTag, e)
            }
        }
        return normalizedUri
    }

    @Synchronized override fun get(uri: URI?): List<HttpCookie> {
        return cookiesForUri(uri!!).toList()
    }

    @Synchronized override fun getCookies(): List<HttpCookie> {
        return arrayListOf<HttpCookie>().let {
            cookies.keys.forEach { uri ->
                it.addAll(cookiesForUri(uri))
            }
            it.toList()
        }
    }

    @Synchronized override fun getURIs(): List<URI> {
        return cookies.keys.toList()
    }

    @Synchronized override fun removeAll(): Boolean {
        cookies.clear()
        prefs.edit().clear().apply()
        return true
    }
}
