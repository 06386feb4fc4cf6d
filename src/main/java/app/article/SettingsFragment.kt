/*
 * Runs a settings panel that loads reader settings for userId with SettingsLoadTask and saves them
 * with SettingsSaveTask on every pause. Font size is shown on a SeekBar and theme on a switch.
 * onBlock and onEmpty take a settings value, or the lack of one, and refresh both controls, and
 * user changes to the controls write back into the same settings object. Search and the help,
 * policy, rating and logout buttons each pop this fragment off the back stack before starting
 * another screen. Search listeners are attached in onResume only when online and replaced in
 * onPause, and a touch outside the panel closes it.
 */
package app.article

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.ViewIds
import app.feed.KeywordSuggestionAdapter
import app.listeners.ActionListener
import app.listeners.BlockListener
import app.listeners.ClickListener
import app.listeners.LifecycleListener
import app.listeners.TapListener
import app.model.ReaderSettings
import app.article.tags.SessionManager
import app.news.util.clearCookies
import app.task.SettingsLoadTask
import app.task.SettingsSaveTask
import com.suke.widget.SwitchButton
import com.evtatro.newsbreak.ContactUsActivity
import com.evtatro.newsbreak.PolicyActivity
import com.evtatro.newsbreak.R
import com.evtatro.newsbreak.SearchActivity
import com.evtatro.newsbreak.SigninActivity
import com.evtatro.newsbreak.SubmitTipActivity
import org.json.JSONObject
import java.util.HashMap

/**
 * Because userId has a default, the class also gets a no-argument constructor; an instance built
 * that way starts with an empty userId and takes it back from saved state in onCreateView.
 */
