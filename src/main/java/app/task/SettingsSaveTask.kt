package app.task

import android.content.Context
import android.os.AsyncTask
import app.account.db.InsertUserSettings
import app.account.db.UserStore
import app.account.db.UpdateUserSettings
import app.database.NewsDatabase
import app.listeners.ActionListener
import app.model.ReaderSettings
import java.lang.ref.WeakReference

/**
 * Saves the ReaderSettings passed as params[0] off the main thread. Context and listener are held
 * weakly so a pending task does not keep them alive.
 */
class SettingsSaveTask(context: Context, listener: ActionListener) : AsyncTask<Any?, Any?, Any?>() {
    private val contextRef = WeakReference(context)
    private val listenerRef = WeakReference(listener)
    private lateinit var settings: ReaderSettings
    private var isNew = false

    override fun doInBackground(vararg params: Any?): Any? {
        settings = params[0] as ReaderSettings
        val context = contextRef.get()
        if (context != null) {
            val userId = settings.uuid
            // No reader settings stored for this uuid means the settings are new and get inserted;
            // otherwise they are updated.
            isNew = UserStore.Companion.getUserSettings(UserStore.Companion, context, userId, false, 4) == null
            if (isNew) {
                val values = settings.toMap()
                // All store writes lock on UserStore, the same monitor the other tasks use.
                return synchronized(UserStore.Companion) {
                    if (!values.isEmpty()) {
                        (NewsDatabase.Companion!!.getInstance(context, false)
                            .use(InsertUserSettings(userId, values)) as Number).toLong()
                    } else {
                        // An empty map skips the insert but still yields a non-null 0L.
                        0L
                    }
                }
            } else {
                val values = settings.toMap()
                return synchronized(UserStore.Companion) {
                    if (!values.isEmpty()) {
                        (NewsDatabase.Companion!!.getInstance(context, false)
                            .use(UpdateUserSettings(values, userId)) as Number).toInt()
                    } else {
                        0
                    }
                }
            }
        }
        return null
    }

    override fun onPostExecute(result: Any?) {
        val context = contextRef.get()
        // The listener fires only for a non-null result on settings that were not new.
        if (result != null && context != null && !isNew) {
            val listener = listenerRef.get()
            listener?.onAction()
        }
    }
}
