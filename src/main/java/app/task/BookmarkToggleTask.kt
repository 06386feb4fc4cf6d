/*
 * Sets the bookmarked status of one article, identified by its guid, in the background and passes
 * the action's success flag to a weakly held ToggleListener. Items must be [guid: String, status:
 * Boolean]. The write holds the ArticleQueries.Companion lock like the other article tasks.
 */
package app.task

import android.content.Context
import android.os.AsyncTask
import app.account.db.ArticleQueries
import app.account.db.SetBookmarkedAction
import app.database.NewsDatabase
import app.listeners.ToggleListener
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class BookmarkToggleTask(
    context: Context,
    listener: ToggleListener
) : AsyncTask<Any, Any, Any?>() {

    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val listenerRef: WeakReference<ToggleListener> = WeakReference(listener)

    override fun doInBackground(vararg items: Any?): Any? {
        val context = contextRef.get()
        if (context != null) {
            val guid = items[0] as String
            val status = items[1] as Boolean
            return synchronized(ArticleQueries.Companion) {
                val updated = Ref.BooleanRef()
                updated.element = false
                NewsDatabase.Companion!!.getInstance(context, false)
                    .use(SetBookmarkedAction(status, guid, updated))
                updated.element
            }
        }
        // Without a context nothing is written, and false still reaches the listener.
        return false
    }

    override fun onPostExecute(status: Any?) {
        val listener = listenerRef.get()
        listener?.onToggled(status as Boolean)
    }
}
