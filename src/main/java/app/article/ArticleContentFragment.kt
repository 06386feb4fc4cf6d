/*
 * Shows one article in a fragment: a WebView renders the body while native TextViews above it
 * carry the title, subtitle, author and time, styled from the reader's font size and theme. The
 * article loads off the main thread through LoadArticleAction, started in onActivityCreated, in
 * onResult, and again when a page finishes while the fragment is detached. When the page finishes,
 * ArticleWebViewClient fills the header views, injects image scripts from mContainersByType,
 * restores the saved scroll offset and logs an open event once per article. onResume starts
 * MarkReadTask, whose true result makes onEnabledChanged send a read request to the API. Section,
 * article and settings are saved as strings and parsed back in onViewStateRestored.
 */
package app.article

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ViewIds
import app.api.ApiClient
import app.article.tags.AnalyticsTracker
import app.article.tags.BooleanValueCallback
import app.cookie.WebJsBridge
import app.errors.ValidationException
import app.format.DateFormatter
import app.listeners.CheckListener
import app.listeners.EnableListener
import app.listeners.ResultListener
import app.model.ArticleRecord
import app.model.ReaderSettings
import app.tabs.TitleHelper
import app.task.MarkReadTask
import com.evtatro.newsbreak.ArticleActivity
import com.evtatro.newsbreak.R
import org.jetbrains.anko.doAsync
import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment is its own listener for three callbacks: onEnabledChanged gets the MarkReadTask
 * result, onChecked stores the touch lock flag, and onResult reloads the article whatever its
 * arguments.
 */
class ArticleContentFragment : Fragment(), EnableListener, CheckListener, ResultListener {

    val dragThreshold: Int = 8
    val sectionKey = "section"
    val articleKey = "article"
    val settingsKey = "settings"
    /**
     * Prefix of the shared preference key that keeps one scroll offset per article; article id 42
     * gives the key articleScroll_42, read in onPageFinished.
     */
    val scrollKeyPrefix = "articleScroll_"
    /**
     * Maps a media type name to pairs of element id and value; onPageFinished injects one script
     * per pair of the images type and does nothing for videos or quotes.
     */
    lateinit var mContainersByType: Map<String, List<Pair<String, Any>>>
    var prevOrientation: Int = 0
    /**
     * Written only through onChecked in this class.
     */
    var isTouchLocked: Boolean = false
    var isDragging: Boolean = false
    /**
     * Starts as an empty string but can become null when a restored bundle holds null under the
     * section key.
     */
    var section: String? = ""
    var article: ArticleRecord? = null
    var settings: ReaderSettings? = null
    var articleActivity: ArticleActivity? = null
    var touchStart: Pair<Int, Int>? = null
    var savedScrollY: Int = 0
    /**
     * Set in onSaveInstanceState and cleared in onPause, so onActivityCreated skips the reload
     * only when a save followed the last pause.
     */
    var stateSaved: Boolean = false
    /**
     * Kept so the listener added by the latest page finish can be removed, both when the next page
     * finishes and in onDestroyView.
     */
    var scrollListener: ScrollPositionListener? = null

    /**
     * Maps fontSize 1, 2, 4 and 5 to their own integer resources; anything else, including 3, 0, 9
     * or missing settings, falls back to size 3. For example, fontSize 7 returns the size_3 value
     * as a Float.
     */
    fun getDetailsTextSize(): Float {
        val font: Int = this.settings?.fontSize ?: 3
        return (when (font) {
            1 -> this.resources.getInteger(R.integer.article_detail_details_text_size_1)
            2 -> this.resources.getInteger(R.integer.article_detail_details_text_size_2)
            4 -> this.resources.getInteger(R.integer.article_detail_details_text_size_4)
            5 -> this.resources.getInteger(R.integer.article_detail_details_text_size_5)
            else -> this.resources.getInteger(R.integer.article_detail_details_text_size_3)
        }).toFloat()
    }

