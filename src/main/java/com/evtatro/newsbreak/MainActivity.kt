/*
 * Runs the main screen: it wires the settings, bookmark, background and section buttons, shows
 * collapsible topic and author lists, and draws a background image from a main-screen config with
 * Glide. onCreate binds the views and fills the lists from sectionItems. Each onResume reloads the
 * user, reads the cached config, starts a config sync and a background topics load, and attaches
 * navigation listeners. onPause swaps those listeners for shared handlers and removes the tips
 * overlay. Results come back through the listener callbacks, such as onUserLoaded, onNoUser,
 * onJsonReceived and onRefresh.
 */
package com.evtatro.newsbreak

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.MainLoadTopicsLambda
import app.ViewIds
import app.api.StaticConfigSync
import app.article.tags.AnalyticsTracker
import app.feed.FeedAdapter
import app.listeners.ArticleLoadListener
import app.listeners.JsonListener
import app.listeners.RefreshListener
import app.model.SectionItem
import app.model.Session
import app.tabs.RemoveViewListener
import app.task.UserLoadTask
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import org.jetbrains.anko.doAsync
import org.json.JSONObject
import unnamed.NavigationClickListener
import unnamed.NavigationHandlers

/**
 * Serves as its own listener for user, config JSON and refresh callbacks, so the tasks it starts
 * can report straight back to it.
 */
class MainActivity : FragmentActivity(), ArticleLoadListener, JsonListener, RefreshListener {
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    lateinit var user: Session
    private var mainScreenConfig: JSONObject? = null
    // UserLoadTask holds its listener weakly: the activity keeps the config sync alive until it is called.
    private lateinit var configSync: StaticConfigSync
    /**
     * Lists keyed by "topics" and "authors"; refreshSectionLists shows an empty list for a null
     * map or a missing key.
     */
    @JvmField var sectionItems: HashMap<String, List<SectionItem>>? = null

    private lateinit var settingsBtn: ImageButton
    private lateinit var bookmarksBtn: ImageButton
    private lateinit var backgroundBtn: FloatingActionButton

    private lateinit var breakingNewsBtn:View
    private lateinit var newsBreakBtn:View
    private lateinit var feedAddBtn:View

    private lateinit var topicsListView: RecyclerView
    private lateinit var topicsIcon: ImageView

    private lateinit var authorsListView: RecyclerView
    private lateinit var authorsIcon: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        settingsBtn = findViewById(R.id.mainSettingsBtn)
        bookmarksBtn = findViewById(R.id.mainBookmarkBtn)
        backgroundBtn = findViewById(R.id.fabMainBackground)

        breakingNewsBtn = findViewById(R.id.mainBreakingNewsBtn)
        newsBreakBtn = findViewById(R.id.mainNewsBreakBtn)
        feedAddBtn = findViewById(R.id.mainMySectionsAddBtn)

        topicsListView = findViewById(R.id.mainTopicsList)
        authorsListView = findViewById(R.id.mainAuthorsList)

        topicsIcon = findViewById(R.id.mainMySectionsTopicsIcon)
        // The tag records expanded ("on") or collapsed ("off") and toggleSection flips it, so both
        // lists start expanded.
        topicsIcon.tag = "on"
        // Kind 0 toggles topics and 1 toggles authors; any other kind would do nothing.
        topicsIcon.setOnClickListener(SectionClickListener(0))

        authorsIcon = findViewById(R.id.mainMySectionsAuthorsIcon)
        authorsIcon.tag = "on"
        authorsIcon.setOnClickListener(SectionClickListener(1))

