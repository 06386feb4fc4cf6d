package com.evtatro.newsbreak

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import app.BaseFragment
import app.SearchResultsCallback
import app.SearchScrollListener
import app.SearchTask
import app.article.SettingsFragment
import app.article.tags.AnalyticsTracker
import app.listeners.ArticleLoadListener
import app.listeners.BlockListener
import app.listeners.LifecycleListener
import app.listeners.ResultListener
import app.listeners.SelectionListener
import app.model.ArticleRecord
import app.model.ReaderSettings
import app.model.Session
import app.account.db.ArticleQueries
import app.feed.SectionAdapter
import app.tabs.BusyIndicator
import app.task.SettingsLoadTask
import app.task.SearchArticlesClearTask
import app.task.UserLoadTask
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.doAsync

/**
 * Activity to handle search for articles.
 */
class SearchActivity : BaseFragment(), ArticleLoadListener, BlockListener,
        SelectionListener, LifecycleListener, ResultListener {

    var resultsLoaded = false
    var scrollPosition: Int = RecyclerView.NO_POSITION
    lateinit var articles: List<ArticleRecord>

    lateinit var busyAnimation: BusyIndicator
    lateinit var userId: String
    lateinit var searchParams: HashMap<String, String>
    var sessionId: String? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    // The views of activity_search, found by id.
    private val searchItemsList: RecyclerView get() = findViewById(R.id.searchItemsList)
    private val searchTermValue: TextView get() = findViewById(R.id.searchTermValue)
    private val searchBackBtn: ImageButton? get() = findViewById(R.id.searchBackBtn)
    private val searchSettingsBtn: ImageButton? get() = findViewById(R.id.searchSettingsBtn)

    /**
     * Display the loaded articles.
     */
    fun showArticles(settings: ReaderSettings?) {
        // Fall back to default settings for the user.
        val readerSettings = settings ?: ReaderSettings(userId, 3, "light")
        val loadedArticles = articles
        if (searchItemsList.adapter != null) {
            val sectionAdapter =
                    searchItemsList.adapter as SectionAdapter
            val loadedCount = loadedArticles.size
            val previous = sectionAdapter.itemCount
            // Determine if we have more items available.
            val hasMore = previous <= 0 || previous - loadedCount != 1
            // Load-more stays on when the adapter was empty or its count differs from the new list
            // by anything but one. For example, 11 items shown and 10 loaded turns it off, while
            // 10 shown and 10 loaded keeps it on.
            sectionAdapter.setLoadMoreEnabled(hasMore)
            sectionAdapter.settings = readerSettings
            sectionAdapter.items = loadedArticles
            sectionAdapter.notifyDataSetChanged()
        } else {
            searchItemsList.adapter =
                    SectionAdapter(this, "search", loadedArticles,
                            readerSettings, false)
        }

        // Restore the saved scroll position.
        if (scrollPosition > 0) {
            searchItemsList.post {
                // This reads scrollPosition when the posted block runs, not when it was posted. A
                // fresh reload in between may already have reset it to NO_POSITION.
                if (scrollPosition == RecyclerView.NO_POSITION) {
                    // Nothing to restore.
                } else if (scrollPosition < (searchItemsList.adapter as SectionAdapter).itemCount) {
                    // The bound check stops a saved position past the end of a shorter result list
                    // from being used.
                    searchItemsList.scrollToPosition(scrollPosition)
                }
            }
        }

        // Setup scroll listener, replacing the one an earlier page added.
        searchItemsList.clearOnScrollListeners()
        searchItemsList.addOnScrollListener(SearchScrollListener(this))
    }

    /**
     * Load the user's reader settings; onBlock or onEmpty then shows the articles.
     */
    fun loadReaderSettings() {
        SettingsLoadTask(this, this).execute(userId)
    }

    /**
     * Clear screen for new results or move to the next page, then fetch.
     */
    private fun reloadResults(append: Boolean) {
        // Execute in UI thread.
        runOnUiThread {
            busyAnimation.hide()
        }

        // clear() passes true to fetch the next page. onUserLoaded passes false to start over from an
        // empty list.
        if (append == true) {
            // Load next chunk of results.
            val page = (searchParams[getString(R.string.search_page)]?.let { Integer.parseInt(it) } ?: 1) + 1
            // A missing page is counted as 1, so the first append stores "2". A stored page that
            // is not a number makes parseInt throw NumberFormatException.
            searchParams[getString(R.string.search_page)] = page.toString()
        } else {
            // Clear screen if we are loading from start.
            if (searchItemsList.adapter != null) {
                // showArticles adds a new scroll listener on every call, so a fresh load drops the
                // old ones before the list is refilled.
                searchItemsList.clearOnScrollListeners()

                val sectionAdapter = searchItemsList.adapter as SectionAdapter
                sectionAdapter.items = emptyList()
                sectionAdapter.notifyDataSetChanged()
            }

            // Resetting here stops the next showArticles from scrolling back to where the previous
            // results were. NO_POSITION also fails its "> 0" check.
            scrollPosition = RecyclerView.NO_POSITION
            searchItemsList.scrollToPosition(0)
        }

        // Update the view on the UI thread.
        runOnUiThread(SearchTask(this))

        // Fetch results in the background.
        doAsync(task = SearchResultsCallback(this,
                this, Ref.BooleanRef().apply { this.element = false }))
    }

    /**
     * Show articles.
     */
    override fun onBlock(settings: ReaderSettings?) {
        showArticles(settings)
    }

    /**
     * Log the search section to analytics.
     */
    override fun reload() {
        AnalyticsTracker.Companion!!.logSectionFinished(firebaseAnalytics, "search")
    }

    /**
     * Read the search parameters and start loading.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_search)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        articles = emptyList()
        // A missing extra becomes an empty id, and onEmpty checks that emptiness.
        userId = intent.getStringExtra(getString(R.string.user_id_param)) ?: ""

        // Attach busy animation view.
        busyAnimation = BusyIndicator().apply {
            attach(this@SearchActivity, R.id.searchContainer)
        }

        // Setup search parameters.
        searchParams = HashMap()

        val queryKeywords = intent.getStringExtra(getString(R.string.search_keywords)) ?: ""
        val page = intent.getStringExtra(getString(R.string.search_page)) ?: ""
        // Only non-empty values are stored, so a missing page key makes reloadResults count pages
        // from 1.
        if (queryKeywords.isNotEmpty()) {
            searchParams[getString(R.string.search_keywords)] = queryKeywords
        }
        if (page.isNotEmpty()) {
            searchParams[getString(R.string.search_page)] = page
        }

        // Show search term in header.
        val searchText = searchParams[getString(R.string.search_keywords)]
        searchText?.let {
            searchTermValue.text = it
        }

        // Search and display results.
        loadReaderSettings()

        // Setup menu navigation options.
        searchBackBtn?.setOnClickListener {
            onBackPressed()
        }

        // Setup options button: the settings panel opens over the results, and Back closes it.
        searchSettingsBtn?.setOnClickListener {
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.settings_enter, R.anim.settings_exit, R.anim.settings_enter, R.anim.settings_exit)
                    .replace(R.id.searchContainer, SettingsFragment(userId))
                    .addToBackStack("settingsFragmentSearch")
                    .commit()
        }
    }

    /**
     *  Get item selection from list.
     */
    override fun onSelected(section: String?, isLimit: Boolean?,
                            selection: List<ArticleRecord>?) {
        // Do nothing for search.
    }

    override fun onStarted() {
    }

    override fun onStopped() {
    }

    /**
     * Restore the scroll position.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 when the key is absent, and 0 is never restored because showArticles
        // only scrolls for positions above 0.
        scrollPosition = savedInstanceState.getInt(resources.getString(R.string.state_search_scroll))
    }

    /**
     * Save the scroll position.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(resources.getString(R.string.state_search_scroll), scrollPosition)
    }

    /**
     * Show sign-in when signed out, else reload the results.
     */
    override fun onUserLoaded(session: Session) {
        if (session.isSignedIn(applicationContext) == false) {
            // Login screen.
            val intent = Intent(this, SigninActivity::class.java)
            // NEW_TASK starts the sign-in screen in its own task instead of on top of this one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            // The cast throws ClassCastException if the session id is not a String.
            sessionId = session.sessionId as String
            reloadResults(false)
        }
    }

    /**
     * Load the next page of results.
     */
    override fun clear() {
        reloadResults(true)
    }

    override fun getScreenName(): String {
        return "search";
    }

    /**
     * Run the cleanup task when the activity is finishing.
     */
    override fun onPause() {
        // onPause also runs for temporary pauses. Checking isFinishing runs the cleanup only when
        // the activity is going away.
        if (isFinishing) {
            SearchArticlesClearTask(this, this).execute()
        }
        super.onPause()
    }

    /**
     * Load user data unless results were already refreshed.
     */
    override fun onResume() {
        super.onResume()
        // onActivityResult sets this after refreshing the list, so returning from that screen
        // skips the user load.
        if (resultsLoaded == false) {
            UserLoadTask(this, this).execute()
        }
    }

    /**
     * Refresh the list with the articles returned by another screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Load articles for the returned ids.
            val selection = ArticleQueries.Companion!!.getArticlesByIds(this,
                    data?.getStringExtra(getString(R.string.article_ids_param)))

            // Refresh results from database.
            if (searchItemsList.adapter != null) {
                searchItemsList.clearOnScrollListeners()

                val sectionAdapter = searchItemsList.adapter as SectionAdapter
                sectionAdapter.items = selection
                sectionAdapter.notifyDataSetChanged()
                // This stays false if no adapter exists yet, so the next resume still loads.
                resultsLoaded = true
            }
        }
    }

    /**
     * Show articles with settings for the current user.
     */
    override fun onEmpty() {
        // Use the user id only when one is known.
        val hasUserId = userId.isNotEmpty()

        // Both branches use the same size and theme. Only the user id differs.
        val settings = if (hasUserId == true) {
            ReaderSettings(userId, 3, "light")
        } else {
            ReaderSettings("", 3, "light")
        }
        showArticles(settings)
    }

    /**
     * Return callback to notify parent of result.
     */
    override fun onResult(section: String, loaded: Boolean) {
        // Do nothing.
    }

    /**
     * Show the sign-in screen.
     */
    override fun onNoUser() {
        // Show login screen.
        val intent = Intent(this@SearchActivity,
                SigninActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Get the articles shown in the list.
     */
    override fun getBlocks(): List<ArticleRecord> {
        // Before the first showArticles call there is no adapter, so callers get an empty list
        // instead of an exception.
        return if (searchItemsList.adapter != null) {
            val sectionAdapter =
                    searchItemsList.adapter as SectionAdapter
            sectionAdapter.items
        } else {
            emptyList()
        }
    }
}
