/*
 * Builds the list of feeds offered to the user and turns an API JSON payload into topic and author
 * SectionItems. FeedListTask assembles, off the main thread, three fixed local feeds followed by
 * stored topic feeds and then stored author feeds, and hands the combined list to an
 * ItemsListener. The companion functions parse the "sections" and "authors" arrays of a payload
 * against each available API version in turn. Topics are flattened depth-first, and each one
 * records its nesting depth.
 */
package app.task

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import app.account.db.FeedStore
import app.api.ApiVersion
import app.api.NewsBreakApi
import app.listeners.ItemsListener
import com.evtatro.newsbreak.R
import app.model.FeedItem
import app.model.SectionItem
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SectionsLoader {

    /**
     * The output order is fixed: My News, Breaking, Latest, then topics, then authors. If the
     * context has been cleared, makeSections adds nothing, but the two getFeeds calls still
     * receive the null context.
     */
    class FeedListTask(
        context: Context,
        listener: ItemsListener,
        filterTopics: Boolean
    ) : AsyncTask<Any, Any, Any?>() {

        private val contextRef: WeakReference<Context> = WeakReference(context)
        private val listenerRef: WeakReference<ItemsListener> = WeakReference(listener)
        /**
         * When true, only the topic feeds pass through removeNested. Author feeds are always added
         * as returned.
         */
        private val filterTopics: Boolean = filterTopics

        override fun doInBackground(vararg items: Any): Any? {
            val boxes = ArrayList<FeedItem>()
            makeSections(contextRef).let{
                boxes.addAll(it)
            }
            // A null result from getFeeds adds nothing.
            (FeedStore.Companion.`getFeeds$default`(FeedStore.Companion, contextRef.get(), "topic", true, false, 8) as List<SectionItem>?)?.let {
                boxes.addAll(if (filterTopics) FeedStore.Companion!!.removeNested(it) else it)
            }
            (FeedStore.Companion.`getFeeds$default`(FeedStore.Companion, contextRef.get(), "author", true, false, 8) as List<SectionItem>?)?.let {
                boxes.addAll(it)
            }
            return boxes
        }

        /**
         * Each of the three entries gets id -1, type "local" and status "active". My News has no
         * URL. The two server sections build their URL by concatenation: the API namespace, then
         * the section path, then the section slug.
         */
        private fun makeSections(context: WeakReference<Context>): ArrayList<FeedItem> {
            val sections = ArrayList<FeedItem>()
            context.get()?.let {
                val namespace = it.getString(R.string.NEWS_BREAK_API)
                val myNews = FeedItem(
                    -1,
                    "local",
                    "active",
                    it.getString(R.string.feed_my_news_title),
                    "mynews",
                    null, 0, 0, 0xE0
                )
                val breaking = FeedItem(
                    -1,
                    "local",
                    "active",
                    it.getString(R.string.feed_breaking_news_title),
                    it.getString(R.string.section_breaking_news),
                    namespace + it.getString(R.string.news_break_section_url) + it.getString(R.string.section_breaking_news),
                    0, 0, 0xC0
                )
                val latest = FeedItem(
                    -1,
                    "local",
                    "active",
                    it.getString(R.string.feed_news_break_title),
                    it.getString(R.string.section_news_break),
                    namespace + it.getString(R.string.news_break_section_url) + it.getString(R.string.section_news_break),
                    0, 0, 0xC0
                )
                // These are added first, so the local feeds always head the list ahead of any
                // stored feeds.
                sections.add(myNews)
                sections.add(breaking)
                sections.add(latest)
            }
            return sections
        }

        override fun onPostExecute(result: Any?) {
            val listener = listenerRef.get()
            @Suppress("UNCHECKED_CAST")
            if (listener != null) listener.onItemsLoaded(result as List<FeedItem>)
        }
    }

    companion object {

        /**
         * The result is either empty or holds exactly the keys "topics" and "authors". A version
         * counts only when both parsed lists are non-empty. A payload that has topics but no
         * authors therefore comes back as an empty map after every version has been tried.
         */
        fun buildSectionMap(context: Context, content: JSONObject): Map<String, List<SectionItem>> {
            val sections = HashMap<String, List<SectionItem>>()
            // The first API version that yields both topics and authors wins
            for (currentVersion in NewsBreakApi.apiEnvironment.availableVersions) {
                // This is always true here, because the loop breaks as soon as the map is filled.
                if (sections.isEmpty()) {
                    val topics = parseTopics(context, content.optJSONArray("sections"), currentVersion, 0)
                    val authors = parseAuthors(context, content.optJSONArray("authors"), currentVersion)
                    if (topics.isNotEmpty() && authors.isNotEmpty()) {
                        sections["topics"] = topics
                        sections["authors"] = authors
                        break
                    }
                }
            }
            return sections
        }

        /**
         * Flattens the tree depth-first: each topic is followed directly by all of its
         * descendants, and counter is the depth, starting at 0 and rising by 1 per subsections
         * level. For example, A with subsection B, where B has subsection C, yields A(0), B(1),
         * C(2). A's own subtopic list is [B, C], because B's list is already flattened.
         */
        fun parseTopics(context: Context, content: JSONArray?, currentVersion: ApiVersion, counter: Int): List<SectionItem> {
            if (content == null) {
                return listOf()
            }
            val topics = ArrayList<SectionItem>()
            val errorTag = context.getString(R.string.app_name)
            // A JSONException, such as a missing endpoint, type, status or title, stops the
            // remaining entries at that level and keeps the topics already added. Nested calls
            // catch their own errors, so a bad subsection truncates only its parent's subtopics.
            try {
                for (a in 0 until content.length()) {
                    val current = content.getJSONObject(a)
                    val endpoint = current.getString("endpoint")
                    val slug = SectionItem.extractSlug(context, endpoint, currentVersion)
                    val subContent = current.optJSONArray("subsections")
                    // Subsections are parsed before the slug check, yet a topic whose slug is null
                    // is dropped together with its whole subtree.
                    val subtopics = if (subContent != null) parseTopics(context, subContent, currentVersion, counter + 1) else listOf()
                    if (slug != null) {
                        val topic = SectionItem(
                            -1,
                            current.getString("type"),
                            current.getString("status"),
                            current.getString("title"),
                            slug,
                            endpoint,
                            0,
                            counter,
                            subtopics
                        )
                        topics.add(topic)
                        if (subtopics.isNotEmpty()) {
                            for (st in subtopics) {
                                topics.add(st)
                            }
                        }
                    }
                }
            } catch (ex: JSONException) {
                Log.w(errorTag, "Can't parse custom topics")
            }
            return topics
        }

        /**
         * Produces a flat list: status is always "active", depth is 0 and entries without a slug
         * are skipped. As in parseTopics, a JSONException stops at the failing entry and keeps the
         * authors parsed before it.
         */
        fun parseAuthors(context: Context, content: JSONArray?, currentVersion: ApiVersion): List<SectionItem> {
            if (content == null) {
                return listOf()
            }
            val authors = ArrayList<SectionItem>()
            val errorTag = context.getString(R.string.app_name)
            try {
                for (a in 0 until content.length()) {
                    val current = content.getJSONObject(a)
                    val endpoint = current.getString("endpoint")
                    val slug = SectionItem.extractSlug(context, endpoint, currentVersion)
                    if (slug != null) {
                        val author = SectionItem(
                            -1,
                            current.getString("type"),
                            "active",
                            current.getString("title"),
                            slug,
                            endpoint,
                            0, 0, 0x80
                        )
                        authors.add(author)
                    }
                }
            } catch (ex: JSONException) {
                Log.w(errorTag, "Can't parse authors")
            }
            return authors
        }
    }
}
