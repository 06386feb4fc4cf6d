/*
 * Runs MarkReadAction for the slug in items[0] while holding the shared ArticleQueries.Companion
 * lock. The flag that action sets is then given to a weakly held EnableListener through
 * onEnabledChanged.
 */
package app.task

import android.content.Context
import android.os.AsyncTask
import app.account.db.MarkReadAction
import app.database.NewsDatabase
import app.listeners.EnableListener
import app.account.db.ArticleQueries
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class MarkReadTask(context: Context, listener: EnableListener) : AsyncTask<Any, Any, Any?>() {

    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val listenerRef: WeakReference<EnableListener> = WeakReference(listener)

    override fun doInBackground(vararg items: Any?): Any? {
        val context = contextRef.get()
        if (context != null) {
            val slug = items[0] as String
            return synchronized(ArticleQueries.Companion) {
                // The action writes its outcome into this holder, which stays false unless the
                // action sets it.
                val updated = Ref.BooleanRef()
                updated.element = false
                NewsDatabase.Companion!!.getInstance(context, false)
                    .use(MarkReadAction(slug, updated))
                updated.element
            }
        }
        // A cleared context skips the database, and the listener receives false.
        return false
    }

    override fun onPostExecute(status: Any?) {
        val listener = listenerRef.get()
        listener?.onEnabledChanged(status as Boolean)
    }
}
