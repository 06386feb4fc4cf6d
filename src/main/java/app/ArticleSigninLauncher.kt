/*
 * On a click, clears the stored cookies and opens the sign-in screen as the root of a fresh task,
 * so the article screen and everything beneath it are gone.
 */
package app

import android.content.Intent
import app.listeners.ClickListener
import app.news.util.clearCookies
import com.evtatro.newsbreak.ArticleActivity
import com.evtatro.newsbreak.SigninActivity

/**
 * ArticleSigninLauncher
 *
 * redirects user to signin activity
 */
class ArticleSigninLauncher (val owner: ArticleActivity)
    : ClickListener {
    override fun onClick() {
        clearCookies(owner.applicationContext)
        val applicationContext = owner.applicationContext
        val intent = Intent(applicationContext, SigninActivity::class.java)
        // Starting from the application context requires NEW_TASK. CLEAR_TASK, paired with it,
        // removes the existing activities before the sign-in screen starts.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        applicationContext.startActivity(intent)
    }
}
