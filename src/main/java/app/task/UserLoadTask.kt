package app.task

import android.content.Context
import android.os.AsyncTask
import app.account.db.StoreAccessors
import app.account.db.UserLoader
import app.database.NewsDatabase
import app.listeners.ArticleLoadListener
import app.model.User
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Loads users by the id strings given as params. With no params it loads the stored current user
 * instead.
 */
class UserLoadTask(context: Context, listener: ArticleLoadListener) :
    AsyncTask<Any?, Any?, Any?>() {
    private val contextRef = WeakReference(context)
    private val listenerRef = WeakReference(listener)

    override fun doInBackground(vararg params: Any?): Any? {
        val accounts = ArrayList<User>()
        val context = contextRef.get()

        if (context != null) {
            if (params.isNotEmpty()) {
                for (param in params) {
                    val userId = param as String
                    // Database access is serialised on StoreAccessors, shared with the save and
                    // delete tasks.
                    val account = synchronized(StoreAccessors) {
                        // The loader fills the reference with the found user
                        val result = Ref.ObjectRef<User?>()
                        result.element = null
                        NewsDatabase.getDatabase(context, false)
                            .execute(UserLoader(result, userId))
                        result.element
                    }
                    if (account != null) {
                        accounts.add(account)
                    }
                }
            } else {
                // No ids given, so the stored user is used as the fallback.
                val account = StoreAccessors.getUser(context)
                if (account != null) {
                    accounts.add(account)
                }
            }
        }
        return accounts
    }

    override fun onPostExecute(result: Any?) {
        // doInBackground always returns a list, empty when the context is gone.
        val accounts = result as List<User>
        val listener = listenerRef.get()
        if (listener != null) {
            if (accounts.isEmpty()) {
                listener.onLoading()
            } else {
                // With several ids, only the last user found is reported. An empty result calls
                // onLoading instead.
                listener.onArticle(accounts.last())
            }
        }
    }
}
