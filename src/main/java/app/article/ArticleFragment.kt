/*
 * Shows the themed header page of a section and opens that section's feed. The root view it
 * inflates doubles as the background, and its title view is tinted for the light or dark theme.
 * applyTheme then works out the section label on a background thread and passes it to
 * LoadMoreLabelUpdater on the main thread. The host ArticleActivity is held from onActivityCreated
 * until onDestroy. While this page is resumed, the host's bookmark icon is set with false. The
 * section name and settings are saved as strings and read back in onViewStateRestored, which then
 * applies the theme again.
 */
package app.article

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evtatro.newsbreak.ArticleActivity
import com.evtatro.newsbreak.FeedActivity
import com.evtatro.newsbreak.R
import app.feed.FeedPagerAdapter
import app.article.tags.AnalyticsTracker
import app.model.ReaderSettings
import app.tabs.TitleHelper
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.doAsyncResult
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class ArticleFragment : Fragment() {
    var reader : FeedPagerAdapter? = null
    private var activity: ArticleActivity? = null
    var settings: ReaderSettings? = null

    private lateinit var background: View
    lateinit var titleView: TextView
    var sectionName: String? = ""
    var userId: String = ""
    var showAuthor: Boolean? = false

    /**
     * Keys for the saved-instance Bundle. onSaveInstanceState and onViewStateRestored must use the
     * same keys.
     */
    private val sectionKey: String = "section"
    private val settingsKey: String = "settings"

    /**
     * Needs an attached host: activity!! throws before onActivityCreated and after onDestroy. A
     * null or empty section is still put into the extras, but it is not logged to analytics.
     */
    fun startFeed(section: String?) {
        val bundle = Bundle()
        bundle.putString(getString(R.string.feed_section_param), section)
        bundle.putString(getString(R.string.user_id_param), userId)
        if (!section.isNullOrEmpty()) {
            activity?.let {
                AnalyticsTracker.Companion!!.logSectionOpened(it.firebaseAnalytics, section)
            }
        }

        activity!!.startActivity(Intent(activity!!, FeedActivity::class.java)
                .putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /* Sets the colours of the paging header. */
    fun applyTheme() {
        // Only the exact, case-sensitive string "dark" selects the dark colours. For example, a
        // theme of "Dark", null settings or a null theme all give the light colours.
        val isDarkMode = settings?.theme?.equals("dark")?: false
        val backgroundId = if (isDarkMode) R.color.feed_article_bg_dark else R.color.feed_article_bg_light
        val titleColorId = if (isDarkMode) R.color.feed_article_title_dark else R.color.feed_article_title_light

        background.setBackgroundResource(backgroundId)
        // Context.getColor exists only from API 23 (M), so older devices use Resources.getColor.
        // The cast throws if the fragment is not attached.
        val titleColor = (getActivity() as Context).let { if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            it.resources.getColor(titleColorId)
        }
        else {
            it.getColor(titleColorId)
        } }
        titleView.setTextColor(titleColor)

        // The Future that doAsyncResult returns is not kept, so nothing waits for this block or
        // cancels it.
        doAsyncResult {
            // Resolve the section title off the main thread
            val breakingNewsSection = getActivity()?.getString(R.string.section_breaking_news)
            // The holder starts out holding the breaking-news label, and the updater receives it
            // next to the plain label.
            val otherSectionRef = Ref.ObjectRef<String?>()
            otherSectionRef.element = breakingNewsSection
            val sectionLabel = TitleHelper.getSectionTitle(sectionName, activity)

            // LoadMoreLabelUpdater is called on the main thread with this fragment as its
            // argument.
            uiThread(LoadMoreLabelUpdater(this@ArticleFragment, sectionLabel, breakingNewsSection, otherSectionRef))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be an ArticleActivity, or this cast throws.
        activity = getActivity() as ArticleActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.loadmore_content, container, false)
        background = view
        titleView = view.findViewById(R.id.articleLoadMoreTitle)
        return view
    }

    override fun onDestroy() {
        // After this, activity?. calls do nothing, while startFeed would throw.
        activity = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        activity?.setBookmarkIcon(true)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        activity?.setBookmarkIcon(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(sectionKey, sectionName)
        // Null settings are saved as null, and onViewStateRestored turns a null or empty string
        // back into null settings.
        outState.putString(settingsKey, settings?.toJsonString())
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey(sectionKey)) {
            sectionName = savedInstanceState.getString(sectionKey)
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(settingsKey)) {
            val savedSettings = savedInstanceState.getString(settingsKey)
            settings = if (savedSettings.isNullOrEmpty()) {
                null
            } else {
                // The JSON must have "uuid", "font" and "theme". JSONObject's getString and getInt
                // throw JSONException if any of them is missing.
                val json = JSONObject(savedSettings)
                ReaderSettings(json.getString("uuid"), json.getInt("font"), json.getString("theme"))
            }
        }
        // Applied after the saved section and settings are back. applyTheme relies on background
        // and titleView, which onCreateView has already set.
        applyTheme()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
