@file:JvmName("ArticleUtilsKt")

package app.news.util

import android.content.Context
import android.util.Log
import app.model.ArticleRecord
import com.evtatro.newsbreak.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Merges/reconciles an article list with a new article list
 *
 * Updates matching entries of the original article list in place and returns a new list
 * holding the original articles followed by the new ones
 *
 * @param articles
 * @param newArticles
 * @return list of articles
 */
fun mergeArticles(articles: List<ArticleRecord>, newArticles: List<ArticleRecord>): List<ArticleRecord> {

    // An empty incoming list returns the same list instance, not a copy.
    if (newArticles.isEmpty()) {
        return articles
    }

    val newSet = ArrayList<ArticleRecord>()

    // if the article list provided is empty, take the new articles and drop duplicates, keeping the latest version;
    // otherwise update the articles that already exist and collect the rest.
    if (articles.isEmpty()) {
        newSet.addAll(newArticles)
        // remove any duplicates, from the first item to the last
        var i = 0
        var j = newSet.size
        while (i < j) {
            val article1 = newSet[i]
            // The earliest entry with the same id; this can be article1 itself, in which case
            // nothing is removed.
            val article2 = newSet.firstOrNull { it.articleId == article1.articleId }
            if (article2 != null) {
                // The entry with the later timestamp survives whichever position it holds.
                if (article1.lastUpdated > article2.lastUpdated) {
                    newSet.remove(article2)
                } else if (article1.lastUpdated < article2.lastUpdated || article1 != article2) {
                    // On equal timestamps a different record with the same id is dropped, so the
                    // earlier entry wins.
                    newSet.remove(article1)
                }
                if (article1 != article2) {
                    // restart the loop as we've removed one or more dupes from the list
                    i = 0
                    // Removal shifts indices, so the bound is recomputed from the shrunken list
                    // before rescanning.
                    j = newSet.size
                    continue
                }
            }
            // Advance only when no entry was removed on this pass.
            i++
        }
    } else {
        // iterate from the first item to the last
        var i = 0
        val j = newArticles.size
        while (i < j) {
            var item = newArticles[i]
            // Matching is by articleId only, not by list position.
            val matchingItem = articles.find { it.articleId == item.articleId }
            if (matchingItem != null) {
                // the item already exists; an older incoming item leaves the existing content as it is
                if (item.lastUpdated < matchingItem.lastUpdated) {
                    item = matchingItem
                }
                // copy the section and content onto the existing entry
                val listItem = articles[articles.indexOf(matchingItem)]
                listItem.section = item.section
                listItem.jsonContent = item.jsonContent
                // skip the adding
                i++
                continue
            }
            // not found, add to the end of the new set
            newSet.add(item)
            i++
        }
    }

    // return the updated list
    val updatedList = ArrayList<ArticleRecord>(articles.size + newSet.size)
    // Originals keep their order and unmatched new items follow in input order, e.g. [A,B] merged
    // with [B',C] gives [A,B(updated),C].
    updatedList.addAll(articles)
    updatedList.addAll(newSet)
    return updatedList
}

/**
 * Parses a json representation of an article
 *
 * @param section String
 * @param jsonArticleItem JSONObject
 * @param context Context
 * @param defaultLastUpdateTimestamp Long?
 * @return ArticleRecord
 */
fun parseArticle(section: String, jsonArticleItem: JSONObject, context: Context, defaultLastUpdateTimestamp: Long?): ArticleRecord? {

    // A missing or JSON-null article_id yields an empty id, which drops the item.
    val itemId = if (jsonArticleItem.isNull("article_id")) "" else jsonArticleItem.getString("article_id")

    if (itemId.isNotEmpty()) {
        // parse Long representation
        val articleId = itemId.toLong()

        // create a JSON string for the item as it will be used to save the object
        val jsonData = jsonArticleItem.toString()

        val newArticle = ArticleRecord(articleId, itemId, section, 0, 0, 0L, jsonData)

        try {
            // figure out the content update timestamp
            var lastUpdateTime = ""
            // update_time takes precedence over publish_time when both are present.
            if (newArticle.hasKey("update_time")) {
                lastUpdateTime = newArticle.getJsonValue("update_time") as String
            } else if (newArticle.hasKey("publish_time")) {
                lastUpdateTime = newArticle.getJsonValue("publish_time") as String
            }
            // parse and convert the date to milliseconds
            // default to now if date parsing fails.
            val timestamp = if (lastUpdateTime.isEmpty()) {
                // With no date field the caller's default is used; if that is null, lastUpdated
                // keeps its constructor value.
                defaultLastUpdateTimestamp
            } else {
                val calendar = Calendar.getInstance()
                // Current time is the fallback when the date string does not match the format.
                val defaultTimestamp = calendar.timeInMillis
                // Locale.US keeps parsing independent of the device locale.
                val sdf = SimpleDateFormat(context.getString(R.string.date_time_format), Locale.US)
                var contentDate: Date? = null
                try {
                    contentDate = sdf.parse(lastUpdateTime)
                } catch (e: ParseException) {
                    // suppress exception
                }

                contentDate?.time ?: defaultTimestamp
            }
            if (timestamp != null) {
                newArticle.lastUpdated = timestamp
            }
        } catch (e: JSONException) {
            Log.w("NewsBreak", "Can't parse last update time")
        }

        return newArticle

    }

    // skip invalid article data
    return null
}

/**
 * Parses article list
 *
 * @param context Context
 * @param section String
 * @param jsonList Array of Articles
 * @return List of ArticleRecords
 */
fun parseArticles(context: Context, section: String, jsonList: JSONArray?): List<ArticleRecord> {
    val list = ArrayList<ArticleRecord>()
    if (jsonList != null) {
        // One timestamp per batch, so every undated article in the list gets the same value.
        val defaultDate = Calendar.getInstance().timeInMillis
        for (i in 0 until jsonList.length()) {
            val jsonArticleItem = jsonList.getJSONObject(i)
            val newArticle = parseArticle(section, jsonArticleItem, context, defaultDate)

            if (newArticle != null) {
                list.add(newArticle)
            }
        }
    }
    return list
}

/**
 * Parses a JSON search article results list and returns a list of article objects
 *
 * @param context Context
 * @param jsonArticleResults JSONArray
 * @return List
 */
fun parseSearchArticles(context: Context, jsonArticleResults: JSONArray): List<ArticleRecord> {
    val articles = ArrayList<ArticleRecord>()
    // Shared by all results so undated search hits compare as equal.
    val now = Calendar.getInstance().timeInMillis
    for (i in 0 until jsonArticleResults.length()) {
        val jsonArticle = jsonArticleResults.getJSONObject(i)
        // A result without a "fields" object is logged and skipped; the remaining results are
        // still parsed.
        try {
            val jsonArticleData = jsonArticle.getJSONObject("fields")
            // Search results are filed under the fixed section "search".
            val newArticle = parseArticle("search", jsonArticleData, context, now)

            if (newArticle != null) {
                articles.add(newArticle)
            }
        } catch (e: Exception) {
            Log.w(context.getString(R.string.app_name), "Can't parse search article fields")
        }

    }
    return articles
}
