/*
 * An Android screen that shows two collapsible lists, topics and authors, each built from the
 * sections map through a FeedAdapter. onCreate wires the views and calls refreshLists. onResume
 * reads a stored static config to set a background image and starts FeedAddLoadTask off the main
 * thread, with this activity as both context and listener. It also shows an add-section tip
 * overlay and re-shows any pending error. onPause passes the current sections to
 * FeedStore.saveFeeds and the selected items' ids to deleteFeeds, then removes the overlay; an
 * error title and message survive recreation through errorState.
 */
package com.evtatro.newsbreak

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.FeedAddBackgroundRunnable
import app.FeedAddLoadTask
import app.feed.FeedAdapter
import app.listeners.DismissListener
import app.listeners.RefreshListener
import app.model.SectionItem
import app.account.db.FeedStore
import app.tabs.BusyIndicator
import app.tabs.ErrorDialog
import app.tabs.RemoveViewListener
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.doAsync
import org.json.JSONObject

class FeedAddActivity : AppCompatActivity(), RefreshListener, DismissListener {

    private var staticConfig: JSONObject? = null
    private lateinit var mTopicsListView: RecyclerView
    private lateinit var mAuthorsListView: RecyclerView
    private lateinit var mTopicsIcon: ImageView
    private lateinit var mAuthorsIcon: ImageView
    lateinit var userId : String
    lateinit var mSessionId : String
    /**
     * Keyed by "topics" and "authors". Nothing in this class assigns it; when it is null,
     * refreshLists shows empty lists and onPause saves nothing.
     */
    @JvmField var sections: HashMap<String, List<SectionItem>>? = null
    /**
     * Uses the same keys as sections and is read only in onPause, where each list's ids are joined
     * into one string for deleteFeeds.
     */
    @JvmField var selectedSections: HashMap<String, List<SectionItem>>? = null
    lateinit var mBusyAnimation: BusyIndicator
    lateinit var mErrorDialog: ErrorDialog
    /**
     * Either empty or holding both the title and the message under the string-resource keys; when
     * it is not empty, onResume shows the dialog and onSaveInstanceState copies it out.
     */
    @JvmField var errorState = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_add)

        mErrorDialog = ErrorDialog()
        mErrorDialog.attach(this, R.id.customFeedLayout)
        mTopicsListView = findViewById(R.id.feedAddTopicsList)
        mAuthorsListView = findViewById(R.id.feedAddAuthorsList)
        mTopicsIcon = findViewById(R.id.feedAddTopicsIcon)

        // toggleSection reads this tag as the current state, "on" meaning expanded. Without it,
        // the first tap would take the else branch and expand instead of collapse.
        mTopicsIcon.tag = "on"
        mTopicsIcon.setOnClickListener {
            toggleSection("topics")
        }
        mAuthorsIcon = findViewById(R.id.feedAddAuthorsIcon)
        mAuthorsIcon.tag = "on"
        mAuthorsIcon.setOnClickListener {
            toggleSection("authors")
        }
        mBusyAnimation = BusyIndicator()
        mBusyAnimation.attach(this, R.id.feedAddContainer)
        // Missing extras become empty strings, so both lateinit ids are initialized once onCreate
        // has run.
        userId = intent.getStringExtra(getString(R.string.user_id_param)) ?: ""
        mSessionId = intent.getStringExtra(getString(R.string.session_id_param)) ?: ""

        findViewById<ImageButton>(R.id.feedAddBackBtn).setOnClickListener {
            finish()
        }
        // When the activity is first created, sections starts null, so this installs adapters over
        // empty lists; later calls reuse those adapters.
        refreshLists()
    }

    /**
     * Any name other than "topics" or "authors" leaves icon and list null, and the call does
     * nothing. From API 23 the drawable comes from Context.getDrawable; before that it comes from
     * Resources.getDrawable.
     */
    private fun toggleSection(section: String) {
        var icon: ImageView? = null
        var list: RecyclerView? = null
        when (section) {
            "topics" -> {
                icon = mTopicsIcon
                list = mTopicsListView
            }
            "authors" -> {
                icon = mAuthorsIcon
                list = mAuthorsListView
            }
        }
        if (icon != null && list != null) {
            // Collapsing sets the right arrow and GONE, so the list takes no space; expanding sets
            // the down arrow and VISIBLE.
            if (icon.tag == "on") {
                icon.setImageDrawable(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getDrawable(R.drawable.section_arrow_right) else resources.getDrawable(R.drawable.section_arrow_right))
                icon.tag = "off"
                list.visibility = View.GONE
            } else {
                icon.setImageDrawable(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getDrawable(R.drawable.section_arrow_down) else resources.getDrawable(R.drawable.section_arrow_down))
                icon.tag = "on"
                list.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each list gets a fresh mutable copy of its section. An existing adapter has its items
     * swapped and notifyDataSetChanged called, so the RecyclerView keeps the same adapter object;
     * otherwise a new FeedAdapter is attached.
     */
    fun refreshLists() {
        val topics = (sections?.get("topics") ?: listOf()).toMutableList()
        if (findViewById<RecyclerView>(R.id.feedAddTopicsList).adapter != null) {
            val adapter = findViewById<RecyclerView>(R.id.feedAddTopicsList).adapter as FeedAdapter
            adapter.items = topics
            adapter.notifyDataSetChanged()
        } else {
            findViewById<RecyclerView>(R.id.feedAddTopicsList).adapter = FeedAdapter(this, topics, true)
        }
        val authors = (sections?.get("authors") ?: listOf()).toMutableList()
        if (findViewById<RecyclerView>(R.id.feedAddAuthorsList).adapter != null) {
            val adapter = findViewById<RecyclerView>(R.id.feedAddAuthorsList).adapter as FeedAdapter
            adapter.items = authors
            adapter.notifyDataSetChanged()
        } else {
            findViewById<RecyclerView>(R.id.feedAddAuthorsList).adapter = FeedAdapter(this, authors, true)
        }
    }

    override fun onDestroy() {
        // The error dialog is hidden before the activity is torn down.
        mErrorDialog.hide()
        super.onDestroy()
    }

    override fun onPause() {
        // Each store step is wrapped in show and hide, with hide in finally, so the indicator is
        // cleared even if the call throws. The exception is only logged, and the later steps and
        // super.onPause still run.
        mBusyAnimation.show()
        try {
            sections?.let { sectionsHolder ->
                val topics = sectionsHolder.get("topics") ?: listOf()
                FeedStore.Companion.`saveFeeds$default`(FeedStore.Companion, this, topics, false, 4)
                val authors = sectionsHolder.get("authors") ?: listOf()
                FeedStore.Companion.`saveFeeds$default`(FeedStore.Companion, this, authors, false, 4)
            }
        } catch (e: Exception) {
            Log.w(this.applicationInfo.name, e.toString())
        } finally {
            mBusyAnimation.hide()
        }
        // Deletion has its own try, so a failed save does not skip it.
        mBusyAnimation.show()
        try {
            selectedSections?.let { selectedSectionsHolder ->
                var ids : String = ""
                selectedSectionsHolder.get("topics")?.forEach { selectedTopic ->
                    ids += ", ${selectedTopic.id}"
                }
                // The selected ids are joined with ", " and the leading separator is stripped, so
                // ids 3 and 7 give "3, 7". With no selection, or no "topics" key, an empty string
                // is still passed on.
                FeedStore.Companion.`deleteFeeds$default`(FeedStore.Companion, this, if (ids.isNotEmpty()) ids.removePrefix(", ") else ids, false, 4)
                ids = ""
                selectedSectionsHolder.get("authors")?.forEach { selectedAuthor ->
                    ids += ", ${selectedAuthor.id}"
                }
                // Authors are deleted in a separate call from topics.
                FeedStore.Companion.`deleteFeeds$default`(FeedStore.Companion, this, if (ids.isNotEmpty()) ids.removePrefix(", ") else ids, false, 4)
            }
        } catch (e: Exception) {
            Log.w(this.applicationInfo.name, e.toString())
        } finally {
            mBusyAnimation.hide()
        }
        // onResume inflates a new overlay on each resume while the tip preference is true, so
        // removing it here keeps overlays from stacking.
        val layout: ConstraintLayout = findViewById(R.id.customFeedLayout)
        // Remove the overlay if it already exists (from a previous call)
        try {
            val prevOverlay = layout.findViewById<View>(R.id.overlayAddSectionLayout)
            if (prevOverlay != null) {
                layout.removeView(prevOverlay)
            }
        } catch (e: Exception) {
            // Failures while removing the overlay are ignored
        }

        super.onPause()
    }

    override fun onRestoreInstanceState (savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // errorState is reset and then filled only when both the title and the message are
        // non-empty; a pair with one part missing or empty leaves it empty, and no dialog follows.
        errorState = Bundle()
        var title = savedInstanceState.getString(getString(R.string.state_error_title))
        var msg = savedInstanceState.getString(getString(R.string.state_error_message))
        if (title != null && title.length > 0 && msg != null && msg.length > 0) {
            errorState.putString(getString(R.string.state_error_title), title)
            errorState.putString(getString(R.string.state_error_message), msg)
        }
    }

    override fun onResume() {
        super.onResume()
        // The config is re-read on each resume. A missing preference, or a config without a
        // background image, skips the background.
        staticConfig =
            this.getSharedPreferences(getString(R.string.shared_preferences_static_config), Context.MODE_PRIVATE)
                .getString(getString(R.string.shared_preferences_static_main_screen), null)
                ?.let {
                    JSONObject(it)
                }
        if (staticConfig != null) {
            // optString with a null fallback returns null when the key is absent, which skips the
            // background.
            val backgroundImageUrl = staticConfig?.optString(getString(R.string.shared_preferences_static_main_screen_background_image), null)
            if (backgroundImageUrl != null) {
                val backgroundImageCaption =
                    getString(R.string.shared_preferences_static_main_screen_background_image_caption)
                val customBgCaptionButton: Button? = findViewById(R.id.customBgCaptionButton)
                // The caption button is shown only when the config has a caption key, and the
                // caption text is set from that key.
                if (staticConfig?.has(backgroundImageCaption) == true) {
                    val titleHolder = findViewById<TextView>(R.id.customBgCaptionText)
                    titleHolder?.text = staticConfig?.getString(backgroundImageCaption).orEmpty()
                    customBgCaptionButton?.visibility = View.VISIBLE
                } else {
                    customBgCaptionButton?.visibility = View.GONE
                }
                // onResume runs on the main thread, so runOnUiThread runs the runnable at once.
                runOnUiThread(
                    FeedAddBackgroundRunnable(
                        this,
                        backgroundImageUrl
                    )
                )
            }
        }
        mBusyAnimation.show()
        // Flag shared with the background load task
        val loadFlag = Ref.BooleanRef()
        // The same BooleanRef instance is handed to the task, so both sides read and write one
        // shared value.
        loadFlag.element = false
        // doAsync runs the task on a background thread. The busy indicator shown just above is not
        // hidden anywhere in this method.
        doAsync(task = FeedAddLoadTask(this, this, loadFlag))
        // Check features to indicate
        val sharedPrefs = getSharedPreferences("news_break_tips_preferences", MODE_PRIVATE)
        // The default true keeps the tip showing on every resume until onRefresh stores false.
        if (sharedPrefs.getBoolean("news_break_tip_add_section", true)) {
            // Show the add-section tip overlay
            val layout: ConstraintLayout = findViewById(R.id.customFeedLayout)
            val overlay = layoutInflater.inflate(R.layout.overlay_add_section, layout)
            val overlayLayout = overlay.findViewById<View>(R.id.overlayAddSectionLayout)
            // Set listener to remove overlay on tap
            overlayLayout.setOnClickListener(RemoveViewListener(layout, R.id.overlayAddSectionLayout, this))
        }
        // The dialog receives the bundle itself along with the title and message read from it.
        if (errorState.isEmpty == false) {
            mErrorDialog.show(
                errorState,
                errorState.getString(getString(R.string.state_error_title)),
                errorState.getString(getString(R.string.state_error_message))
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a non-empty errorState is written, using the same keys that onRestoreInstanceState
        // reads back.
        if (errorState.isEmpty == false) {
            outState.putString(
                getString(R.string.state_error_title),
                errorState.getString(getString(R.string.state_error_title))
            )
            outState.putString(
                getString(R.string.state_error_message),
                errorState.getString(getString(R.string.state_error_message))
            )
        }
    }

    override fun onRefresh() {
        // Storing false makes later onResume calls skip the tip overlay.
        getSharedPreferences("news_break_tips_preferences", MODE_PRIVATE)
            .edit()
            .putBoolean("news_break_tip_add_section", false)
            .apply()
    }

    override fun onDismiss() {
        // A fresh empty bundle means no dialog on the next resume and nothing written in
        // onSaveInstanceState.
        errorState = Bundle()
    }

}
