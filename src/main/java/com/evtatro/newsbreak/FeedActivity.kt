/*
 * Shows a sectioned news feed: a tab bar built from the user's feed list, an article list for each
 * section kept in memory and in a local store, and a settings panel and error dialog on top. On
 * resume, UserLoadTask checks the session. onUserLoaded then either clears the tab bar and starts
 * FeedListTask, or reloads the current section directly. onItemsLoaded builds the tabs, and
 * onTabsReady or a tab tap leads to loadSection, which picks cached or fresh data and starts one
 * article task. onSelected does its work on a background thread: it fetches or rebuilds the
 * section list, stores it and records the update time, then re-runs SettingsLoadTask, while
 * onBlock and onEmpty end in showFeed, which binds the list to the SectionAdapter. These steps
 * share fetchRequired, mArticles, mSection and errorBundle, so the order of the calls decides what
 * each one sees.
 */
package com.evtatro.newsbreak

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import app.BaseFragment
import app.FeedRefreshListener
import app.FeedReloadListener
import app.FeedScrollListener
import app.api.FeedApi
import app.api.StaticConfigSync
import app.errors.AppException
import app.errors.NetworkException
import app.errors.StorageException
import app.errors.ValidationException
import app.article.SettingsFragment
import app.article.tags.AnalyticsTracker
import app.article.tags.SessionManager
import app.feed.SectionAdapter
import app.news.util.clearCookies
import app.news.util.mergeArticles
import app.news.util.parseArticles
import app.listeners.ArticleLoadListener
import app.listeners.BlockListener
import app.listeners.ClickListener
import app.listeners.DismissListener
import app.listeners.ItemsListener
import app.listeners.JsonListener
import app.listeners.ResultListener
import app.listeners.SelectionListener
import app.listeners.StatusListener
import app.model.ArticleRecord
import app.model.FeedItem
import app.model.ReaderSettings
import app.model.Session
import app.account.db.ArticleQueries
import app.account.db.FeedStore
import app.tabs.BusyIndicator
import app.tabs.ErrorDialog
import app.tabs.TabBarHelper
import app.tabs.TabClickListener
import app.tabs.TabSpacerRunnable
import app.task.UserLoadTask
import app.task.SettingsLoadTask
import app.task.AuthorArticlesTask
import app.task.MyNewsTask
import app.task.ArticleInsertTask
import app.task.SectionArticlesTask
import app.task.SectionsLoader.FeedListTask
import com.evtatro.newsbreak.ui.TabBarScroll

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

import org.jetbrains.anko.doAsyncResult
import org.jetbrains.anko.uiThread

/**
 * Passes itself as the listener to most of the tasks it starts, so the overrides below are where
 * those tasks' results come back into the screen.
 */
