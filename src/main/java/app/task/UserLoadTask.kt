/*
 * Loads user sessions in the background and reports one of them, or their absence, to an
 * article-load listener. When ids are passed as params, each id is looked up on its own through
 * UserLoader and the hits are collected in order. With no params, the current user comes from
 * UserStore. onPostExecute receives the list and chooses between onUserLoaded and onNoUser.
 */
package app.task

import android.content.Context
import android.os.AsyncTask
import app.account.db.UserStore
import app.account.db.UserLoader
import app.database.NewsDatabase
import app.listeners.ArticleLoadListener
import app.model.Session
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class UserLoadTask(context: Context, listener: ArticleLoadListener) :
    AsyncTask<Any?, Any?, Any?>() {
    private val contextRef = WeakReference(context)
    private val listenerRef = WeakReference(listener)

    override fun doInBackground(vararg params: Any?): Any? {
        // An empty list, not null, is returned when the context is gone, so the cast in
        // onPostExecute still works.
        val accounts = ArrayList<Session>()
        val context = contextRef.get()

        if (context != null) {
            if (params.isNotEmpty()) {
                for (param in params) {
                    // Each param must be a String id, or a ClassCastException is thrown.
                    val userId = param as String
                    // Database access is serialised on UserStore, shared with the save and
                    // delete tasks.
                    val account = synchronized(UserStore.Companion) {
                        // The loader fills the reference with the found user
                        val result = Ref.ObjectRef<Session?>()
                        result.element = null
                        NewsDatabase.Companion!!.getInstance(context, false)
                            .use(UserLoader(result, userId))
                        result.element
                    }
                    // Ids with no stored user are skipped rather than added as null.
                    if (account != null) {
                        accounts.add(account)
                    }
                }
            } else {
                val account = UserStore.Companion.getUser(UserStore.Companion, context, false, 2)
                if (account != null) {
                    accounts.add(account)
                }
            }
        }
        return accounts
    }

    override fun onPostExecute(result: Any?) {
        val accounts = result as List<Session>
        val listener = listenerRef.get()
        if (listener != null) {
            if (accounts.isEmpty()) {
                listener.onNoUser()
            } else {
                // With several ids, only the last user found is reported. An empty result calls
                // onNoUser instead.
                listener.onUserLoaded(accounts.last())
            }
        }
    }
}
