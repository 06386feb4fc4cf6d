package app.task

import android.content.Context
import android.os.AsyncTask
import app.account.db.InsertSearchEntry
import app.account.db.SearchHistoryLock
import app.database.NewsDatabase
import app.listeners.LifecycleListener
import app.model.ArticleStamp
import java.lang.ref.WeakReference

class SearchHistorySaveTask(
    context: Context,
    searchListener: LifecycleListener
) : AsyncTask<Any, Any, Any?>() {

    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val listenerRef: WeakReference<LifecycleListener> = WeakReference(searchListener)

    override fun doInBackground(vararg items: Any?): Any? {
        val context = contextRef.get()
        // The cast runs even when the context is gone, so an argument that is not an ArticleStamp
        // throws either way.
        val resource = items[0] as ArticleStamp
        if (context != null) {
            // This locks SearchHistoryLock, not ArticleQueries, so it runs independently of the
            // article tasks.
            synchronized(SearchHistoryLock.Companion) {
                NewsDatabase.Companion!!.getInstance(context, false).use(InsertSearchEntry(resource))
            }
        }
        return null
    }

    override fun onPostExecute(result: Any?) {
        val listener = listenerRef.get()
        // onStopped fires whether or not the entry was inserted.
        listener?.onStopped()
    }
}
