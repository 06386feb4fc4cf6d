/*
 * Handles a click by clearing stored cookies through the application context, then starting
 * SigninActivity as a fresh task on the UI thread of the given Anko async scope.
 */
package app.api

import android.content.Context
import android.content.Intent
import app.listeners.ClickListener
import app.news.util.clearCookies
import com.evtatro.newsbreak.SigninActivity
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class SessionExpiredHandler(
        private val owner: StaticConfigLoader,
        private val scope: AnkoAsyncContext<StaticConfigSync>
) : ClickListener {
    override fun onClick() {
        (owner.sync.context.applicationContext as Context).apply {
            clearCookies(this)
        }
        scope.uiThread {
            (owner.sync.context.applicationContext as Context).apply {
                startActivity(Intent(this, SigninActivity::class.java).apply {
                    // NEW_TASK is required to start an activity from the application context, and
                    // CLEAR_TASK removes the existing back stack.
                    flags = (
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                })
            }
        }
    }
}
