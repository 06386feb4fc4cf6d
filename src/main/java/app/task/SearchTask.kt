package app.task

import android.content.Context
import android.os.AsyncTask
import app.account.db.InsertSearchEntry
import app.account.db.StoreCompanions
import app.database.NewsDatabase
import app.listeners.LifecycleListener
import com.evtatro.newsbreak.model.Search
import java.lang.ref.WeakReference

class SearchTask(
    context: Context,
    searchListener: LifecycleListener
) : AsyncTask<Any, Any, Any?>() {

    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val listenerRef: WeakReference<LifecycleListener> = WeakReference(searchListener)

    override fun doInBackground(vararg items: Any?): Any? {
        val context = contextRef.get()
        // The cast runs even when the context is gone, so an argument that is not a Search throws
        // either way.
        val resource = items[0] as Search
        if (context != null) {
            // This locks StoreCompanions, not ArticleQueries, so it runs independently of the
            // article tasks.
            synchronized(StoreCompanions) {
                NewsDatabase.getInstance(context, false).execute(InsertSearchEntry(resource))
            }
        }
        return null
    }

    override fun onPostExecute(result: Any?) {
        val listener = listenerRef.get()
        // onStop fires whether or not the entry was inserted.
        listener?.onStop()
    }
}
