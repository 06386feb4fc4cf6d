/*
 * Loads stored articles for each section slug given as a vararg item and passes every list to a
 * SelectionListener with the flag false. Each slug's articles are fetched through
 * getSectionArticles and then deleted from storage, so the read consumes them. A failure on one
 * item is logged and skipped, and the loop stops early if the task is cancelled.
 */
package app.task

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import app.account.db.ArticleQueries
import app.listeners.SelectionListener
import com.evtatro.newsbreak.R
import app.model.ArticleRecord
import java.lang.ref.WeakReference

class SectionArticlesTask(
    context: Context,
    listener: SelectionListener,
    includeHidden: Boolean? = false
) : AsyncTask<Any, Any, Any?>() {

    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val listenerRef: WeakReference<SelectionListener> = WeakReference(listener)
    private val includeHidden: Boolean? = includeHidden

    override fun doInBackground(vararg items: Any?): Any {
        val result = HashMap<Any, List<ArticleRecord>>()
        val context = contextRef.get()
        if (context != null) {
            if (items.isNotEmpty()) {
                for (item in items) {
                    // Checked before each item. Slugs loaded before the cancel stay in the map,
                    // but AsyncTask routes a cancelled task to onCancelled, so they are not
                    // delivered.
                    if (isCancelled) {
                        break
                    }
                    // Catches both a non-String item and any exception from the queries. For
                    // example, items ("sport", null) yield only a "sport" entry.
                    try {
                        val slug = item as String
                        result[item] = loadData(context, slug)
                    } catch (e: Exception) {
                        Log.w(context.getString(R.string.app_name), "Can't get articles for section $item")
                    }
                }
            }
        }
        return result
    }

    override fun onPostExecute(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        val result = result as HashMap<String, List<ArticleRecord>?>
        val listener = listenerRef.get()
        if (listener != null) {
            for (slug in result.keys) {
                listener.onSelected(slug, false, result[slug])
            }
        }
    }

    /**
     * The read happens before the delete so the returned list still holds the articles that
     * deleteArticles removes.
     */
    private fun loadData(context: Context, slug: String): List<ArticleRecord> {
        val articles = ArticleQueries.Companion!!.getSectionArticles(context, slug, includeHidden, null)
        ArticleQueries.Companion!!.deleteArticles(context, slug)
        return articles
    }
}
