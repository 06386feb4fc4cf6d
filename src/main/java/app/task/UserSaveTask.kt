/*
 * Writes a session to the store in the background, then reports it to an item-select listener with
 * a flag that says whether it was created. The create path needs params[1] as the new id, which is
 * written into the session before the insert. onPostExecute does not read the write result; it
 * uses the session and the flag kept in fields.
 */
package app.task

import android.content.Context
import android.os.AsyncTask
import app.account.db.InsertUser
import app.account.db.UserStore
import app.account.db.UserUpdateQuery
import app.database.NewsDatabase
import app.listeners.ItemSelectListener
import app.model.Session
import java.lang.ref.WeakReference

/**
 * Inserts the Session from params[0] when it has no uuid, otherwise updates it.
 */
class UserSaveTask(context: Context, listener: ItemSelectListener) :
    AsyncTask<Any?, Any?, Any?>() {
    private val contextRef = WeakReference(context)
    private val listenerRef = WeakReference(listener)
    private lateinit var user: Session
    private var newUserId: String? = null
    private var isCreate = false

    override fun doInBackground(vararg params: Any?): Any? {
        user = params[0] as Session
        val context = contextRef.get()

        if (context != null) {
            val account = user
            val loginInfo = user
            // A null uuid and an empty one both count as new, so an empty id is replaced by
            // params[1].
            return if (loginInfo!!.uuid == null || loginInfo.uuid!!.isEmpty()) {
                isCreate = true
                newUserId = params[1] as String
                loginInfo.uuid = newUserId
                synchronized(UserStore.Companion) {
                    (NewsDatabase.Companion!!.getInstance(context, false)
                        .use(InsertUser(account)) as Number).toLong()
                }
            } else {
                synchronized(UserStore.Companion) {
                    (NewsDatabase.Companion!!.getInstance(context, false)
                        .use(UserUpdateQuery(account)) as Number).toInt()
                }
            }
        }

        // Reached only when the context has already been collected.
        return user.uuid
    }

    override fun onPostExecute(result: Any?) {
        val context = contextRef.get()
        if (context != null) {
            val listener = listenerRef.get()
            listener?.onItemSelected(user, isCreate)
        }
    }
}
