/*
 * Shows a swipeable pager of news articles for one feed section, or for a single article opened
 * without a section, and keeps bookmark state, reader theme and load-more paging in step with the
 * server and the local store. Startup runs as a chain: onResume starts UserLoadTask, onUserLoaded
 * starts SettingsLoadTask, and onEmpty or onBlock store the reader settings and call
 * applyBackgroundColor, which loads articles off the main thread and hands them to
 * ArticleLoadCallback. setArticles swaps in a new FeedPagerAdapter on every call and registers one
 * page-change callback that refreshes the current page and its neighbours from the store.
 * onSelected fetches the next batch for a section and merges it with the ids already loaded,
 * routing failures to logs, error dialogs or sign-out. The article ids, user id, session id and
 * current article id survive recreation through the instance-state bundle, and finishWithResult
 * hands the ids back to the caller.
 */
package com.evtatro.newsbreak

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.analytics.FirebaseAnalytics
import app.ApiErrorDialogTask
import app.ArticleLoadCallback
import app.ArticleLoadContext
import app.ArticleNetworkErrorTask
import app.ArticlePagerUpdateTask
import app.ArticleSigninLauncher
import app.ArticleTaskCallback
import app.ViewIds
import app.listeners.BlockListener
import app.listeners.ArticleLoadListener
import app.listeners.DismissListener
import app.listeners.RefreshListener
import app.listeners.ResultListener
import app.listeners.SelectionListener
import app.listeners.ToggleListener
import app.model.ArticleRecord
import app.model.Session
import app.model.ReaderSettings
import app.account.db.ArticleQueries
import app.feed.FeedPagerAdapter
import app.tabs.ErrorDialog
import app.tabs.BusyIndicator
import app.tabs.RemoveViewListener
import app.tabs.TitleHelper
import app.task.SettingsLoadTask
import app.task.ArticleInsertTask
import app.task.BookmarkToggleTask
import app.task.UserLoadTask
import app.api.ArticleDetailsApi
import app.api.FeedApi
import app.errors.AppException
import app.errors.NetworkException
import app.errors.StorageException
import app.errors.ValidationException
import app.article.tags.AnalyticsTracker
import app.article.tags.SessionManager
import app.news.util.mergeArticles
import app.news.util.parseArticles
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.doAsyncResult
import org.jetbrains.anko.uiThread
import kotlin.math.floor

/**
 * Implements the listener interfaces so it can pass itself to the tasks it starts, which report
 * back through the methods below.
 */
