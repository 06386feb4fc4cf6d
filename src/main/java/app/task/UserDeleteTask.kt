/*
 * Deletes a stored user off the main thread and then tells a click listener. doInBackground
 * deletes only when the context is still alive and the id is not empty. onPostExecute calls
 * onClick whenever the context is still alive, whether or not a delete ran.
 */
package app.task

import android.content.Context
import android.os.AsyncTask
import app.account.db.UserStore
import app.account.db.UserDeleteQuery
import app.database.NewsDatabase
import app.listeners.ClickListener
import java.lang.ref.WeakReference

/**
 * Runs UserDeleteQuery for the id in params[0] under the UserStore lock.
 */
class UserDeleteTask(context: Context, userListener: ClickListener) :
    AsyncTask<Any?, Any?, Any?>() {
    private lateinit var userId: String
    private val contextRef = WeakReference(context)
    private val listenerRef = WeakReference(userListener)

    override fun doInBackground(vararg params: Any?): Any? {
        userId = params[0] as String
        val context = contextRef.get()

        if (context != null && userId.isNotEmpty()) {
            val userId = userId

            synchronized(UserStore.Companion) {
                (NewsDatabase.Companion!!.getInstance(context, false).use(UserDeleteQuery(userId)) as Number).toInt()
            }
        }
        // The delete count is discarded, and the result passed on is always null.
        return null
    }

    override fun onPostExecute(result: Any?) {
        val context = contextRef.get()
        if (context != null) {
            val listener = listenerRef.get()
            listener?.onClick()
        }
    }
}
