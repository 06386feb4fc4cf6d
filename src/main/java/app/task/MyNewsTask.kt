/*
 * Runs BookmarkedQuery, which fills a list that is passed in, while holding the
 * ArticleQueries.Companion lock. The list is delivered under a single key, the section_my_news
 * string. onPostExecute calls onSelected with the flag false for each key.
 */
package app.task

import android.content.Context
import android.os.AsyncTask
import app.account.db.ArticleQueries
import app.account.db.BookmarkedQuery
import app.database.NewsDatabase
import app.listeners.SelectionListener
import com.evtatro.newsbreak.R
import app.model.ArticleRecord
import java.lang.ref.WeakReference

class MyNewsTask(context: Context, listener: SelectionListener) : AsyncTask<Any, Any, Any?>() {

    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val listenerRef: WeakReference<SelectionListener> = WeakReference(listener)

    override fun doInBackground(vararg items: Any): Any? {
        val result = HashMap<String, ArrayList<ArticleRecord>>()
        val context = contextRef.get()
        if (context != null) {
            val bookmarks = ArrayList<ArticleRecord>()
            synchronized(ArticleQueries.Companion) {
                NewsDatabase.Companion!!.getInstance(context, false).use(BookmarkedQuery(bookmarks))
            }
            // After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so the cast
            // below never sees this null.
            if (isCancelled) {
                return null
            }
            // An empty query still produces one entry holding an empty list. Only a cleared
            // context gives an empty map and no callback.
            result[context.getString(R.string.section_my_news)] = bookmarks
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
}