class ArticleActivity : FragmentActivity(), RefreshListener, ToggleListener,
    ArticleLoadListener, BlockListener, SelectionListener, DismissListener,
    ResultListener {

    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var mArticlePager: ViewPager2
    lateinit var mErrorDialog: ErrorDialog
    lateinit var mBusyAnimation: BusyIndicator

    /**
     * Null until setArticles first runs, then replaced by a new adapter on every setArticles call,
     * so a reference captured earlier keeps pointing at the old adapter.
     */
    var mPagerAdapter: FeedPagerAdapter? = null
    private var mUserId: String? = null
    /**
     * Empty until onUserLoaded or onRestoreInstanceState sets it; it is sent with every API call
     * made here.
     */
    var mSessionId: String = ""
    var mFeedSection: String? = null
    /**
     * Read in onCreate from saved state or the intent, and used by applyBackgroundColor to load
     * stored articles when no single article is fetched.
     */
    private var mArticleIds: String? = null
    var mArticleId: String? = null
    private var mShowAuthor: Boolean = false
    var mReaderSettings: ReaderSettings? = null
    var pendingSection: String = ""
    var pendingState: Bundle = Bundle()
    /**
     * Halved and floored in onCreate before it reaches the pager.
     */
    private val mOffscreenPageLimit = 3
    /**
     * Created lazily by findCachedView on its first call.
     */
    private var mViewCache: HashMap<Int, View?>? = null
    private var mLoadTask: AsyncTask<Any, Any, Any>? = null
    /**
     * Kept so the next setArticles call can unregister it before registering a new one.
     */
    private var mPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onNoUser() {

        val signInIntent: Intent

        // The new-task flag is set and this activity is not finished, so it stays under the
        // sign-in screen.
        signInIntent = Intent(this, SigninActivity::class.java)
        signInIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        this.startActivity(signInIntent)
    }

    override fun onUserLoaded(session: Session) {

        val context: Context = this.applicationContext
        val signInIntent: Intent

        // A session object that is not signed in is treated like no user at all.
        if (!session.isSignedIn(context)) {
            signInIntent = Intent(this, SigninActivity::class.java)
            signInIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.startActivity(signInIntent)
            return
        }

        mUserId = session.uuid
        mSessionId = session.sessionId ?: ""

        // The settings lookup uses the user id stored just above, so these assignments must come
        // first.
        SettingsLoadTask(this, this).execute(mUserId)
    }

    fun setBookmarkIcon(active: Boolean) {

        val bookmarkButton: ImageButton
        val activeIcon = R.mipmap.bookmark

        bookmarkButton = findCachedView(ViewIds.articleRightBtn) as ImageButton

        if (active) {
            bookmarkButton.setImageResource(activeIcon)
        } else {
            bookmarkButton.setImageResource(android.R.color.transparent)
        }
    }

    /**
     * Besides colouring the layout, this is where article loading starts, so it runs each time new
     * reader settings arrive.
     */
    fun applyBackgroundColor() {

        var backgroundColorId: Int
        var layout: ConstraintLayout?
        val settings = mReaderSettings

        // Any theme other than "light", including settings that are still null, selects the dark
        // colour.
        if (settings?.theme == "light") {

            backgroundColorId = R.color.article_detail_background_color_light

            // The variable first holds a resource id and is then overwritten with the resolved
            // colour int; before Android M only the Resources form is available.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                backgroundColorId = resources.getColor(backgroundColorId)
            } else {
                backgroundColorId = getColor(backgroundColorId)
            }
        }else{
            backgroundColorId = R.color.article_detail_background_color_dark

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                backgroundColorId = resources.getColor(backgroundColorId)
            } else {
                backgroundColorId = getColor(backgroundColorId)
            }
        }

        layout = findCachedView(ViewIds.articleLayout) as ConstraintLayout?
        layout?.setBackgroundColor(backgroundColorId)
        val articleList = ArrayList<ArticleRecord>()
        val section = mFeedSection
        // For example, mFeedSection "" and mArticleId "42" fetch article 42 from the API; a
        // section such as "sports" reads the stored articles named by mArticleIds instead.
        val shouldFetch = section.isNullOrEmpty() && !mArticleId.isNullOrEmpty()

        doAsync {

            if (shouldFetch) {

                val id = mArticleId as String

                try {

                    val details = ArticleDetailsApi
                        .fetchArticleDetails(this@ArticleActivity, mSessionId, listOf(id))

                    if (details != null) {
                        // Each JSON object in the response becomes one record with the article id
                        // as both numeric and string id, zeros in the three counters and the raw
                        // JSON as content.
                        for (index in 0 until details.length()) {
                            val contentJson = details.optJSONObject(index).toString()
                            articleList.add(ArticleRecord(id.toLong(), id, mFeedSection, 0, 0, 0, contentJson))
                        }
                        // The fetched records are written to the store with the section, or ""
                        // when there is none.
                        ArticleInsertTask(this@ArticleActivity, this@ArticleActivity).execute(mFeedSection ?: "", articleList)
                    }
                } catch (ex: ValidationException) {
                    Log.w(applicationInfo.name,
                        if (ex.message.isNullOrEmpty()) getString(R.string.exception_api_param_error) else ex.message)
                } catch (ex: StorageException) {
                    Log.w(applicationInfo.name, getString(R.string.log_error_network_unavailable))
                } catch (ex: AppException) {
                    Log.w(applicationInfo.name, getString(R.string.log_error_api_unavailable))
                }
            } else {

                try {
                    mArticleIds?.let {
                        // Any failure in the store read is swallowed, leaving articleList empty.
                        articleList.addAll(ArticleQueries.Companion!!.getArticlesByIds(this@ArticleActivity, it))
                    }
                } catch(ex: Exception) { }
            }

            // Posted after either branch, even after an error, so ArticleLoadCallback always runs,
            // possibly with an empty list.
            uiThread(ArticleLoadCallback(ArticleLoadContext(this@ArticleActivity, articleList, this@ArticleActivity)))
        }
    }

    override fun onEmpty() {
        // With no stored settings, the light theme is used as the default.
        mReaderSettings = ReaderSettings("", 3, "light")
        applyBackgroundColor()
    }

    override fun onBlock(settings: ReaderSettings) {
        mReaderSettings = settings
        applyBackgroundColor()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_article)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        mErrorDialog = ErrorDialog()
        mErrorDialog.attach(this, R.id.articleLayout)

        // Missing extras become "", so mFeedSection and mArticleId are non-null after onCreate and
        // checks elsewhere only distinguish empty from non-empty.
        mFeedSection = intent.getStringExtra(getString(R.string.feed_section_param)) ?: ""
        mArticleId = intent.getStringExtra(getString(R.string.article_id_param)) ?: ""
        mShowAuthor = intent.getBooleanExtra(getString(R.string.article_author_param), false)

        mBusyAnimation = BusyIndicator()
        mBusyAnimation.attach(this, R.id.articleContainer)

        mArticlePager = findViewById(R.id.articlePager)
        // floor(3 / 2.0) = floor(1.5) = 1, so one page is kept on each side of the current one.
        mArticlePager.offscreenPageLimit = floor(mOffscreenPageLimit / 2.0).toInt()
        mArticlePager.setPageTransformer(FadePageTransformer())

        try {

            val keyId = getString(R.string.article_ids_param)

            // Saved state wins over the intent extra, so ids gathered while paging survive
            // recreation.
            if (savedInstanceState != null && savedInstanceState.containsKey(keyId)) {
                mArticleIds = savedInstanceState.getString(keyId)!!
            } else {
                mArticleIds = intent.getStringExtra(keyId) ?: ""
            }

        } catch (ex: Exception) { }
    }

    override fun onRefresh() {
        // Writing false here stops onResume from inflating the article tip overlay again; until
        // then the flag reads as its default, true.
        this.getSharedPreferences("news_break_tips_preferences", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("news_break_tip_article", false)
            .apply()
    }

    override fun onResult(section: String, selected: Boolean) {
    }

    override fun onSelected(section: String, lastLoad: Boolean?, articles: List<ArticleRecord>) {

        var reauthenticating = false

        // With no adapter yet, setArticles builds one from an empty list, here on the main thread
        // where the pager may be changed. This is so the adapter's load ids and count can be read
        // below.
        if (mPagerAdapter == null) {
            setArticles(lastLoad = true)
        }

        doAsyncResult {

            // The pending bundle is reset at the start of every load request.
            pendingState = Bundle()
            // Posted before the network call starts, so it runs on the main thread while the fetch
            // is still in progress.
            uiThread(ArticleTaskCallback(this@ArticleActivity))

            try {

                // Returning here still runs the finally block below, so the busy indicator is
                // hidden on this path too.
                if (mPagerAdapter == null) {
                    return@doAsyncResult Unit
                }

                val adapter = mPagerAdapter as FeedPagerAdapter
                // The ids already in the pager are sent along so the server call and the merge
                // below both know what is already shown.
                val loadIds = adapter.articles
                val response = FeedApi.fetchFeed(this@ArticleActivity,
                    mSessionId, section, loadIds, lastLoad, adapter.loadCount)

                // The counter advances only for a load-more request that returned items; for
                // example, loadCount 2 becomes 3 and the next request sends 3.
                if (lastLoad == true && response != null && response.length() > 0) {
                    adapter.loadCount = adapter.loadCount + 1
                }

                // Logged only when the pager offers more and something was already loaded, which
                // keeps the first page of a section out of this event.
                if (adapter.showsLoadMore && loadIds.isNotEmpty()) {
                    AnalyticsTracker.Companion!!.logSectionMoreLoaded(firebaseAnalytics, section)
                }

                var list = parseArticles(this@ArticleActivity, section, response)

                // Quoted, comma separated ids of the fetched articles
                var articleIds = ""
                // For records 7 and 9 this builds ,"7","9", and removePrefix below turns it into
                // "7","9"; an empty list gives "".
                for (record in list) {
                    articleIds = articleIds + ",\"" + record.articleId + "\""
                }

                val storedList = ArticleQueries.Companion!!.getArticlesByIds(this@ArticleActivity,
                    articleIds.removePrefix(","))

                // Stored copies replace the parsed ones of the same id. An empty
                // result keeps the freshly parsed list.
                if (storedList.isNotEmpty()) {
                    // Each parsed record is looked up in the stored list by article id, a linear
                    // search per record.
                    list = list.map { parsed -> storedList.find { it.articleId == parsed.articleId } ?: parsed }
                }

                val mergedList = mergeArticles(loadIds, list)

                // The pager receives the merged list on the main thread, while only the newly
                // fetched list is written to the store below.
                runOnUiThread(ArticlePagerUpdateTask(this@ArticleActivity, mergedList, loadIds))

                ArticleInsertTask(this@ArticleActivity, this@ArticleActivity).execute(section, list)

            } catch (ex: ValidationException) {
                Log.w(applicationInfo.name,
                    if (ex.message.isNullOrEmpty()) getString(R.string.exception_api_param_error) else ex.message)
            } catch (ex: StorageException) {
                runOnUiThread(ArticleNetworkErrorTask(this@ArticleActivity, ex))
            } catch (ex: AppException) {
                runOnUiThread(ApiErrorDialogTask(this@ArticleActivity))
            } catch (ex: NetworkException) {
                // This flag keeps the busy indicator visible while the refused session is signed
                // out. The callback then opens sign-in.
                reauthenticating = true
                SessionManager.Companion!!.signOut(this@ArticleActivity, ArticleSigninLauncher(this@ArticleActivity), mUserId)
            } finally {
                // While reauthenticating, the indicator stays up for the sign-out flow; every
                // other path, including the early return, hides it on the main thread.
                if (!reauthenticating) {
                    uiThread {
                        mBusyAnimation.hide()
                    }
                }
            }
        }
    }

    fun updateBookmarkTint() {
        // Without an adapter the index is -1 and the lookup yields null, so the button gets the
        // inactive tint.
        val pageIndex = if (mPagerAdapter == null) -1 else mArticlePager.currentItem
        val article = mPagerAdapter?.getArticle(pageIndex)
        val tint = if (article?.bookmarked == true) R.color.bookmark_active else R.color.bookmark_inactive
        val tintColor = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            resources.getColor(tint) else getColor(tint)
        ImageViewCompat.setImageTintList(findCachedView(ViewIds.articleRightBtn) as ImageButton,
            ColorStateList.valueOf(tintColor))
    }

    override fun onToggled(toggledOn: Boolean) {
        // Only the in-memory copy of the current page's article is updated here; the tint and the
        // toast then follow the new state.
        val article = mPagerAdapter?.getArticle(mArticlePager.currentItem)
        article?.bookmarked = toggledOn
        updateBookmarkTint()
        val resId = if (toggledOn) R.string.toast_bookmark_added else R.string.toast_bookmark_removed
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show()
    }

    override fun onDismiss() {
        pendingState = Bundle()
    }

    /**
     * The store is read on the main thread here, and the adapter is rebuilt from whatever rows
     * match the saved ids.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {

        super.onRestoreInstanceState(savedInstanceState)

        val articleIds = savedInstanceState.getString(getString(R.string.article_ids_param))
        setArticles(ArticleQueries.Companion!!.getArticlesByIds(this, articleIds))

        // A user id already set by onUserLoaded is kept over the saved one.
        if (mUserId == null) {
            mUserId = savedInstanceState.getString(getString(R.string.user_id_param)) ?: ""
        }

        // Unlike the user id, the session id is always taken from the saved bundle.
        mSessionId = savedInstanceState.getString(getString(R.string.session_id_param))
            ?: ""

        // Restores the page the user was on, after the adapter above has been built.
        if (savedInstanceState.containsKey(getString(R.string.article_id_param))) {
            selectArticle(savedInstanceState.getString(getString(R.string.article_id_param)))
        }
    }

    override fun onResume() {

        // Runs on every resume, so the click listeners are reset and UserLoadTask restarts the
        // user, settings and article-loading chain each time.
        super.onResume()

        var sectionTitleResource: Int
        var leftButton = findCachedView(ViewIds.articleLeftBtn) as ImageButton?

        leftButton?.setOnClickListener {
            finishWithResult(this@ArticleActivity)
        }

        val section = mFeedSection
        val sectionTitle: String

        // With no section, the generic top-bar title is shown instead of a section title.
        if (section.isNullOrEmpty()){

            sectionTitleResource = R.string.top_bar_title
            sectionTitle = getString(sectionTitleResource)
        } else {
            sectionTitle = TitleHelper.getSectionTitle(mFeedSection, this)
        }

        val titleText = findCachedView(ViewIds.articleFeedTitle) as TextView
        titleText.setText(sectionTitle)

        val rightButton = findCachedView(ViewIds.articleRightBtn) as ImageButton?

        rightButton?.visibility = View.VISIBLE

        // The task stores the flipped bookmark state of the current article and hands it to
        // onToggled.
        rightButton?.setOnClickListener {
            mPagerAdapter?.getArticle(mArticlePager.currentItem)?.let {
                // The requested state is the negation of the article's current bookmarked flag.
                BookmarkToggleTask(this, this).execute(it.articleId, !it.bookmarked)
            }
        }

        UserLoadTask(this, this).execute()

        val tipsNewsBreakTipPreferences = getSharedPreferences("news_break_tips_preferences", Context.MODE_PRIVATE)

        if (tipsNewsBreakTipPreferences.getBoolean("news_break_tip_article", true)) {

            val articleLayout = findCachedView(ViewIds.articleLayout) as ConstraintLayout

            // Inflating with a root attaches the overlay to articleLayout and returns the root,
            // which is why the overlay is then found by id inside it.
            val overlay = layoutInflater.inflate(R.layout.overlay_article, articleLayout)
            val overlayLayout: View
            val overlayId = R.id.overlayArticleLayout

            overlayLayout = overlay.findViewById(overlayId)

            // RemoveViewListener is given this activity along with the layout and the overlay id.
            overlayLayout.setOnClickListener(RemoveViewListener(articleLayout, overlayId, this))
        }
    }

    override fun onPause() {

        val articleLayout = findCachedView(ViewIds.articleLayout) as ConstraintLayout

        try {

            // The overlay is removed on pause so the next onResume, which inflates a new one, does
            // not stack a second copy.
            val overlay: View? = articleLayout.findViewById(R.id.overlayArticleLayout)

            if (overlay != null) {
                articleLayout.removeView(overlay)
            }
        } catch(ex: Exception) { }

        super.onPause()
    }

    override fun onDestroy() {
        // The error dialog is hidden before the activity goes away.
        mErrorDialog.hide()
        super.onDestroy()
    }

    // System back hands the ids back to the feed like the back button does.
    override fun onBackPressed() {
        finishWithResult(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {

        // With no adapter yet the saved ids become an empty string.
        var ids = mPagerAdapter?.getArticleIdsJson()

        if (ids == null) {
            ids = "";
        }

        outState.putString(getString(R.string.article_ids_param), ids)
        outState.putString(getString(R.string.user_id_param), mUserId)
        outState.putString(getString(R.string.session_id_param), mSessionId)
        outState.putString(getString(R.string.article_id_param), mArticleId)

        super.onSaveInstanceState(outState)
    }

    fun selectArticle(articleId: String?) {

        var articleIndex: Int

        // A null, empty or unchanged id keeps the current mArticleId, so the pager is positioned
        // on the previously selected article.
        if (articleId != null && articleId.length > 0 && articleId != mArticleId) {
            mArticleId = articleId
        }

        if (mPagerAdapter == null) {
            // Makes sure an adapter exists so the index lookup below can run.
            setArticles(lastLoad = true)
        }

        mPagerAdapter?.let {

            articleIndex = it.findArticleIndex(mArticleId)
            // Passing false jumps to the page without the scroll animation.
            mArticlePager.setCurrentItem(articleIndex, false)
            it.notifyDataSetChanged()
        }
    }

    fun setArticles(articles: List<ArticleRecord> = emptyList(), lastLoad: Boolean = false) {

        val activity: ArticleActivity = this
        // For example, with an adapter of 10 items, a new list of 12 gives hadMore true and a list
        // of 8 gives false; lastLoad true or an exception while comparing forces true.
        var hadMore = lastLoad || (mPagerAdapter?.let {
            try {
                articles.size >= it.itemCount
            } catch(ex: Exception) {
                true
            }
        } ?: false)

        val section = mFeedSection ?: ""
        val userId = mUserId ?: ""
        val adapter = FeedPagerAdapter(activity, section, userId,
            mShowAuthor, articles)

        mPagerAdapter = adapter

        // The section-finished event is logged only when no more items are expected and the new
        // adapter starts with showsLoadMore true.
        if (!hadMore && adapter.showsLoadMore != hadMore) {
            AnalyticsTracker.Companion!!.logSectionFinished(firebaseAnalytics, mFeedSection ?: "")
        }

        adapter.showsLoadMore = hadMore
        // The load-more page may not exist yet, in which case no theme is applied.
        adapter.loadMorePage?.applyTheme()
        mArticlePager.adapter = mPagerAdapter

        // The callback of an earlier call is replaced, so each page change runs once.
        mPageChangeCallback?.let { mArticlePager.unregisterOnPageChangeCallback(it) }
        mArticlePager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {

                // For example, position 0 of 5 pages yields indexPath [0, 1]; position 4 yields
                // [3, 4].
                val nextPosition = position + 1
                val previousPosition = position - 1
                var selected: ArticleRecord? = null
                val selectedList = ArrayList<ArticleRecord>()
                val indexPath = ArrayList<Int>()

                selected = mPagerAdapter?.getArticle(position)

                if (selected != null) {

                    mArticleId = selected.articleId

                    val pagerAdapter = mPagerAdapter

                    if (previousPosition >= 0) {
                        indexPath.add(previousPosition)
                        pagerAdapter?.getArticle(previousPosition)?.let { selectedList.add(it) }
                    }

                    indexPath.add(position)
                    pagerAdapter?.getArticle(position)?.let { selectedList.add(it) }

                    // A missing adapter counts as false, so no next page is added.
                    if (pagerAdapter?.let { nextPosition < it.itemCount } ?: false) {

                        indexPath.add(nextPosition)
                        pagerAdapter?.getArticle(nextPosition)?.let { selectedList.add(it) }
                    }

                    // Only reload when every index in indexPath matched an article. Stored rows are
                    // paired with pages by article id, since an id missing from the store gives no
                    // row.
                    if (indexPath.count() == selectedList.count()) {

                        // The store is read off the main thread; the rows are written into the
                        // adapter captured at selection time back on the main thread.
                        activity.doAsync {

                            val storedList = ArticleQueries.Companion!!.getArticlesByIds(activity,
                                selectedList.joinToString(",") { "\"" + it.articleId + "\"" })

                            uiThread {
                                indexPath.forEachIndexed { index, articleIndex ->
                                    storedList.find { stored -> stored.articleId == selectedList[index].articleId }?.let {
                                        pagerAdapter?.replaceArticle(articleIndex, it)
                                    }
                                }
                            }
                        }
                    }

                    // Posting defers the refresh until after this callback returns, rather than
                    // changing the adapter during the selection dispatch.
                    mArticlePager.post {
                        pagerAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }.also { mPageChangeCallback = it })
    }

    /**
     * Fades the outgoing page in place with a slight shrink instead of sliding it, and hides pages
     * that are fully off screen.
     */
    class FadePageTransformer : ViewPager2.PageTransformer {

        override fun transformPage(view: View, position: Float) {

            val pageWidth = view.width
            val transitionIdentity: Float = 1f

            when {
                // A page fully to the left gets alpha 0 and then falls through to the GONE at the
                // end.
                position <= -1 -> view.alpha = 0f
                // The page at or entering from the left is shown at full opacity and size with no
                // offset.
                position <= 0 -> {
                    view.alpha = transitionIdentity
                    view.translationX = 0f
                    view.scaleX = transitionIdentity
                    view.scaleY = transitionIdentity

                    if (view.visibility != View.VISIBLE) {
                        view.visibility = View.VISIBLE
                    }

                    return
                }
                position <= transitionIdentity -> {

                    // For position 0.5: alpha 0.5, translationX minus half the width, which keeps
                    // the page in place, and scale 0.95 + 0.5 × 0.05 = 0.975.
                    view.alpha = transitionIdentity - position

                    view.translationX = pageWidth * -position
                    val scaleFactor = MIN_SCALE + (transitionIdentity - Math.abs(position)) * (transitionIdentity - MIN_SCALE)
                    view.scaleX = scaleFactor
                    view.scaleY = scaleFactor

                    // A nearly invisible page falls through to the GONE below instead of
                    // returning.
                    if (view.alpha < 0.01f) {
                        view.visibility = View.GONE
                    } else {

                        if (view.visibility != View.VISIBLE) {
                            view.visibility = View.VISIBLE
                        }

                        return
                    }
                }
                else -> {
                    // Pages more than one width to the right are transparent and also end as GONE.
                    view.alpha = 0f
                }
            }

            view.visibility = View.GONE
        }

        companion object {

            private const val MIN_SCALE = 0.95f
        }
    }

    fun findCachedView(viewId: Int): View? {

        // The map is created on first use and stored, so later calls share it.
        var viewResource = mViewCache ?: HashMap()

        mViewCache = viewResource

        var view = viewResource[viewId]

        // A null result is stored but fails this check again, so the next call repeats
        // findViewById and can still find a view added later.
        if (view == null) {
            view = findViewById(viewId)
            viewResource[viewId] = view
        }

        return view
    }

    companion object {

        /**
         * Used by both the back button and system back; the ids extra is null when no adapter was
         * ever built.
         */
        fun finishWithResult(activity: ArticleActivity) {

            val resultIntent: Intent
            val result = Activity.RESULT_OK

            resultIntent = Intent()
            resultIntent.putExtra(activity.getString(R.string.article_ids_param),
                activity.mPagerAdapter?.getArticleIdsJson())
            // The result is always RESULT_OK, with the ids of the articles currently in the pager.
            activity.setResult(result, resultIntent)
            activity.finish()
        }

    }

    fun getSectionOrEmpty(): String {
        // Null is reported as an empty section.
        return mFeedSection ?: ""
    }

}
