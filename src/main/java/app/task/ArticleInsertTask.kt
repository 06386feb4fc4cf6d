/*
 * Runs an insert for one slug on a background thread and reports the outcome on the main thread.
 * doInBackground returns a map with at most one entry, from slug to success flag, and
 * onPostExecute passes each entry to onResult. The write holds the ArticleQueries.Companion
 * monitor, which the other article tasks here also lock, so their database work cannot interleave.
 */
package app.task

import android.content.Context
import android.os.AsyncTask
import app.account.db.ArticleQueries
import app.account.db.InsertArticlesTransaction
import app.database.NewsDatabase
import app.listeners.ResultListener
import app.model.ArticleRecord
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Inserts articles for one slug. Expects items as [slug: String, List<ArticleRecord>].
 */
class ArticleInsertTask(context: Context, articleListener: ResultListener) : AsyncTask<Any, Any, Any?>() {

    /**
     * Both references are weak, so a cleared context means no database work and a cleared listener
     * means the result is dropped without a callback.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val listenerRef: WeakReference<ResultListener> = WeakReference(articleListener)

    override fun doInBackground(vararg items: Any?): Any? {
        val result = HashMap<String, Boolean>()
        val context = contextRef.get()
        if (context != null) {
            val slug = items[0] as String
            @Suppress("UNCHECKED_CAST")
            val list = items[1] as List<ArticleRecord>
            var set = false
            // An empty list skips the database and stores false. A cleared context leaves the map
            // empty, so the listener is never called.
            if (list.isNotEmpty()) {
                set = synchronized(ArticleQueries.Companion) {
                    // The transaction can report success only by setting this holder, which is
                    // read after use returns.
                    val inserted = Ref.BooleanRef()
                    inserted.element = false
                    NewsDatabase.Companion!!.getInstance(context, false).use(InsertArticlesTransaction(list, slug, inserted))
                    inserted.element
                }
            }
            result[slug] = set
        }
        return result
    }

    override fun onPostExecute(result: Any?) {
        val listener = listenerRef.get()
        @Suppress("UNCHECKED_CAST")
        val map = result as Map<String, Boolean>
        if (listener != null) {
            for (slug in map.keys) {
                listener.onResult(slug, map[slug] ?: false)
            }
        }
    }
}