class SettingsFragment(var userId: String = "") : Fragment(), ClickListener, BlockListener, ActionListener,
        SeekBar.OnSeekBarChangeListener, LifecycleListener {

    /**
     * Set to true whenever default settings are substituted, and nothing here sets it back to
     * false; it is passed to SettingsSaveTask on each pause.
     */
    private var usingDefaults = false
    /**
     * Null until settings are restored or delivered; every UI update reads it null-safely.
     */
    var settings: ReaderSettings? = null

    private lateinit var mSettingsViewGroup: ConstraintLayout

    private val searchTextWatcher = SearchTextWatcher()

    /**
     * Cleared in onDestroyView, so views are looked up again under each new root view.
     */
    private var cachedViews: HashMap<Int, View?>? = null

    // Looks up views under the fragment's root view once and caches them by id.
    fun getCachedView(viewId: Int): View? {

        // Returns null while the fragment has no view; a null result is cached but counts as a
        // miss on the next call.
        if (cachedViews == null)
            cachedViews = HashMap()
        var view = cachedViews!![viewId]
        if (view == null) {
            val parentView = this.view ?: return null
            view = parentView.findViewById(viewId)
            cachedViews!![viewId] = view
        }
        return view
    }

    /**
     * Pops the top entry of the host activity's back stack and does nothing when detached.
     */
    private fun closeSettings() {

        val activity = activity
        activity?.let {

            val articleFragManager = activity.supportFragmentManager
            articleFragManager?.let {

                articleFragManager.popBackStack()
            }
        }
    }

    private fun openPrivacyPolicy() {

        // Closes the panel before starting the new activity; the open methods below follow the
        // same order.
        closeSettings()
        val context = this.activity as Context
        val policyIntent = Intent(context, PolicyActivity::class.java)
        policyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(policyIntent)
    }

    private fun openRateApp() {

        closeSettings()
        val launchAppStore = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity?.packageName))
        startActivity(launchAppStore)
    }

    private fun openContactUs() {

        closeSettings()
        val context = this.activity as Context
        val contactIntent = Intent(context, ContactUsActivity::class.java)
        contactIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(contactIntent)
    }

    private fun openSubmitTip() {

        closeSettings()
        val context = this.activity as Context
        val openIntent = Intent(context, SubmitTipActivity::class.java)
        openIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(openIntent)
    }

    private fun logOut() {

        val activity = this.activity as Context
        // Sign-out is handed to SessionManager together with this fragment and the current userId.
        SessionManager.Companion!!.signOut(activity, this, userId)
    }

    fun submitSearch() {

        val input = getCachedView(ViewIds.settingsSearchInput) as AutoCompleteTextView
        // The text is read before closeSettings so the query is taken while the panel is still
        // shown.
        val keywords = input.text.toString()

        closeSettings()

        val extras = Bundle()
        val activity = activity
        // Both extras use string resource values as keys, so the receiving screen has to read them
        // with the same resources.
        extras.putString(activity?.getString(R.string.user_id_param), userId)
        extras.putString(activity?.getString(R.string.search_keywords), keywords)

        val context = this.activity as Context
        val openIntent = Intent(context, SearchActivity::class.java)
        openIntent.putExtras(extras)
        openIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(openIntent)
    }

    private fun updateFontSizeUi() {

        val fontSeek = getCachedView(ViewIds.settingsFontSizeSelector) as SeekBar
        // The SeekBar is zero-based and fontSize one-based: fontSize 3 gives progress 2, and with
        // no settings progress 3 is used. Setting progress can fire onProgressChanged, which
        // writes progress + 1 back.
        fontSeek.progress = if (settings?.fontSize == null) 3 else settings!!.fontSize!! - 1
    }

    private fun updateThemeUi() {

        // A missing theme is treated as "light", so the switch starts unchecked.
        val theme = if (settings?.theme == null) "light" else settings?.theme
        (getCachedView(ViewIds.settingsThemeChooser) as SwitchButton?)?.isChecked = theme == "dark"

        (getCachedView(ViewIds.settingsThemeChooser) as SwitchButton).setOnCheckedChangeListener { _, isChecked ->

            settings?.theme = if (isChecked) "dark" else "light"
            // The host activity may not implement BlockListener. The cast failure is
            // logged, and the theme change stays local.
            if (settings != null)
                try {
                    (activity as BlockListener).onBlock(settings)
                } catch (err: ClassCastException) {
                    android.util.Log.w(getString(R.string.app_name), "This activity is not listening for user settings change")
                }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // The inflated root is a FrameLayout that holds the settings group and receives touches on
        // the area around it.
        val view = inflater.inflate(R.layout.settings_content, container, false) as FrameLayout

        mSettingsViewGroup = view.findViewById<View>(R.id.settingsViewGroup) as ConstraintLayout
        view.requestDisallowInterceptTouchEvent(true)
        // Touches outside the settings group close the panel.
        view.setOnTouchListener({ _, motionEvent ->

            if (this.isAdded and !this.isHidden && this.view != null && this.view!!.windowToken != null &&
                    this.view!!.visibility == View.VISIBLE) {
                // Compares the raw screen touch point with the group's on-screen rectangle.
                val viewGroup = mSettingsViewGroup
                val x = motionEvent.rawX.toInt()
                val y = motionEvent.rawY.toInt()
                val position = IntArray(2)
                viewGroup.getLocationOnScreen(position)
                val xOffset = position[0]
                val yOffset = position[1]
                val width = viewGroup.width
                val height = viewGroup.height
                // The edges count as inside: a group at (100, 200) of size 300x400 keeps touches
                // from x 100 to 400 and y 200 to 600, so a touch at (50, 250) closes the panel.
                val containsTouch = x >= xOffset && x <= xOffset + width && y >= yOffset && y <= yOffset + height
                if (!containsTouch)
                    closeSettings()

            }

            // Every touch is consumed, whether inside the group or outside it.
            true
        })

        if (userId.isNotEmpty()) {
            savedInstanceState?.putString("userId", userId)
        } else {
            // Falls back to "" when there is no saved state or no saved userId.
            userId = savedInstanceState?.getString("userId") ?: ""
        }
        if (savedInstanceState != null) {
            val settingsJson = savedInstanceState.getString("settings")
            // A missing or empty "settings" string leaves settings null.
            settings = if (settingsJson.isNullOrEmpty()) {
                null
            } else {
                val json = JSONObject(settingsJson)
                // The saved JSON must hold uuid, font and theme; org.json throws JSONException if
                // any key is missing.
                val settingsId = json.getString("uuid")
                val settingsFontSize = json.getInt("font")
                val settingsTheme = json.getString("theme")
                ReaderSettings(settingsId, settingsFontSize, settingsTheme)
            }

        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews?.clear()
    }

    override fun onClick() {

        // Does nothing when the fragment is detached.
        val context = this.activity?.applicationContext
        if (context != null) {

            clearCookies(context)
            val settingsActivity = activity as Context
            val logoutIntent = Intent(settingsActivity, SigninActivity::class.java)
            // CLEAR_TASK with NEW_TASK removes the current task's activities, so back does not
            // return to them after signing in again.
            logoutIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            settingsActivity.startActivity(logoutIntent)
        }
    }

    override fun onEmpty() {

        // Like onBlock(null): applies defaults with font size 3 and the light theme, marks them as
        // defaults, and refreshes both controls.
        usingDefaults = true
        settings = ReaderSettings(userId, 3, "light")
        updateFontSizeUi()
        updateThemeUi()
    }

    override fun onStarted() {

    }

    override fun onPause() {

        val activity = activity as Context
        // Saving runs on every pause with the current settings, which may be null, and the
        // defaults flag.
        val saveSettingsTask = SettingsSaveTask(activity, this)
        saveSettingsTask.execute(this.settings, this.usingDefaults)

        (getCachedView(ViewIds.settingsSearchInput) as AutoCompleteTextView).setOnEditorActionListener(NoOpEditorListener.INSTANCE)
        (getCachedView(ViewIds.settingsSearchInput) as AutoCompleteTextView).setAdapter(null)
        (getCachedView(ViewIds.settingsSearchInput) as AutoCompleteTextView).onItemClickListener = NoOpItemClickListener.INSTANCE
        (getCachedView(ViewIds.settingsSearchInput) as AutoCompleteTextView).removeTextChangedListener(searchTextWatcher)

        // settingsHost is shared through the companion and may be null, for example right after
        // newInstance.
        settingsHost?.onTap()
        super.onPause()
    }

    override fun onBlock(settings: ReaderSettings?) {

        if (settings != null) {
            // Settings that are given are adopted as they are, and usingDefaults keeps its current
            // value.
            this.settings = settings
        } else {
            usingDefaults = true
            this.settings = ReaderSettings(userId, 3, "light")
        }
        updateFontSizeUi()
        updateThemeUi()
    }

    override fun onResume() {
        super.onResume()

        // The layout lookups below need an attached activity, so a detached fragment throws here.
        val context = activity ?: throw NullPointerException()
        val contentView = context.findViewById<ViewGroup>(R.id.settingsLayout)

        // Each label is filled inside its own try, so a missing view or package lookup is only
        // logged and the other label is still set.
        try {
            val versionText = contentView.findViewById<TextView>(R.id.appVersion)
            versionText.text = getString(R.string.settings_app_version_text,
                    context.packageManager?.getPackageInfo(context.packageName ?: "", 0)?.versionName)
        } catch (err: Exception) {
            android.util.Log.w(getString(R.string.app_name), "Can't get app version")
        }

        try {
            val userText = contentView.findViewById<TextView>(R.id.userId)
            userText.text = getString(R.string.settings_user_id_text, userId)
        } catch (err: Exception) {
            android.util.Log.w(getString(R.string.app_name), "Can't get user id")
        }

        val connectivityManager = (activity as Context)
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no network, which counts as offline.
        val activeNetwork = connectivityManager.activeNetworkInfo
        val isConnected = activeNetwork != null && activeNetwork.isConnected
        // Online, the search input is shown and gets its editor, suggestion, item-click and text
        // listeners, which onPause replaces. Offline, it is hidden and no listeners are attached.
        if (isConnected) {
            (getCachedView(ViewIds.settingsSearchTitle) as TextView).text = getString(R.string.settings_search_title_online)
            (getCachedView(ViewIds.settingsSearchInput) as AutoCompleteTextView).visibility = View.VISIBLE

            (getCachedView(ViewIds.settingsSearchInput) as AutoCompleteTextView).setOnEditorActionListener(SearchEditorListener(this))
            (getCachedView(ViewIds.settingsSearchInput) as AutoCompleteTextView).setAdapter(KeywordSuggestionAdapter(activity
                    as Context, userId, R.layout.search_history_list_item, emptyList()))
            (getCachedView(ViewIds.settingsSearchInput) as AutoCompleteTextView).onItemClickListener = SearchItemClickListener(this)
            (getCachedView(ViewIds.settingsSearchInput) as AutoCompleteTextView).addTextChangedListener(searchTextWatcher)
        } else {
            (getCachedView(ViewIds.settingsSearchTitle) as TextView).text = getString(R.string.settings_search_title_offline)
            (getCachedView(ViewIds.settingsSearchInput) as AutoCompleteTextView).visibility = View.GONE
        }

    }

    override fun onStopped() {

    }

    override fun onSaveInstanceState(outState: Bundle) {

        // Stored again here so a recreated instance built with the empty default can take it back.
        outState.putString("userId", userId)
        // When settings are null the key is left out, and restoring then leaves settings null.
        if (settings != null)
            outState.putString("settings", settings?.toJsonString())
    }

    override fun onAction() {

    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        // Maps zero-based progress to one-based font size, so progress 2 gives fontSize 3; it
        // changes nothing while settings are null.
        settings?.fontSize = progress + 1
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (getCachedView(ViewIds.settingsFontSizeSelector) as SeekBar).setOnSeekBarChangeListener(this)

        // Both button groups are looked up in the activity's view tree, not in this fragment's
        // view.
        val trialButtonGroup = activity?.findViewById<View>(R.id.settingsButtonsTrial)
        val subscriberButtonGroup = activity?.findViewById<View>(R.id.settingsButtonsSubscriber)
        // Only when the subscriber group exists are its buttons wired and shown and the trial
        // group hidden; otherwise the groups stay as laid out.
        if (subscriberButtonGroup != null) {
            val activeButtonGroup = subscriberButtonGroup as ViewGroup
            activeButtonGroup.findViewById<TextView>(R.id.settingsSubmitTipSubscriber).setOnClickListener { openSubmitTip() }
            activeButtonGroup.findViewById<TextView>(R.id.settingsContactUsSubscriber).setOnClickListener { openContactUs() }
            activeButtonGroup.findViewById<TextView>(R.id.settingsPrivacyPolicySubscriber).setOnClickListener { openPrivacyPolicy() }
            activeButtonGroup.findViewById<TextView>(R.id.settingsRateSubscriber).setOnClickListener { openRateApp() }
            activeButtonGroup.findViewById<TextView>(R.id.settingsLogoutSubscriber).setOnClickListener { logOut() }
            activeButtonGroup.visibility = View.VISIBLE
            trialButtonGroup?.visibility = View.GONE
        }

        val activity = activity as Context
        // Loading starts last, after the SeekBar listener is attached and the buttons are wired.
        val settingsLoadTask = SettingsLoadTask(activity, this)
        settingsLoadTask.execute(userId)
    }

    companion object {

        /**
         * One value shared by all instances; onPause notifies it if it is set.
         */
        var settingsHost: TapListener? = null

        fun newInstance(userId: String): SettingsFragment {

            // Cleared for each new instance, so a host has to be set again after it is created.
            settingsHost = null

            return SettingsFragment(userId)
        }
    }
}
