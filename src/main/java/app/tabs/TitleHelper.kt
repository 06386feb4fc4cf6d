/*
 * Turns article and section data into display titles. getTitle takes the short or full title from
 * an article's JSON, falls back to the other when the first is empty or missing, and then strips
 * the HTML. getSectionTitle maps four fixed section keys to constant labels and looks up any other
 * section's title in FeedStore, upper-cased.
 */
package app.tabs

import android.content.Context
import android.os.Build
import android.text.Html
import app.account.db.FeedStore
import app.model.Article
import org.json.JSONException

class TitleHelper {
    companion object TitleHelperCompanion {
        fun getTitle(item: Article?, useShortTitle: Boolean = true): String {
            // Stays empty for a null article, so the result is then an empty string.
            var title = ""
            if (item != null) {
                if (useShortTitle) {
                    title = try {
                        item.getJsonValue("short_title") as String
                    } catch (e: JSONException) {
                        ""
                    }
                    // A JSONException on the fallback key is not caught here and reaches the
                    // caller.
                    if (title.isEmpty()) {
                        title = item.getJsonValue("title") as String
                    }
                } else {
                    title = try {
                        item.getJsonValue("title") as String
                    } catch (e: JSONException) {
                        ""
                    }
                    if (title.isEmpty()) {
                        title = item.getJsonValue("short_title") as String
                    }
                }
            }

            // The flag overload needs API 24. Both paths strip tags and decode entities, e.g. "A
            // &amp; B" becomes "A & B".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY).toString()
            }
            return Html.fromHtml(title).toString()
        }

        fun getSectionTitle(section: String?, context: Context?): String {
            when (section) {
                "breakingnews" -> return "Breaking News".uppercase()
                "mynews" -> return "My News".uppercase()
                "newsbreak" -> return "News Break".uppercase()
                "search" -> return "ExampleNews"
            }

            // Without a context no lookup is made and an empty string is returned.
            var title = ""
            if (context != null) {
                // A null section is looked up as an empty key, and a section that is not found
                // gives an empty title.
                val item = FeedStore.Companion.`getSection$default`(FeedStore.Companion, context, section ?: "", false, 4)
                title = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(item?.title ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
                } else {
                    Html.fromHtml(item?.title ?: "").toString()
                }.uppercase()
            }

            return title.uppercase()
        }

    }
}