        // sectionItems is normally still null here, so both adapters are created empty and later
        // calls only swap their items.
        refreshSectionLists()
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(InstanceIdLogger)
    }

    override fun onResume() {
        super.onResume()

        // The activity itself is the listener, so the loaded session arrives through its own
        // callbacks such as onUserLoaded.
        UserLoadTask(this, this).execute()
        val mainScreenConfigStr = getSharedPreferences(getString(R.string.shared_preferences_static_config), Context.MODE_PRIVATE)
        .getString(getString(R.string.shared_preferences_static_main_screen), null)
        // A cached config lets the background be drawn at once, without waiting for the sync.
        mainScreenConfig = if(mainScreenConfigStr != null)JSONObject(mainScreenConfigStr) else null

        // With a config cached, null is passed and the sync has no listener here; with none
        // cached, the activity is handed over so the sync can call back into it.
        val errorListener = if(mainScreenConfig == null) this else null
        configSync = StaticConfigSync(this, errorListener)
        // A second user load whose listener is the sync rather than the activity; like the first,
        // it is repeated on every resume.
        UserLoadTask(this, configSync).execute()

        if(mainScreenConfig != null) {
            setBackgroundImage()
        }
        doAsync(task = MainLoadTopicsLambda(this@MainActivity, this@MainActivity)) //this@ to be explicit

        // The numbers 0 to 5 choose the target inside NavigationClickListener; these listeners are
        // attached on every resume because onPause replaces them.
        settingsBtn.setOnClickListener(NavigationClickListener(0, this))
        backgroundBtn.setOnClickListener(NavigationClickListener(1, this))
        bookmarksBtn.setOnClickListener(NavigationClickListener(2, this))

        breakingNewsBtn.setOnClickListener(NavigationClickListener(3, this))
        newsBreakBtn.setOnClickListener(NavigationClickListener(4, this))
        feedAddBtn.setOnClickListener(NavigationClickListener(5, this))

        // The tip overlay is shown on each resume while this flag is true, which is the default;
        // onRefresh sets it to false.
        val tipsPreferences = getSharedPreferences("news_break_tips_preferences", Context.MODE_PRIVATE)
        if (tipsPreferences.getBoolean("news_break_tip_main_screen", true)){
            val mainLayout = findViewById<FrameLayout>(ViewIds.mainLayout)

            // With mainLayout as root, the overlay is attached to it and mainLayout is returned,
            // so the overlay's own layout is found by searching inside it.
            val overlay = layoutInflater.inflate(R.layout.overlay_main_screen, mainLayout)
            val overlayLayout = overlay.findViewById<View>(R.id.overlayMainScreenLayout)
            overlayLayout.setOnClickListener(RemoveViewListener(mainLayout, R.id.overlayMainScreenLayout, this))
        }



    }

    override fun onPause() {
        // While paused, each button gets a shared handler from NavigationHandlers instead of a
        // listener built with this activity.
        settingsBtn.setOnClickListener(NavigationHandlers.settings)
        bookmarksBtn.setOnClickListener(NavigationHandlers.bookmarks)
        backgroundBtn.setOnClickListener(NavigationHandlers.background)

        breakingNewsBtn.setOnClickListener(NavigationHandlers.breakingNews)
        newsBreakBtn.setOnClickListener(NavigationHandlers.newsBreak)
        feedAddBtn.setOnClickListener(NavigationHandlers.feedAdd)

        val mainLayout: ViewGroup = findViewById(ViewIds.mainLayout)
        try{
            // Removing the overlay here keeps the next onResume from stacking a second copy on top
            // while the tip is still enabled.
            val overlayView:View? = mainLayout.findViewById(R.id.overlayMainScreenLayout)
            if(overlayView != null)
                mainLayout.removeView(overlayView)
        }catch (e:Exception){
            //Ignored
        }
        super.onPause()
    }

    override fun onUserLoaded(session: Session){
        // openFeed reads user.uuid; taps before this callback has run are ignored (hasUser).
        this.user = session
    }

    override fun onNoUser() {
        val signinIntent = Intent(this, SigninActivity::class.java)
        signinIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(signinIntent)
        // Finished, so Back from the sign-in screen does not resume this screen into sign-in again.
        finish()
    }

    override fun onJsonReceived(`object`: JSONObject) {
        // The config arrives as a JSON string nested under the same key as the cached preference,
        // so it is parsed a second time; getString throws if that key is absent.
        mainScreenConfig = JSONObject(`object`.getString(getString(R.string.shared_preferences_static_main_screen)))
        setBackgroundImage()
    }

    private fun setBackgroundImage(){
        // bgImgSrc is null when no config is loaded or the config has no background image.
        val bgImgSrc: String? = mainScreenConfig?.optString(getString(R.string.shared_preferences_static_main_screen_background_image), null)
        if(bgImgSrc != null){
            // runOnUiThread runs the block at once on the UI thread and posts it from any other
            // thread, so callers on any thread can use this; the default drawable shows until the
            // image loads.
            runOnUiThread {
                Glide.with(this).load(bgImgSrc).placeholder(R.drawable.bg_default).into(findViewById<ImageView>(ViewIds.mainBg))
            }
        }
    }

    /**
     * A single shared listener that only logs the result of the instance-ID request made in
     * onCreate.
     */
    object InstanceIdLogger : OnCompleteListener<InstanceIdResult> {
        override fun onComplete(task: Task<InstanceIdResult>) {
            // Failures are logged with their exception; a success logs the token.
            if (!task.isSuccessful) {
                Log.w("MSG", "getInstanceId failed", task.exception)

            }
            else Log.d("MSG", "Instance ID token: " + task.result?.token)
        }
    }

    fun refreshSectionLists(){
        // toMutableList makes a new list, so the adapter never holds the list stored in
        // sectionItems.
        val topics = (sectionItems?.get("topics") ?: emptyList()).toMutableList()
        // An existing adapter is reused and only its items are replaced; the cast requires any
        // adapter set on this list to be a FeedAdapter.
        if(topicsListView.adapter != null){
            (topicsListView.adapter as FeedAdapter).items = topics
        }else{
            topicsListView.adapter = FeedAdapter(this, topics, false)
        }
        topicsListView.adapter?.notifyDataSetChanged()

        val authors = (sectionItems?.get("authors") ?: emptyList()).toMutableList()
        if(authorsListView.adapter != null){
            (authorsListView.adapter as FeedAdapter).items = authors
        }else{
            authorsListView.adapter = FeedAdapter(this, authors, false)
        }
        authorsListView.adapter?.notifyDataSetChanged()
    }


    /**
     * Turning the flag off stops the overlay on later resumes; an overlay already showing is not
     * removed here.
     */
    override fun onRefresh() {
        val tipsPreferences = getSharedPreferences("news_break_tips_preferences", Context.MODE_PRIVATE)
        tipsPreferences.edit()
        .putBoolean("news_break_tip_main_screen", false)
        .apply()
    }

    /**
     * Inner so it can call toggleSection on this activity.
     */
    private inner class SectionClickListener(val kind: Int) : View.OnClickListener {
        override fun onClick(viewClicked: View) {
            when(kind) {
                0 -> toggleSection("topics")
                1 -> toggleSection("authors")
            }
        }
    }

    /**
     * A tag of "on" becomes "off" with a right arrow and the list GONE; any other tag becomes "on"
     * with a down arrow and the list VISIBLE. Keys other than "topics" and "authors" are ignored.
     */
    private fun toggleSection(sectionKey:String) {
        when(sectionKey) {
            "topics" -> {
                //Expand/Collapse
                if(topicsIcon.tag == "on") {
                    // Context.getDrawable is used from API 23 up; older versions go through
                    // Resources.getDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        topicsIcon.setImageDrawable(getDrawable(R.drawable.section_arrow_right))
                    } else {
                        topicsIcon.setImageDrawable(resources.getDrawable(R.drawable.section_arrow_right))
                    }
                    topicsIcon.tag = "off"
                    topicsListView.visibility = View.GONE
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        topicsIcon.setImageDrawable(getDrawable(R.drawable.section_arrow_down))
                    } else {
                        topicsIcon.setImageDrawable(resources.getDrawable(R.drawable.section_arrow_down))
                    }
                    topicsIcon.tag = "on"
                    topicsListView.visibility = View.VISIBLE
                }
            }
            "authors" -> {
                // The same toggle as for topics, applied to the authors icon and list.
                if(authorsIcon.tag == "on") {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        authorsIcon.setImageDrawable(getDrawable(R.drawable.section_arrow_right))
                    } else {
                        authorsIcon.setImageDrawable(resources.getDrawable(R.drawable.section_arrow_right))
                    }
                    authorsIcon.tag = "off"
                    authorsListView.visibility = View.GONE
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        authorsIcon.setImageDrawable(getDrawable(R.drawable.section_arrow_down))
                    } else {
                        authorsIcon.setImageDrawable(resources.getDrawable(R.drawable.section_arrow_down))
                    }
                    authorsIcon.tag = "on"
                    authorsListView.visibility = View.VISIBLE
                }
            }
        }
    }

    /** False until onUserLoaded has delivered the user; taps before then are ignored. */
    fun hasUser() = this::user.isInitialized

    /**
     * Logs the opened section to analytics, then starts FeedActivity in a new task with the
     * section and user id as extras.
     */
    fun openFeed(section:String){
        if (!hasUser()) return
        // The extras for FeedActivity: the section and the user id.
        val extras = Bundle()
        extras.putString(getString(R.string.feed_section_param), section)
        extras.putString(getString(R.string.user_id_param), user.uuid)
        AnalyticsTracker.Companion!!.logSectionOpened(firebaseAnalytics, section)

        startActivity(Intent(this, FeedActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras))
    }
}
