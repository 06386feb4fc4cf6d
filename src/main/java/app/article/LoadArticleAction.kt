/*
 * Refreshes a fragment's article and renders it into its web view. Its type is the block that
 * Anko's doAsync takes. First, if the article has no text body, it fetches the details from the
 * API. Each fetched record replaces the fragment's article and is saved through ArticleUpdateTask.
 * Validation and storage failures are logged, and a network failure signs the user out. Then a
 * nested doAsync turns the parsed article blocks into one HTML page, stores the image containers
 * on the fragment and loads the page on the main thread. The refresh runs before the rendering
 * starts, so the rendering reads the updated f.article.
 */
package app.article

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import android.webkit.WebView
import com.evtatro.newsbreak.R
import com.evtatro.newsbreak.SigninActivity
import app.api.ArticleDetailsApi
import app.errors.NetworkException
import app.errors.StorageException
import app.errors.ValidationException
import app.article.tags.ArticleTagParser
import app.article.tags.SessionManager
import app.news.util.clearCookies
import app.news.util.mergeArticles
import app.listeners.ClickListener
import app.model.ArticleRecord
import app.model.ImageBlock
import app.model.VideoBlock
import app.account.db.UserStore
import app.task.ArticleUpdateTask
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.ArrayList
import java.util.HashMap

