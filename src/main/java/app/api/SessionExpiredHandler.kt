package app.api

import android.content.Context
import android.content.Intent
import app.listeners.ClickListener
import app.news.util.CookieUtils
import com.evtatro.newsbreak.SigninActivity

class SessionExpiredHandler(
        private val owner: StaticConfigSync.StaticConfigLoader,
        private val scope: c0.a.a.a
) : ClickListener {
    override fun onClick() {
        (owner.sync.context.applicationContext as Context).apply {
            // Cookies are cleared synchronously, before the sign-in screen is queued.
            CookieUtils.clearCookies(this)
        }
        c0.a.a.d.e(scope) {
            (owner.sync.context.applicationContext as Context).apply {
                startActivity(Intent(this, SigninActivity::class.java).apply {
                    // NEW_TASK is required when starting from the application context; CLEAR_TASK
                    // drops the existing task.
                    flags = (
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                })
            }
        }
    }
}