    /**
     * Picks a light colour only when theme equals "light"; any other theme, null included, gets
     * the dark one, and an unknown displayType gives transparent. For example, ("title", null)
     * returns the dark title colour, and "body" maps to the background colour.
     */
    fun getThemeColor(displayType: String, theme: String?): Int {
        val colorId: Int
        when (displayType) {
            "subtitle" -> if (theme == "light") colorId = R.color.article_detail_subtitle_color else colorId = R.color.article_detail_subtitle_dark_color
            "body" -> if (theme == "light") colorId = R.color.article_detail_background_color_light else colorId = R.color.article_detail_background_color_dark
            "title" -> if (theme == "light") colorId = R.color.article_detail_title_color else colorId = R.color.article_detail_title_dark_color
            "details" -> if (theme == "light") colorId = R.color.article_detail_details_color else colorId = R.color.article_detail_details_dark_color
            else -> colorId = android.R.color.transparent
        }
        // Needs the fragment to be attached; a null activity makes this cast throw.
        val context: Context = this.activity as Context
        // Context.getColor exists from API 23; older versions use the deprecated Resources call,
        // which gives the same colour without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorId)
        } else {
            @Suppress("DEPRECATION") return context.resources.getColor(colorId)
        }
    }

    /**
     * Configures the article WebView before the first load starts, since LoadArticleAction fills
     * that WebView afterwards.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.articleActivity = this.activity as ArticleActivity
        val webView: WebView? = this.view?.findViewById(ViewIds.articleWebContent)
        webView?.settings?.loadWithOverviewMode = true
        webView?.settings?.useWideViewPort = true
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.builtInZoomControls = false
        webView?.settings?.allowFileAccess = true
        // Uses cached content when present, even if stale, and only goes to the network otherwise.
        webView?.settings?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        val osVersion: Int = android.os.Build.VERSION.SDK_INT
        // The bridge is exposed to page scripts as ArticleWebInterface, and only from API 17 up.
        if (osVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView?.addJavascriptInterface(WebJsBridge(this), "ArticleWebInterface")
        }
        // stateSaved is true only when onSaveInstanceState ran on this instance after its last
        // onPause. In that case the article is not reloaded here.
        if (!this.stateSaved) {
            doAsync(task = LoadArticleAction(this))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.article_content, container, false)
    }

    /**
     * The WebView is stopped and destroyed before super tears the view down, while findViewById
     * can still reach it.
     */
    override fun onDestroyView() {
        val webView: WebView? = this.view?.findViewById(ViewIds.articleWebContent)
        webView?.clearAnimation()
        webView?.stopLoading()
        webView?.destroy()
        // Clearing articleActivity afterwards makes later async callbacks see null instead of a
        // destroyed activity.
        this.activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(this.scrollListener)
        this.articleActivity = null
        super.onDestroyView()
    }

    override fun onChecked(isTouchLocked: Boolean) {
        this.isTouchLocked = isTouchLocked
    }

    /**
     * Resetting here means a save from an earlier pause does not block the reload on the next
     * onActivityCreated.
     */
    override fun onPause() {
        this.stateSaved = false
        super.onPause()
    }

    /**
     * Refreshes the bookmark tint, then asks MarkReadTask about the current article id, which may
     * be null when no article is loaded.
     */
    override fun onResume() {
        super.onResume()
        this.articleActivity?.updateBookmarkTint()
        val task = MarkReadTask(this.articleActivity as Context, this)
        // The result comes back through onEnabledChanged.
        task.execute(this.article?.articleId)
    }

    /**
     * Stores every value as a string; onViewStateRestored parses the article and settings back as
     * JSON.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(this.sectionKey, this.section)
        // With no article nothing is written, so a restore leaves the current article field alone.
        this.article?.let { outState.putString(this.articleKey, it.toString()) }
        outState.putString(this.settingsKey, this.settings?.toJsonString())
        this.stateSaved = true
    }

    /**
     * Each value is restored only when its key is present, so keys missing from the bundle keep
     * the current field values.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey(this.articleKey)) {
            // The saved article text must be JSON carrying id, article_id, section, read,
            // bookmarked, last_updated and text_body.
            val articleJson = JSONObject(savedInstanceState.getString(this.articleKey) ?: "")
            var result: ArticleRecord?
            try {
                result = ArticleRecord(
                    articleJson.getLong("id"),
                    articleJson.getString("article_id"),
                    articleJson.getString("section"),
                    articleJson.getInt("read"),
                    articleJson.getInt("bookmarked"),
                    articleJson.getLong("last_updated"),
                    articleJson.getString("text_body")
                )
            } catch (e: Exception) {
                // Any missing key or wrong type in that JSON leaves the article null instead of
                // failing the restore.
                result = null
            }
            this.article = result
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(this.sectionKey)) {
            this.section = savedInstanceState.getString(this.sectionKey)
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(this.settingsKey)) {
            val savedSettings: String? = savedInstanceState.getString(this.settingsKey)
            // A null or empty settings string clears settings, so sizes fall back to 3 and colours
            // to dark.
            if (savedSettings.isNullOrEmpty()) {
                this.settings = null
            } else {
                val settingsJson = JSONObject(savedSettings)
                // Settings JSON needs uuid, font and theme; the font value becomes the fontSize
                // read by the size lookups.
                this.settings = ReaderSettings(settingsJson.getString("uuid"), settingsJson.getInt("font"), settingsJson.getString("theme"))
            }
        }
    }

    /**
     * Shows a page's fullscreen view, such as a video, on top of the activity's decor view and
     * puts the window back when the page hides it.
     */
    class FullscreenChromeClient(internal var mActivity: FragmentActivity) : WebChromeClient() {

        private var mCustomView: View? = null
        private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
        private var mOriginalOrientation: Int = 0
        private var mOriginalSystemUiVisibility: Int = 0

        /**
         * A poster bitmap is decoded only while a fullscreen view is showing; otherwise the
         * WebView gets null.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            return if (this.mCustomView == null) {
                null
            } else BitmapFactory.decodeResource(
                this.mActivity.applicationContext.resources,
                R.drawable.default_video_poster
            )
        }

        /**
         * Reverses onShowCustomView: removes the overlay, restores the saved system UI flags and
         * orientation, then tells the WebView the view is gone.
         */
        override fun onHideCustomView() {
            (this.mActivity.window.decorView as FrameLayout).removeView(this.mCustomView)
            this.mCustomView = null
            this.mActivity.window.decorView.systemUiVisibility = this.mOriginalSystemUiVisibility
            this.mActivity.requestedOrientation = this.mOriginalOrientation
            this.mCustomViewCallback!!.onCustomViewHidden()
            this.mCustomViewCallback = null
        }

        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
            // A second show request while one view is up hides the current view and returns, so
            // the new view is not shown.
            if (this.mCustomView != null) {
                onHideCustomView()
                return
            }
            this.mCustomView = view
            // Visibility and orientation are saved before being changed, so onHideCustomView can
            // restore them exactly.
            this.mOriginalSystemUiVisibility = this.mActivity.window.decorView.systemUiVisibility
            this.mOriginalOrientation = this.mActivity.requestedOrientation
            this.mCustomViewCallback = callback
            (this.mActivity.window.decorView as FrameLayout).addView(this.mCustomView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            this.mActivity.window.decorView.systemUiVisibility = 3846
        }
    }

    /**
     * Records the orientation the fragment was created in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.prevOrientation = this.resources.configuration.orientation
    }

    /**
     * A false result ends here, so no request is sent.
     */
    override fun onEnabledChanged(newValue: Boolean) {
        if (!newValue) {
            return
        }
        // The request runs on a background thread; it reads articleActivity there and fails if
        // onDestroyView already cleared it.
        doAsync {
            val activity: ArticleActivity = articleActivity as ArticleActivity
            var sessionId: String? = activity.mSessionId
            // A null session id becomes an empty string, which the length check below leaves out
            // of the parameters.
            if (sessionId == null) {
                sessionId = ""
            }
            val articleId: String? = article?.articleId
            // Each request carries the API key entry; the session id is added only when not empty.
            val params: HashMap<String, String> = hashMapOf(
                Pair(
                    activity.getString(R.string.news_break_api_key),
                    activity.getString(R.string.NEWS_BREAK_SECRET)
                )
            )
            if (sessionId.length > 0) {
                params.put(activity.getString(R.string.session_id), sessionId)
            }
            // A null or empty article id throws before any request is built.
            if (articleId.isNullOrEmpty()) {
                throw ValidationException(activity.getString(R.string.exception_article_id_missing))
            }
            // The URL is the read endpoint with the article id appended, sent as a GET with the
            // parameters.
            val url: String = activity.getString(R.string.news_break_articles_read_url) + articleId
            val responseText: String? = ApiClient.sendRequest(activity, "GET", url, params)
            val response: JSONObject = ApiClient.parseObject(responseText)
            // Any response without loginState equal to "ok" is logged as a warning only; nothing
            // is retried.
            if (!response.has("loginState") || response.get("loginState") != "ok") {
                Log.w(getString(R.string.app_name), getString(R.string.log_error_mark_read_api_failed))
            }
        }
    }

    /**
     * Both arguments are ignored; every result reloads the article in the background.
     */
    override fun onResult(section: String, arg: Boolean) {
        doAsync(task = LoadArticleAction(this))
    }

    /**
     * Inner class so it can reach the fragment's view, settings and article after the page loads.
     */
    inner class ArticleWebViewClient : WebViewClient() {

        /**
         * All header styling, scroll restore and analytics happen here, after the body HTML has
         * rendered.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            val f: ArticleContentFragment = this@ArticleContentFragment
            // A detached fragment has no usable views, so the else branch reloads the article
            // instead.
            if (f.isAdded) {
                val row: ArticleRecord? = f.article
                val theme: String? = f.settings?.theme
                // Set the background of the vertical ScrollView
                f.view?.findViewById<ScrollView>(ViewIds.articleVerticalScroll)?.setBackgroundColor(
                    f.getThemeColor("body", theme)
                )
                // Same font mapping as getDetailsTextSize, but using the title resources.
                val titleSizeType = f.settings?.fontSize ?: 3
                val titleSize = when (titleSizeType) {
                    1 -> f.resources.getInteger(R.integer.article_detail_title_text_size_1).toFloat()
                    2 -> f.resources.getInteger(R.integer.article_detail_title_text_size_2).toFloat()
                    4 -> f.resources.getInteger(R.integer.article_detail_title_text_size_4).toFloat()
                    5 -> f.resources.getInteger(R.integer.article_detail_title_text_size_5).toFloat()
                    else -> f.resources.getInteger(R.integer.article_detail_title_text_size_3).toFloat()
                }
                f.view?.findViewById<TextView>(ViewIds.articleTitle)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    titleSize
                )
                f.view?.findViewById<TextView>(ViewIds.articleTitle)?.setTextColor(
                    f.getThemeColor("title", theme)
                )
                f.view?.findViewById<TextView>(ViewIds.articleTitle)?.setText(
                    TitleHelper.getTitle(row)
                )
                val textSizeType = f.settings?.fontSize ?: 3
                // Same mapping again, using the subtitle resources.
                val textSize = when (textSizeType) {
                    1 -> f.resources.getInteger(R.integer.article_detail_subtitle_text_size_1).toFloat()
                    2 -> f.resources.getInteger(R.integer.article_detail_subtitle_text_size_2).toFloat()
                    4 -> f.resources.getInteger(R.integer.article_detail_subtitle_text_size_4).toFloat()
                    5 -> f.resources.getInteger(R.integer.article_detail_subtitle_text_size_5).toFloat()
                    else -> f.resources.getInteger(R.integer.article_detail_subtitle_text_size_3).toFloat()
                }
                f.view?.findViewById<TextView>(ViewIds.articleSubtitle)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    textSize
                )
                f.view?.findViewById<TextView>(ViewIds.articleSubtitle)?.setTextColor(
                    f.getThemeColor("subtitle", theme)
                )
                val subtitleView: TextView? = f.view?.findViewById(ViewIds.articleSubtitle)
                if (subtitleView != null) {
                    var article = ""
                    // The subtitle stays empty unless the record has sub_headline; its HTML is
                    // reduced to plain text.
                    if (row != null && row.hasKey("sub_headline")) {
                        val rawSubtitle = row.getJsonValue("sub_headline") as String
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            article = Html.fromHtml(rawSubtitle, Html.FROM_HTML_MODE_LEGACY).toString()
                        } else {
                            @Suppress("DEPRECATION") article =
                                Html.fromHtml(rawSubtitle).toString()
                        }
                    }
                    subtitleView.setText(article)
                }
                f.view?.findViewById<TextView>(ViewIds.articleDetailsText)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    f.getDetailsTextSize()
                )
                f.view?.findViewById<TextView>(ViewIds.articleDetailsText)?.setTextColor(
                    f.getThemeColor("details", theme)
                )
                val detailsView: TextView? = f.view?.findViewById(ViewIds.articleDetailsText)
                if (detailsView != null) {
                    var authorText = ""
                    val rawAuthor: Any? = row?.getJsonValue("author")
                    // An empty or missing author leaves the text empty, and Html.fromHtml of an
                    // empty string stays empty.
                    if (rawAuthor != null && (rawAuthor as String).isNotEmpty()) {
                        authorText += rawAuthor
                    }
                    // The flagged fromHtml call exists from API 24; older versions use the
                    // deprecated one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        authorText = Html.fromHtml(authorText, Html.FROM_HTML_MODE_LEGACY).toString()
                    } else {
                        @Suppress("DEPRECATION") authorText = Html.fromHtml(authorText).toString()
                    }
                    detailsView.setText(authorText)
                }
                f.view?.findViewById<TextView>(ViewIds.articleDetailsTime)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    f.getDetailsTextSize()
                )
                f.view?.findViewById<TextView>(ViewIds.articleDetailsTime)?.setTextColor(
                    f.getThemeColor("details", theme)
                )
                val timeView: TextView? = f.view?.findViewById(ViewIds.articleDetailsTime)
                if (timeView != null) {
                    var timeText = ""
                    val act: ArticleActivity? = f.articleActivity
                    if (row != null) {
                        try {
                            val contentData = row.jsonContent
                            // Prefers publish_time, falls back to update_time, then to an empty
                            // string before formatting.
                            timeText = DateFormatter.formatDateTime(
                                act, contentData.optString("publish_time", contentData.optString("update_time", ""))
                            )
                        } catch (exErr: JSONException) {
                            // Leave it blank
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        timeText = Html.fromHtml(timeText, Html.FROM_HTML_MODE_LEGACY).toString()
                    } else {
                        @Suppress("DEPRECATION") timeText = Html.fromHtml(timeText).toString()
                    }
                    timeView.setText(timeText)
                }
                // With no article, no share listener is attached to the share button.
                if (row != null) {
                    f.view?.findViewById<ImageView>(ViewIds.articleShareImgButton)?.setOnClickListener(
                        ShareClickListener(
                            f, row
                        )
                    )
                }
                // mContainersByType must be assigned before the page finishes loading; reading a
                // lateinit property earlier throws.
                for (mediaType in f.mContainersByType.keys) {
                    val containers = f.mContainersByType[mediaType] as List<Pair<String, Any>>
                    when (mediaType) {
                        // The when branches match against string resources, so media type keys
                        // must equal those resource values exactly.
                        f.getString(R.string.media_container_images) -> {
                            for (cont: Pair<String, Any> in containers) {
                                val imageId: String = cont.first
                                val bigUrl: Any = cont.second
                                val webView: WebView = f.view?.findViewById(ViewIds.articleWebContent)!!
                                // The script comes from a string resource formatted with the image
                                // id and its large image value.
                                val script: String = f.getString(R.string.js_article_image_show_listener_add, imageId, bigUrl)
                                // evaluateJavascript exists from API 19 and runs the script
                                // wrapped in a function; older versions use a javascript: URL.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    webView.evaluateJavascript(
                                        "(function() {$script})()",
                                        BooleanValueCallback<String>(null)
                                    )
                                } else {
                                    webView.loadUrl("javascript:" + script)
                                }
                            }
                        }
                        f.getString(R.string.media_container_videos) -> {
                        }
                        f.getString(R.string.media_container_quotes) -> {
                        }
                    }
                }
                // The touch listener is set after the page loads and gets the fragment itself.
                f.view?.findViewById<WebView>(ViewIds.articleWebContent)!!.setOnTouchListener(
                    ArticleTouchListener(f)
                )
                // The saved offset is read only when both an article id and the activity exist;
                // otherwise the view scrolls to 0.
                val key: String? = f.article?.articleId
                var scroll: Int? = 0
                if (key != null) {
                    val prefsOwner: ArticleActivity? = f.articleActivity
                    if (prefsOwner != null) {
                        scroll = prefsOwner.getSharedPreferences(prefsOwner.getString(R.string.app_name), Context.MODE_PRIVATE)
                            ?.getInt(f.scrollKeyPrefix + key, 0)
                    }
                }
                f.view?.findViewById<ScrollView>(ViewIds.articleVerticalScroll)?.scrollTo(0, scroll ?: 0)
                // The listener of an earlier finish is replaced, so one listener saves the offset.
                f.view?.findViewById<ScrollView>(ViewIds.articleVerticalScroll)?.viewTreeObserver?.removeOnScrollChangedListener(f.scrollListener)
                f.scrollListener = ScrollPositionListener(f)
                f.view?.findViewById<ScrollView>(ViewIds.articleVerticalScroll)?.viewTreeObserver?.addOnScrollChangedListener(
                    f.scrollListener
                )
                // Track open analytics event
                val act: ArticleActivity? = f.articleActivity
                if (act != null) {
                    val current: ArticleRecord? = f.article
                    if (current != null) {
                        // The open event fires only when the pager shows this article and
                        // pendingSection does not already hold its id.
                        val currentPage: Int = act.mArticlePager.currentItem
                        val adapter = act.mPagerAdapter
                        if (adapter != null && currentPage == adapter.findArticleIndex(current.articleId) &&
                            act.pendingSection != current.articleId
                        ) {
                            // The article id must parse as a Long here, or toLong throws.
                            val id: Long = current.articleId.toLong()
                            val title = TitleHelper.getTitle(current)
                            val eventParams = HashMap<String, Any>()
                            eventParams["story_title"] = title
                            eventParams["story_id"] = id
                            AnalyticsTracker.Companion!!.logEvent(act.firebaseAnalytics, "story_opened", eventParams)
                            // Record value so we don't double-report.
                            act.pendingSection = current.articleId
                        }
                    }
                }

            } else {
                // The fragment is detached, so the load is started again.
                loadHtml(f)
            }
        }

        /**
         * On API 21 and up, any link opens in an external activity through ACTION_VIEW; exceptions
         * such as a missing handler are ignored.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val destUrl: String? = request?.url?.toString()
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(destUrl))
                    this@ArticleContentFragment.startActivity(i)
                }
            } catch (e: Exception) {
            }
            // Returning true stops the WebView from navigating, so the article page stays in
            // place.
            return true
        }

        /**
         * The older overload acts only below API 21, so one link never opens twice.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, destUrl: String?): Boolean {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(destUrl))
                    this@ArticleContentFragment.startActivity(i)
                }
            } catch (e: Exception) {
            }
            return true
        }
    }

    companion object {

        /**
         * Static so ArticleWebViewClient can call it without a fragment reference of its own; it
         * is the load used when a page finishes while detached.
         */
        @JvmStatic
        fun loadHtml(fragment: ArticleContentFragment) {
            // This runs LoadArticleAction for the given fragment off the main thread.
            fragment.doAsync(task = LoadArticleAction(fragment))
        }
    }

}