class LoadArticleAction(private val fragment: ArticleContentFragment) : (AnkoAsyncContext<ArticleContentFragment>) -> Unit {
    override fun invoke(it: AnkoAsyncContext<ArticleContentFragment>) {
        val f = fragment

        // Refreshes the article details from the API if needed.
        if (!f.stateSaved && f.article != null && !f.article!!.hasTextBody()) {
            val cachedArticle = f.article as ArticleRecord
            var logMessage = ""
            var logTag: String? = null
            var shouldLogError = false
            try {
                // Fetch details from API
                val id = cachedArticle.articleId
                val sessionId = f.articleActivity?.mSessionId ?: ""
                val details = ArticleDetailsApi.fetchArticleDetails(f.articleActivity, sessionId, listOf(id))
                if (details != null) {
                    for (i in 0 until details.length()) {
                        val metadata = details.optJSONObject(i)
                        // A non-numeric article_id throws NumberFormatException. That type is not
                        // among the caught exceptions, so it leaves invoke. A null entry from
                        // optJSONObject fails in the same way.
                        val articleId = metadata.getString("article_id").toLong()
                        // The new record keeps the cached read and bookmarked flags, stored as 1
                        // or 0, and the cached lastUpdated. Its body is the raw metadata JSON
                        // string.
                        val updatedArticle = ArticleRecord(articleId, metadata.getString("article_id"),
                                f.section, if (cachedArticle.read) 1 else 0, if (cachedArticle.bookmarked) 1 else 0,
                                cachedArticle.lastUpdated, metadata.toString())
                        // Replace the cached article when it had no body or the fetched one is newer
                        if (!cachedArticle.hasTextBody() || cachedArticle.lastUpdated < updatedArticle.lastUpdated) {
                            updatedArticle.copyDominantFields(cachedArticle)

                            // Set the updated article as the fragment content
                            f.article = updatedArticle

                            val activity = f.articleActivity
                            // Update the store if an activity is attached
                            if (activity != null) {
                                // The save happens only while an activity is attached. Without
                                // one, the fragment still shows the new article, but the store is
                                // not updated.
                                val save = ArticleUpdateTask(activity, f)
                                val articles = mergeArticles(listOf(cachedArticle), listOf(updatedArticle))
                                save.execute(f.section, articles)
                            }
                        }
                    }
                }
            } catch (e: ValidationException) {
                shouldLogError = true
                logTag = f.articleActivity?.applicationInfo?.name
                // Falls back to the generic API-parameter message when the exception has no
                // message or an empty one.
                logMessage = if (!e.message.isNullOrEmpty()) e.message!! else fragment.getString(R.string.exception_api_param_error)
            } catch (e: StorageException) {
                shouldLogError = true
                logTag = f.articleActivity?.applicationInfo?.name
                logMessage = fragment.getString(R.string.log_error_network_unavailable)
            } catch (e: NetworkException) {
                // The sign-out is started on the UI thread, and only when a stored user with a
                // uuid is found. The network path logs nothing.
                f.activity?.let {
                    val activity = it
                    activity.runOnUiThread {
                        val context: Context = activity
                        val uuid = UserStore.Companion.getUser(UserStore.Companion, context, false, 2)?.uuid
                        if (uuid != null) {
                            SessionManager.Companion!!.signOut(context, object : ClickListener {
                                override fun onClick() {
                                    clearCookies(context)
                                    val signinIntent = Intent(context, SigninActivity::class.java)
                                    // CLEAR_TASK together with NEW_TASK clears the current task,
                                    // so Back from sign-in does not return to the article.
                                    signinIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    context.startActivity(signinIntent)
                                }
                            }, uuid)
                        }
                    }
                }
            }

            // Only the validation and storage failures reach this warning.
            if (shouldLogError) {
                Log.w(logTag, logMessage)
            }
        }

        // Renders the article blocks into the HTML page shown by the web view
        fragment.doAsync {
            val context = fragment.articleActivity
            val cachedArticle = fragment.article
            // The orientation and settings are read once, so changes made during rendering are not
            // picked up.
            val orientation = fragment.prevOrientation
            val settings = fragment.settings
            val fontSize = settings?.fontSize
            val theme = settings?.theme

            var html = ""
            // The "containers" map holds an image list and a factbox list. Only the image list is
            // filled here.
            val articleContent: MutableMap<String, Any> = HashMap()
            // Containers collected from the article blocks
            val containersByType: MutableMap<String, Any> = HashMap()
            val imageContainerList: MutableList<Pair<String, Any>> = ArrayList()
            val factboxContainerList: MutableList<Pair<String, Any>> = ArrayList()
            containersByType.put("imageContainer", imageContainerList)
            containersByType.put("factbox", factboxContainerList)
            articleContent.put("containers", containersByType)

            if (context != null) {
                try {
                    // If parsing or any render throws, html keeps what was built up to that point.
                    // For example, if the third block fails, the first two blocks are still shown.
                    val tags = ArticleTagParser(context, cachedArticle).parseArticle(cachedArticle?.hasTextBody())
                    for (current in tags) {
                        if (current is ImageBlock) {
                            imageContainerList.add(Pair(current.imageMetadata.getImageId(current.type), current.imageMetadata.getImageUrl(current.type)))
                        }
                        if (current is VideoBlock) {
                            // Videos are skipped while offline
                            val conn: ConnectivityManager? = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            val network: NetworkInfo? = conn?.activeNetworkInfo
                            if (network == null || !network.isConnected) {
                                continue
                            }
                        }
                        // Blocks are appended in the order the parser returns them.
                        html += current.render(orientation, fontSize, theme)
                    }
                } catch (e: Exception) {
                    Log.w(context.getString(R.string.app_name), "Can't parse article HTML content")
                }
            }
            // The body class is the theme name, and a null theme becomes the text "null".
            val content = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"css/styles.css\" /><script src=\"js/article.js\"></script><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\" /></head><body class=\"$theme\">$html</body></html>"

            articleContent["html"] = content

            @Suppress("UNCHECKED_CAST")
            val safeContentMap = articleContent[fragment.getString(R.string.container_key_containers)] as MutableMap<String, List<Pair<String, Any>>>?

            if (safeContentMap != null) {
                fragment.mContainersByType = safeContentMap
            }
            // If the container_key_html resource does not equal "html", the value is null and this
            // cast throws.
            val safeContent = articleContent[fragment.getString(R.string.container_key_html)] as String

            uiThread { fragment.apply {
                // If the fragment's view is gone, every ?. call here does nothing.
                view?.findViewById<WebView>(R.id.articleWebContent)?.webViewClient = ArticleWebViewClient()
                articleActivity?.let { view?.findViewById<WebView>(R.id.articleWebContent)?.webChromeClient = ArticleContentFragment.FullscreenChromeClient(it) }
                // The asset base URL lets the relative css/styles.css and js/article.js links load
                // from the app's assets.
                view?.findViewById<WebView>(R.id.articleWebContent)?.loadDataWithBaseURL("file:///android_asset/", safeContent, "text/html", "utf-8", null)
            } }
        }
    }
}