class FeedActivity : BaseFragment(),
    ItemsListener, JsonListener, ArticleLoadListener, BlockListener, SelectionListener,
    ResultListener, DismissListener, StatusListener {

    /**
     * Article cache keyed by section string. An existing empty list marks the section as stale for
     * isFeedStale, while a missing key falls through to the stored update time.
     */
    private lateinit var mArticles: MutableMap<String, List<ArticleRecord>>
    private lateinit var mBusyAnimation: BusyIndicator
    private lateinit var mErrorDialog: ErrorDialog
    lateinit var mTabBar: LinearLayout
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    var resumed: Boolean = false
    var reloadPending: Boolean = false
    var staticConfig: JSONObject? = null
    private lateinit var myNewsSection: String
    private lateinit var mSessionId: String
    lateinit var mSection: String
    lateinit var mUserId: String
    /**
     * The article task started last, kept so loadSection can cancel it before starting another;
     * loadSection reads it unchecked, so startArticleTask must have run before the first
     * loadSection.
     */
    lateinit var mActiveArticleTask: AsyncTask<*, *, *>
    /**
     * Feed list behind the tab bar: filled only on the first onItemsLoaded delivery, and searched
     * by showFeed to find a section's type.
     */
    lateinit var mFeeds: ArrayList<FeedItem>
    /**
     * Read by onSelected to choose between a network fetch and the cached list; set from
     * isFeedStale in onResume and in loadSection.
     */
    var fetchRequired: Boolean = true
    /**
     * NO_POSITION means there is no position to restore. showFeed only scrolls for values above 0.
     */
    var scrollPosition: Int = RecyclerView.NO_POSITION
    /**
     * Title and message of the error dialog. While non-empty, onResume shows the dialog again and
     * onSaveInstanceState saves it; onDismiss and each onSelected run replace it with an empty
     * bundle.
     */
    var errorBundle: Bundle? = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed)
        
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val errorDialog = ErrorDialog()
        errorDialog.attach(this, R.id.feed)
        mErrorDialog = errorDialog
        mFeeds = ArrayList()
        // onSelected stores sections from its background thread while tab switches read them.
        mArticles = ConcurrentHashMap()
        
        myNewsSection = getString(R.string.section_my_news)
        val sectionKey = getString(R.string.feed_section_param)
        val userIdKey = getString(R.string.user_id_param)
        
        mTabBar = findViewById(R.id.tabBarContent)

        // Get the intent extras
        mSection = intent.getStringExtra(sectionKey) ?: myNewsSection
        mUserId = intent.getStringExtra(userIdKey) ?: ""

        // Load UI
        mBusyAnimation = BusyIndicator()
        mBusyAnimation.attach(this, R.id.feedContainer)

        // Fetch the feeds for the user
        startFeedTask(mSection)

        // Navigation bar
        val navigateHomeButton = findViewById<ImageButton>(R.id.feedHomeBtn)
        navigateHomeButton?.setOnClickListener { startActivity(Intent(this, MainActivity::class.java)) }

        val settingsButton = findViewById<ImageButton>(R.id.feedSettingsBtn)
        // The settings panel opens over the feed, and Back closes it.
        settingsButton?.setOnClickListener {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.settings_enter, R.anim.settings_exit, R.anim.settings_enter, R.anim.settings_exit)
                .replace(R.id.feed, SettingsFragment(mUserId))
                .addToBackStack("settingsFragmentFeed")
                .commit()
        }

        try {
            // The page links its stylesheet by a relative path, which resolves against the asset
            // base URL passed to loadDataWithBaseURL below.
            val memo = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"css/nobookmark.css\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\" /></head><body>" + getString(R.string.nobookmarks_text) + "</body></html>"
            findViewById<WebView>(R.id.feedBookmarksMemo)?.loadDataWithBaseURL("file:///android_asset/", memo, "text/html", "utf-8", null)
        } catch (ex: Exception) {
            // A failure only logs a warning; nothing else in onCreate depends on this page.
            Log.w(getString(R.string.app_name), getString(R.string.log_error_placeholder_bookmark))
        }
    }

    override fun getScreenName(): String {
        // The current section doubles as the screen name, so reload logs and clear reloads
        // whichever section is active.
        return mSection
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Feed Scroll
        scrollPosition = savedInstanceState.getInt(resources.getString(R.string.state_feed_scroll))

        // Runs after onCreate, so a saved section replaces the one read from the intent extras.
        savedInstanceState.getString(getString(R.string.state_last_section))?.let { savedSection ->
            mSection = savedSection
        }
        
        // Error dialog
        errorBundle = Bundle()
        val title = savedInstanceState.getString(getString(R.string.state_error_title))
        val message = savedInstanceState.getString(getString(R.string.state_error_message))
        // The dialog is rebuilt only when both title and message are non-empty; otherwise
        // errorBundle stays empty and onResume shows nothing.
        if (title?.isNotEmpty() == true && message?.isNotEmpty() == true) {
            errorBundle?.putString(getString(R.string.state_error_title), title)
            errorBundle?.putString(getString(R.string.state_error_message), message)
        }
    }

    override fun onResume() {
        super.onResume()
        
        // Set by onActivityResult after the list was refreshed from returned ids. While set,
        // resume neither re-checks staleness nor starts UserLoadTask.
        if (!reloadPending) {
            // Example: with a threshold of 600000 ms and an update 300000 ms ago the section is
            // fresh, so onSelected will use the cache instead of fetching.
            fetchRequired = isFeedStale(mSection)
            UserLoadTask(this, this).execute()
        }
        reloadPending = false
        
        // Background from the stored static config
        val sharedPreferences = this.getSharedPreferences(getString(R.string.shared_preferences_static_config), Context.MODE_PRIVATE)
        val json = sharedPreferences.getString(getString(R.string.shared_preferences_static_main_screen), null)
        // No stored JSON leaves staticConfig null, which decides both the listener below and
        // whether the background is drawn now.
        staticConfig = if (json != null) JSONObject(json) else null
        // StaticConfigSync gets this activity as its listener only when no config is cached, so
        // onJsonReceived draws the first background; with a cached config it gets null and the
        // cached copy is drawn below.
        UserLoadTask(this, StaticConfigSync(this, if (staticConfig == null) this else null)).execute()

        if (staticConfig != null) {
            loadBackground()
        }
        
        val state = errorBundle
        // Shows again a dialog that was open before a pause or before the state was restored.
        if (state != null && !state.isEmpty) {
            mErrorDialog.show(
                errorBundle,
                errorBundle?.getString(getString(R.string.state_error_title)),
                errorBundle?.getString(getString(R.string.state_error_message))
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        
        outState.putInt(resources.getString(R.string.state_feed_scroll), scrollPosition)
        outState.putString(getString(R.string.state_last_section), mSection)

        // Error dialog
        val state = errorBundle
        // Error keys are written only for a non-empty bundle, matching the check in
        // onRestoreInstanceState.
        if (state != null && !state.isEmpty) {
            outState.putString(getString(R.string.state_error_title), errorBundle?.getString(getString(R.string.state_error_title)))
            outState.putString(getString(R.string.state_error_message), errorBundle?.getString(getString(R.string.state_error_message)))
        }
    }

    override fun onDismiss() {
        // An empty bundle stops onResume and onSaveInstanceState from bringing a dismissed dialog
        // back.
        errorBundle = Bundle()
    }

    override fun onTabSelected(section: String, method: String) {
        findViewById<RecyclerView>(R.id.feedItemsList)?.adapter?.let { adapter ->
            (adapter as SectionAdapter).apply {
                // Paging restarts at 1 for the new section, and the header stays hidden until
                // storeArticles shows it again.
                page = 1
                headerHidden = true
            }
        }
        // Example: section "world/europe" with method "tap" logs the event
        // "switched_to_world_europe_tap".
        AnalyticsTracker.Companion!!.logEvent(firebaseAnalytics, "switched_to_" + section.replace("/", "_") + "_" + method, null)
        loadSection(section, false)
    }

    override fun onResult(section: String, isRefreshRequest: Boolean) {
        
    }

    override fun onNoUser() {
        val signInIntent = Intent(this, SigninActivity::class.java)
        signInIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(signInIntent)
    }

    override fun onUserLoaded(session: Session) {
        // A loaded but signed-out session goes to SigninActivity the same way onNoUser does.
        if (!session.isSignedIn(applicationContext)) {
            val signInIntent = Intent(this, SigninActivity::class.java)
            signInIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(signInIntent)
        } else {
            val sessionId = session.sessionId
            // A null or empty session id becomes "", which onSelected still passes to
            // FeedApi.fetchFeed.
            mSessionId = if (!sessionId.isNullOrEmpty()) sessionId else ""

            // While not resumed, the tab bar is emptied and rebuilt through FeedListTask;
            // otherwise the existing tabs stay and only the section is loaded.
            if (!resumed) {
                // Initialize tab bar
                mTabBar.removeAllViews()
                FeedListTask(this, this, true).execute(mUserId)
            } else {
                loadSection(mSection, false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val articleIds = data?.getStringExtra(getString(R.string.article_ids_param))
            // The ids come back as one string from the started activity and are resolved against
            // the local store.
            val list = ArticleQueries.Companion!!.getArticlesByIds(this, articleIds)
            val itemsList = findViewById<RecyclerView>(R.id.feedItemsList)
            if (itemsList.adapter != null) {
                // The old scroll listeners go with the swapped list; showFeed adds a fresh one the
                // next time it runs.
                itemsList.clearOnScrollListeners()
                val adapter = itemsList.adapter as SectionAdapter
                adapter.items = list
                adapter.notifyDataSetChanged()
                reloadPending = true
            }
        }
    }

    override fun onItemsLoaded(feedItems: List<FeedItem>) {
        var tabCount = mTabBar.childCount

        // With more than two children, the first and last child are removed before tabs are added
        // again; with two or fewer, nothing is removed.
        if (tabCount > 2) {
            // The tab bar is expected to be attached to a parent group
            mTabBar.parent as ViewGroup
            mTabBar.removeViews(tabCount - 1, 1)
            mTabBar.removeViews(0, 1)
        }

        // Feed items are added only on the first delivery. Later calls rebuild tabs from the
        // existing mFeeds.
        if (mFeeds.isEmpty()) {
            mFeeds.addAll(feedItems)
        }

        // Add tabs to the tab bar
        for (item in mFeeds) {
            tabCount = mTabBar.childCount
            val tabTitle = View.inflate(this, R.layout.feed_tab, null)
            // The id is the child count before the tab is added, so tabs get increasing ids in
            // mFeeds order, and the tag carries the section string.
            tabTitle.id = tabCount
            tabTitle.tag = item.section

            // Set the tab title
            val title = tabTitle.findViewById(R.id.tabFeedTitle) as TextView
            val rawTitle = item.title
            // Html.fromHtml with a flags argument exists from API 24, so older versions use the
            // one-argument form; the result is reduced to plain text and then uppercased.
            var tabTitleText = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(rawTitle, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(rawTitle)).toString()
            var tabTitleTextCap = tabTitleText.uppercase()

            // TextView.letterSpacing exists from API 21, so older devices get the tightening
            // through a span over the whole title instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val spannable = SpannableStringBuilder(tabTitleTextCap)
                spannable.setSpan(TabBarHelper.LetterSpacingSpan(-2.0f), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                title.text = spannable
            } else {
                title.letterSpacing = -0.03f
                title.text = tabTitleTextCap
            }

            // Add tab click behaviour
            tabTitle.setOnClickListener(TabClickListener(this, mTabBar, tabTitle))
            mTabBar.addView(tabTitle)
        }
        TabBarHelper.listener = this
        val tabBarScroll = findViewById<TabBarScroll>(R.id.tabBar)

        // Posted so TabSpacerRunnable runs after the tab bar has laid out the tabs just added.
        tabBarScroll.post(TabSpacerRunnable(mTabBar, mFeeds, tabBarScroll))
    }

    /**
     * Switches to a section. With reload true it calls onSelected at once with the cached list,
     * which then fetches. Without reload, a stale section is emptied and its list cleared, and a
     * fresh section shows its cached articles at once. In every case it cancels the previous
     * article task and starts a new one.
     */
    fun loadSection(section: String, reload: Boolean) {
        
        mSection = section

        runOnUiThread { mBusyAnimation.hide() }

        val parameters = FeedStore.Companion.`getSection$default`(FeedStore.Companion, this, section, false, 4)
        // An "author" type selects AuthorArticlesTask and turns on author paging in onSelected.
        val authorFilter = parameters?.type == "author"

        // Cancel article loading task if needed
        if (!mActiveArticleTask.isCancelled) mActiveArticleTask.cancel(true)

        // reload forces a fetch even when isFeedStale would report the cache as fresh.
        val refetch = reload || isFeedStale(section)

        fetchRequired = refetch

        if (reload) {
            // Sets off the fetch directly because fetchRequired is now true; startArticleTask
            // below still runs as well.
            onSelected(section, authorFilter, mArticles[section])
        } else {
            if (refetch) {
                // An empty entry keeps isFeedStale true for this section until onSelected stores
                // real articles.
                mArticles.put(section, emptyList())
                val itemsList = findViewById<RecyclerView>(R.id.feedItemsList)
                if (itemsList.adapter != null) {
                    itemsList.clearOnScrollListeners()
                    val adapter = itemsList.adapter as SectionAdapter
                    adapter.items = emptyList()
                    adapter.notifyDataSetChanged()
                }
                scrollPosition = RecyclerView.NO_POSITION
                itemsList.scrollToPosition(0)
            } else {
                val itemsList = findViewById<RecyclerView>(R.id.feedItemsList)
                if (itemsList.adapter != null) {
                    val adapter = itemsList.adapter as SectionAdapter
                    // A missing or empty cache entry shows an empty list.
                    adapter.items = if (mArticles[section].isNullOrEmpty()) emptyList() else mArticles[section] ?: emptyList()
                    adapter.notifyDataSetChanged()
                    scrollPosition = RecyclerView.NO_POSITION
                    itemsList.scrollToPosition(0)
                }
            }
        }

        startArticleTask(section, authorFilter)
    }

    private fun startFeedTask(section: String) {
        SettingsLoadTask(this, this).execute(mUserId)
        mSection = section
    }

    fun startArticleTask(section: String, authorFilter: Boolean?) {
        // The returned task is kept in mActiveArticleTask so the next loadSection can cancel it.
        mActiveArticleTask = if (myNewsSection != section) {
            if (authorFilter == true) AuthorArticlesTask(this, this).execute(section) else SectionArticlesTask(this, this).execute(section)
        } else {
            MyNewsTask(this, this).execute()
        }
    }

    private fun isFeedStale(section: String): Boolean {
        // Only an existing empty list returns early; a missing entry goes on to the time check.
        if (mArticles[section]?.isEmpty() == true) {
            return true
        }
        val preference = getString(R.string.preference_feed_updated_prefix) + section
        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(this)
        // With no stored time the default -1 makes the difference the current time plus one, which
        // exceeds any threshold smaller than that, so the section counts as stale.
        val updatedTimeStamp = preferenceManager.getLong(preference, -1)
        val nowTimeStamp = Calendar.getInstance().timeInMillis
        return nowTimeStamp - updatedTimeStamp >= resources.getInteger(R.integer.feed_obsolete_millis)
    }

    override fun onBlock(readerSettings: ReaderSettings?) {
        // Uses mSection rather than a parameter, so the settings apply to whichever section is
        // current.
        showFeed(mSection, readerSettings)
    }

    /**
     * Fills mArticles for one section on a background thread. Outside my news, it fetches a page
     * when fetchRequired is set, or else rebuilds the list from the store, and then writes the
     * update time; for my news it takes the given articles. Screen changes are posted to the UI
     * thread, and the finally block resets the refresh and busy indicators and re-runs
     * startFeedTask, unless the session expired.
     */
    override fun onSelected(section: String, authorFilter: Boolean?, articles: List<ArticleRecord>?) {
        // Set only by the NetworkException branch, so the finally block leaves the screen alone
        // while sign-out takes over.
        var sessionExpired = false
        doAsyncResult {
            // Each run starts with no pending error, so a successful run drops dialog state left
            // by an earlier failure.
            errorBundle = Bundle()

            try {
                runOnUiThread { hideBookmarksEmpty(this@FeedActivity) }

                if (myNewsSection != section) {
                    val list = mArticles[section] ?: emptyList<ArticleRecord>()
                    if (fetchRequired) {
                        runOnUiThread { mBusyAnimation.show() }

                        val adapter = findViewById<RecyclerView>(R.id.feedItemsList)?.adapter
                        if (adapter != null) {
                            val articleAdapter = adapter as SectionAdapter
                            // The current list and the adapter's page are passed together, so the
                            // request continues from what the section already holds.
                            val articleList = FeedApi.fetchFeed(
                                this@FeedActivity,
                                mSessionId,
                                section,
                                list,
                                authorFilter,
                                articleAdapter.page
                            )

                            // Only author sections advance the page here, and only when the
                            // response has at least one entry.
                            if (authorFilter == true && articleList != null && articleList.length() > 0) {
                                articleAdapter.nextPage()
                            }

                            // The load-more event is logged only when the section already had
                            // articles before this fetch.
                            if (articleAdapter.loadMoreEnabled) {
                                val loaded = mArticles[section]
                                if (loaded != null && !loaded.isEmpty()) {
                                    AnalyticsTracker.Companion!!.logSectionMoreLoaded(firebaseAnalytics, section)
                                }
                            }

                            if (articleList != null) {
                                // Existing and newly parsed articles are merged, kept in memory,
                                // and persisted by ArticleInsertTask.
                                val mergedArticles = mergeArticles(list, parseArticles(this@FeedActivity, section, articleList))
                                storeArticles(mergedArticles, section)
                                ArticleInsertTask(this@FeedActivity, this@FeedActivity).execute(section, mergedArticles)
                            }
                        }
                    } else if (list.isEmpty()) {
                        storeArticles(articles, section, true)
                    } else {
                        // Builds a quoted id list: for ids a and b the loop gives ,"a","b", and
                        // removePrefix strips the leading comma to leave "a","b".
                        var idList = ""
                        val iterator = list.iterator()
                        while (iterator.hasNext()) {
                            val record = iterator.next()
                            idList = idList + ",\"" + record.articleId + "\""
                        }
                        storeArticles(ArticleQueries.Companion!!.getArticlesByIds(this@FeedActivity, idList.removePrefix(",")), section)
                    }

                    runOnUiThread { showArticleList(this@FeedActivity) }

                    // Remember when this feed was last updated
                    val currentTimeMillis = Calendar.getInstance().timeInMillis
                    val preference = getString(R.string.preference_feed_updated_prefix) + section
                    PreferenceManager.getDefaultSharedPreferences(this@FeedActivity)
                        .edit()
                        .putLong(preference, currentTimeMillis)
                        .apply()
                } else {
                    if (!articles.isNullOrEmpty()) {
                        storeArticles(articles, section)
                        runOnUiThread { showArticleList(this@FeedActivity) }
                    } else {
                        // An empty my-news result stores an empty list and shows the
                        // empty-bookmarks notice instead of the list.
                        storeArticles(emptyList(), myNewsSection)
                        showBookmarksEmpty(this@FeedActivity)
                    }
                }

                Unit
            } catch (ex: ValidationException) {
                // Validation failures are only logged; a null or empty message falls back to the
                // generic parameter-error text.
                Log.w(
                    applicationInfo.name,
                    if (ex.message.isNullOrEmpty()) getString(R.string.exception_api_param_error) else ex.message
                )
            } catch (ex: StorageException) {
                // Falls back to the articles stored for the section, and shows them under a
                // network dialog.
                val cachedArticles = ArticleQueries.Companion!!.getSectionArticles(this@FeedActivity, section, true, 20)
                storeArticles(cachedArticles, section)
                runOnUiThread {
                    if (myNewsSection != section) {
                        showArticleList(this@FeedActivity)
                    } else if (articles.isNullOrEmpty()) {
                        showBookmarksEmpty(this@FeedActivity)
                    }

                    val networkError = getString(R.string.dialog_error_title_network_unavailable)
                    // A message plus an active connection gives the feed-specific text. A
                    // message without a connection gives the generic unavailable text. No message
                    // gives the generic text.
                    val networkErrorDesc = if (!ex.message.isNullOrEmpty()) {
                        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val networkInfo = connectivityManager.activeNetworkInfo
                        if (networkInfo != null && networkInfo.isConnected) {
                            getString(R.string.dialog_error_message_network_feed)
                        } else {
                            getString(R.string.dialog_error_message_network_unavailable)
                        }
                    } else {
                        getString(R.string.dialog_error_message_network_unavailable)
                    }

                    // The same bundle goes to saveState and then to show, so onSaveInstanceState
                    // and onResume later read the object the dialog was given.
                    val bundle = errorBundle
                    mErrorDialog.saveState(bundle)
                    errorBundle = bundle
                    mErrorDialog.show(errorBundle, networkError, networkErrorDesc)
                }
                Unit
            } catch (ex: AppException) {
                runOnUiThread {
                    // Every other AppException gets the API-unavailable dialog and stores no
                    // articles.
                    val apiError = getString(R.string.dialog_error_title_api_unavailable)
                    val apiErrorDesc = getString(R.string.dialog_error_message_api_unavailable)
                    val bundle = errorBundle
                    mErrorDialog.saveState(bundle)
                    errorBundle = bundle
                    mErrorDialog.show(errorBundle, apiError, apiErrorDesc)
                }
                Unit
            } catch (ex: NetworkException) {
                // Treated as an expired session: the user is signed out and, through the click
                // listener, cookies are cleared and sign-in starts.
                sessionExpired = true
                runOnUiThread {
                    SessionManager.Companion!!.signOut(this@FeedActivity, object : ClickListener {
                        override fun onClick() {
                            val context = applicationContext
                            clearCookies(context)
                            val intent = Intent(context, SigninActivity::class.java)
                            // NEW_TASK together with CLEAR_TASK ends the existing activities, so
                            // Back cannot return to this feed.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            context.startActivity(intent)
                        }
                    }, mUserId)
                }
                Unit
            } finally {
                if (!sessionExpired) {
                    uiThread {
                        val refresh = findViewById<SwipeRefreshLayout>(R.id.feedSwipeRefresh)
                        if (refresh.isRefreshing) {
                            findViewById<SwipeRefreshLayout>(R.id.feedSwipeRefresh).isRefreshing = false
                        }
                        mBusyAnimation.hide()
                        // Re-runs the settings load for the section after every non-expired run,
                        // whether it succeeded or failed.
                        startFeedTask(section)
                    }
                }
            }
        }
    }

    /**
     * Returns the adapter's current list, or an empty list before showFeed has created the
     * adapter.
     */
    override fun getBlocks(): List<ArticleRecord> {
        val itemsList = findViewById<RecyclerView>(R.id.feedItemsList)
        if (itemsList.adapter != null) {
            return (itemsList.adapter as SectionAdapter).items
        }
        return emptyList()
    }

    override fun onEmpty() {
        // Without loaded settings the feed is drawn with default reader settings for the current
        // user id.
        showFeed(
            mSection,
            if (mUserId.isNotEmpty()) ReaderSettings(mUserId, 3, "light") else ReaderSettings("", 3, "light")
        )
    }

    override fun onJsonReceived(result: JSONObject) {
        // The value under this key is itself a JSON string, so it is parsed a second time.
        staticConfig = JSONObject(result.getString(getString(R.string.shared_preferences_static_main_screen)))
        loadBackground()
    }

    override fun onTabsReady() {
        // On a first build the section is highlighted and its article task started; a resumed
        // screen only highlights the tab, with isOffline true.
        if (!resumed) {
            highlightTab(mSection, false)
            val parameters = FeedStore.Companion.`getSection$default`(FeedStore.Companion, this, mSection, false, 4)
            startArticleTask(mSection, parameters?.type == "author")
        } else {
            highlightTab(mSection, true)
        }
    }

    override fun reload() {
        // Only logs the opened section; reloading is done by clear.
        AnalyticsTracker.Companion!!.logSectionOpened(firebaseAnalytics, getScreenName())
    }

    override fun clear() {
        // Goes through the reload path of loadSection, so the current section is fetched again
        // even if its cache is fresh.
        loadSection(getScreenName(), true)
    }

    /**
     * Binds the cached list for a section to the SectionAdapter, creating the adapter on first
     * use, then sets the pull-to-refresh listener, restores the scroll position and attaches a new
     * scroll listener.
     */
    private fun showFeed(section: String, settings: ReaderSettings?) {
        var settings = settings
        if (settings == null) {
            settings = ReaderSettings(mUserId, 3, "light")
        }
        val articleList = mArticles[section] ?: emptyList()
        var sectionData: FeedItem? = null

        val feedList = mFeeds.toList()
        try {
            // Finds the first feed with a matching section in a copy of mFeeds; no match leaves
            // sectionData null, and the section is then treated as not author.
            for (i in feedList.indices) {
                val item = feedList[i]
                if (item.section == section) {
                    sectionData = item
                    break
                }
            }
        } catch (ex: Exception) {
        }

        val authorFilter = sectionData?.type == "author"

        val itemsList = findViewById<RecyclerView>(R.id.feedItemsList)
        if (itemsList.adapter != null) {
            val adapter = itemsList.adapter as SectionAdapter
            adapter.targetSection = section
            val currentArticleCount = articleList.size
            // itemCount is read before the items are replaced, so the old adapter count is
            // compared with the new list size.
            val itemCount = adapter.itemCount
            // Example: 21 adapter items against 20 articles differ by 1, so load-more turns off;
            // 20 against 20 leaves it on. My news never gets load-more.
            adapter.setLoadMoreEnabled(
                section != myNewsSection && (itemCount <= 0 || itemCount - currentArticleCount != 1)
            )
            adapter.authorFilter = authorFilter
            adapter.settings = settings
            adapter.items = articleList
            adapter.notifyDataSetChanged()
        } else {
            itemsList.adapter = SectionAdapter(
                this,
                section,
                articleList,
                settings,
                authorFilter
            )
        }

        val refresh = findViewById<SwipeRefreshLayout>(R.id.feedSwipeRefresh)
        // My news refreshes through FeedRefreshListener; other sections refresh through
        // FeedReloadListener with their section and author flag.
        if (myNewsSection == section) {
            refresh.setOnRefreshListener(FeedRefreshListener(this))
        } else {
            refresh.setOnRefreshListener(FeedReloadListener(this, section, authorFilter))
        }

        if (scrollPosition > 0) {
            findViewById<RecyclerView>(R.id.feedItemsList).post {
                val position = scrollPosition
                // Checked again inside the posted block against the item count at that moment,
                // since the list may have changed after posting.
                if (position != RecyclerView.NO_POSITION && position < (findViewById<RecyclerView>(R.id.feedItemsList).adapter as SectionAdapter).itemCount) {
                    findViewById<RecyclerView>(R.id.feedItemsList).scrollToPosition(scrollPosition)
                }
            }
        }

        // The listener replaces the one an earlier call added, so they do not stack up page by page.
        findViewById<RecyclerView>(R.id.feedItemsList).clearOnScrollListeners()
        findViewById<RecyclerView>(R.id.feedItemsList).addOnScrollListener(FeedScrollListener(this))
    }

    /**
     * Posted to the tab bar so highlighting runs after layout; it is skipped while mSection is
     * empty, even though the section argument is the one that gets highlighted.
     */
    fun highlightTab(section: String, isOffline: Boolean) {
        val tabBarScroll = findViewById<TabBarScroll>(R.id.tabBar)
        tabBarScroll.post {
            if (mSection.isNotEmpty()) {
                TabBarHelper.highlightTab(
                    mTabBar,
                    tabBarScroll,
                    section,
                    "button",
                    isOffline
                )
            }
        }
    }

    private fun hideBookmarksEmpty(activity: FeedActivity) {
        val emptyNotice = activity.findViewById<View>(R.id.feedBookmarksEmpty)
        emptyNotice.visibility = View.GONE
    }

    /**
     * Looks the views up on the calling thread and changes visibility on the UI thread, so
     * onSelected's background work can call it.
     */
    private fun showArticleList(activity: FeedActivity) {
        val emptyNotice = activity.findViewById<View>(R.id.feedBookmarksEmpty)
        val articlesList = activity.findViewById<RecyclerView>(R.id.feedItemsList)
        activity.runOnUiThread {
            emptyNotice?.visibility = View.GONE
            articlesList?.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the list and shows the empty-bookmarks notice on the UI thread; onSelected calls it
     * from the background and from posted blocks.
     */
    private fun showBookmarksEmpty(activity: FeedActivity) {
        val emptyNotice = activity.findViewById<View>(R.id.feedBookmarksEmpty)
        val articlesList = activity.findViewById<RecyclerView>(R.id.feedItemsList)
        activity.runOnUiThread {
            articlesList?.visibility = View.GONE
            emptyNotice?.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Hides the dialog before the activity goes away.
        mErrorDialog.hide()
        super.onDestroy()
    }

    override fun onPause() {
        // With resumed false, the next onUserLoaded rebuilds the tabs, and onTabsReady highlights
        // the section and starts its article task, as on a first build.
        resumed = false
        super.onPause()
    }

    /**
     * Loads the background image from the static config with Glide, showing the default drawable
     * until the image arrives; a missing config or image leaves the background unchanged.
     */
    private fun loadBackground() {
        // image is null when there is no config or the config has no background image.
        val image = staticConfig?.optString(getString(R.string.shared_preferences_static_main_screen_background_image), null)
        image?.let {
            runOnUiThread {
                Glide.with(this).load(it).placeholder(R.drawable.bg_default).into(findViewById<ImageView>(
                    R.id.feedBg
                ))
            }
        }
    }

    /**
     * Puts a section's list into mArticles. With save true, the records are first read back from
     * the store by their quoted ids; otherwise the list is stored as given, with null becoming an
     * empty list.
     */
    fun storeArticles(list: List<ArticleRecord>?, section: String, save: Boolean? = false) {
        val stored = if (save == true) {
            ArticleQueries.Companion!!.getArticlesByIds(this, ArticleQueries.Companion!!.toQuotedIdList(list))
        } else {
            list ?: emptyList()
        }
        mArticles[section] = stored
        // Storing any section shows the adapter header again, which onTabSelected had hidden. The
        // adapter is changed on the UI thread only.
        runOnUiThread {
            findViewById<RecyclerView>(R.id.feedItemsList)?.adapter?.let { adapter ->
                (adapter as SectionAdapter).headerHidden = false
            }
        }
    }
}
