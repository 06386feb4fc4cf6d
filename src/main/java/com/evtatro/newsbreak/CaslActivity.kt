/*
 * Shows an agreement's HTML in a WebView, asks the user to accept or dismiss it, and reports the
 * choice to the caller as RESULT_OK or RESULT_CANCELED. onCreate reads the agreement text from the
 * launching intent and wires the buttons. onStart then configures the WebView, parses the text's
 * anchor tags into linkAttributes and visitedUrls, and loads the page. Tapped links open in an
 * external viewer and are recorded as visited. The text, both link maps and any pending error
 * survive recreation through the saved-state bundle, and onResume shows that error again until
 * onDismiss clears it.
 */
package com.evtatro.newsbreak

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ViewIds
import app.cookie.WebIntents
import app.listeners.DismissListener
import app.tabs.ErrorDialog

class CaslActivity : AppCompatActivity(), DismissListener {
    /**
     * Memo of findViewById results keyed by view id, filled by getCachedView.
     */
    private val viewCache = HashMap<Int, View?>()

    /**
     * Parses caslText only when either link map is empty, so two filled maps keep their entries,
     * then installs the client that intercepts link taps. Each matching anchor adds one entry to
     * both maps, and a repeated href ends up false.
     */
    fun loadLinkAttributes() {
        // The link data is missing or incomplete
        if (visitedUrls.isEmpty() or linkAttributes.isEmpty()) {
            // But we have the raw html
            if (caslText != null && caslText!!.isNotEmpty()) {
                // The id attribute must come just before href, and each value must close with the
                // quote it opened with (\1 and \3); for <a id="terms" href="t.html">, group 2 is
                // terms and group 4 is t.html.
                val links = Regex(pattern = """<a\s+id=(["'])(.*?)\1\s+href=(["'])(.*?)\3""")
                    .findAll(caslText as String)
                for (link in links) {
                    // map the link id to its href
                    linkAttributes[link.groupValues[2]] = link.groupValues[4]
                    // mark the href as not clicked
                    visitedUrls[link.groupValues[4]] = false
                }
            }
        }
        // onStart calls this before loading the page, so the first page load already uses this
        // client.
        mCaslContent.webViewClient = CaslWebViewClient()
    }

    /**
     * Turns a button position into the activity result: 0 is the accept button and gives
     * RESULT_OK, 1 is the dismiss button and gives RESULT_CANCELED; owner is the activity that
     * built the listener.
     */
    private inner class CaslButtonListener(
        val index: Int,
        val owner: Any
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    (owner as CaslActivity).setResult(Activity.RESULT_OK)
                    (owner as CaslActivity).finish()
                }
                1 -> {
                    (owner as CaslActivity).setResult(Activity.RESULT_CANCELED)
                    (owner as CaslActivity).finish()
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Both overloads return true, so the WebView never navigates away from the agreement; the URL
     * goes to an ACTION_VIEW intent instead. Each overload acts only in its own API range, the
     * string form below N and the request form from N up.
     */
    inner class CaslWebViewClient : WebViewClient() {
        @Suppress("DEPRECATION") // for older Android
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // mark as clicked
                    if (url != null && url.startsWith("http")) {
                        // Any URL starting with http is marked, including ones the anchor parse
                        // never saw, because the map takes new keys.
                        visitedUrls[url] = true
                    }
                    startActivity(intent)
                }
            } catch (e: Exception) {
            }

            return true
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // A null request or url gives a null string, which skips the visited mark.
                    val url = request?.url?.toString()
                    // mark as clicked
                    if (url != null && url.startsWith("http")) {
                        visitedUrls[url] = true
                    }
                    val intent = Intent(Intent.ACTION_VIEW,
                        Uri.parse(url))
                    startActivity(intent)
                }
            } catch (e: Exception) {
            }

            return true
        }
    }

    /**
     * Footer whose tap opens the base web intent; bound in onStart.
     */
    lateinit var mFooter: TextView

    /**
     * Assigned in onCreate; onStart and loadLinkAttributes rely on that having run first.
     */
    lateinit var mCaslContent: WebView

    // the initial agreement text that we got from the intent params
    var caslText: String? = null

    // the state bundle we create for the error dialog
    var errorState = Bundle()

    lateinit var mErrorDialog: ErrorDialog

    /**
     * Anchor id to href, filled by loadLinkAttributes or restored from state.
     */
    var linkAttributes: HashMap<String, String> = HashMap()

    /**
     * href to whether the user opened it: false after parsing, true after a tap.
     */
    var visitedUrls: HashMap<String, Boolean> = HashMap()

    /**
     * Bundle keys for the agreement text and the two link maps.
     */
    val caslKey = "casl"

    val linkAttributesKey = "linkAttributes"

    val urlsKey = "urls"

    override fun onBackPressed() {
        // Reports the same result as the dismiss button.
        setResult(Activity.RESULT_CANCELED)
        finish()
        super.onBackPressed()
    }

    /**
     * Restore the saved state
     * @param savedInstanceState the state bundle from the system
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reset first, so an error is restored only when both title and message are non-empty; a
        // half-filled pair leaves no pending error.
        errorState = Bundle()
        val errorTitle = savedInstanceState.getString(getString(R.string.state_error_title))
        val errorMessage = savedInstanceState.getString(getString(R.string.state_error_message))
        if (errorTitle != null &&
            errorTitle.isNotEmpty() &&
            errorMessage != null &&
            errorMessage.isNotEmpty()
        ) {
            errorState.putString(getString(R.string.state_error_title), errorTitle)
            errorState.putString(getString(R.string.state_error_message), errorMessage)
        }
        // The framework calls this after onStart, so restored values replace what onStart parsed.
        if (savedInstanceState.containsKey(caslKey)) {
            caslText = savedInstanceState.getString(caslKey)
        }
        if (savedInstanceState.containsKey(linkAttributesKey)) {
            @Suppress("UNCHECKED_CAST")
            linkAttributes = savedInstanceState.getSerializable(linkAttributesKey) as HashMap<String, String>
        }
        if (savedInstanceState.containsKey(urlsKey)) {
            @Suppress("UNCHECKED_CAST")
            visitedUrls = savedInstanceState.getSerializable(urlsKey) as HashMap<String, Boolean>
        }
    }

    // clone the state from the dialog and save it in the system state
    override fun onSaveInstanceState(outState: Bundle) {
        // Error strings are written only when an error is pending; a missing pair reads back as no
        // error.
        if (!errorState.isEmpty) {
            outState.putString(getString(R.string.state_error_title),
                errorState.getString(getString(R.string.state_error_title))
            )
            outState.putString(getString(R.string.state_error_message),
                errorState.getString(getString(R.string.state_error_message))
            )
        }
        outState.putString(caslKey, caslText)
        // Both maps are HashMaps, which are Serializable, and come back through getSerializable on
        // restore.
        outState.putSerializable(linkAttributesKey, linkAttributes)
        outState.putSerializable(urlsKey, visitedUrls)
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onStart() {
        super.onStart()
        val activity: Activity = this
        mFooter = findViewById(R.id.newsBreakAvailableFooterPolicy)
        try {
            mFooter.setOnClickListener {
                // The tap opens a page built by WebIntents from this activity.
                activity.startActivity(WebIntents.Companion!!.createBaseWebIntent(activity))
            }
        } catch (x: Exception) {
            // not critical if this fails
            Log.w(getString(R.string.app_name),
                "Can't set footer touch listener")
        }
        mCaslContent.settings?.setLoadWithOverviewMode(true)
        mCaslContent.settings?.setUseWideViewPort(true)
        mCaslContent.settings?.setDomStorageEnabled(true)
        mCaslContent.settings?.setJavaScriptEnabled(true)
        mCaslContent.settings?.setBuiltInZoomControls(false)
        mCaslContent.settings?.setAllowFileAccess(false)
        mCaslContent.settings?.setAllowFileAccessFromFileURLs(false)
        mCaslContent.settings?.setAllowUniversalAccessFromFileURLs(false)
        mCaslContent.settings?.setAppCacheEnabled(true)
        mCaslContent.settings?.setCacheMode(WebSettings.LOAD_DEFAULT)
        try {
            // Builds the page on every onStart: a viewport fitted to device width, a relative
            // stylesheet link, and the agreement text as the body.
            val agreementPage = "<html><head><link rel=\"stylesheet\" " +
                    "type=\"text/css\" href=\"css/legal.css\" />" +
                    "<meta name=\"viewport\" content=\"width=device-width, " +
                    "initial-scale=1.0, maximum-scale=1.0\" /></head><body>" +
                    caslText + "</body></html>"
            loadLinkAttributes()
            // The asset base URL makes the relative css/legal.css resolve under the app's assets.
            mCaslContent.loadDataWithBaseURL("file:///android_asset/",
                    agreementPage, "text/html", "utf-8", null)
        } catch (errOnLoad: Exception) {
            Log.w(getString(R.string.app_name),
            "Can't load agreement")
        }
    }

    /**
     * Calls findViewById only when the cache holds no view for id, so a view that is missing from
     * the layout is looked up again on every call.
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View?>(id)
            viewCache[id] = view
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val thisActivity: Activity = this
        setContentView(R.layout.activity_casl)

        val accept = getCachedView(ViewIds.caslAccept) as Button?
        accept?.setOnClickListener(CaslButtonListener(0, this))
        val dismiss = getCachedView(ViewIds.caslDismiss) as Button?
        dismiss?.setOnClickListener(CaslButtonListener(1, this))
        mErrorDialog = ErrorDialog()
        mErrorDialog.attach(
            thisActivity,
            R.id.caslLayout
        )
        mCaslContent = findViewById(R.id.caslContent)
        if (caslText == null) {
            // Set only when empty, so a text that is already present is kept; a missing extra
            // becomes an empty string, and then loadLinkAttributes finds no links.
            caslText = intent.getStringExtra(getString(R.string.casl_text_param)) ?: ""
        }
    }

    override fun onDestroy() {
        mErrorDialog.hide()
        super.onDestroy()
    }

    override fun onDismiss() {
        // Clearing the state stops onResume from showing the error again and onSaveInstanceState
        // from saving it.
        errorState = Bundle()
    }

    /**
     * Set our error dialog from state if we have it
     */
    override fun onResume() {
        super.onResume()
        // An error restored from state or set while paused is shown once the activity is in the
        // foreground.
        if (!errorState.isEmpty) {
            val title = errorState.getString(getString(R.string.state_error_title))
            val message = errorState.getString(getString(R.string.state_error_message))
            mErrorDialog.show(errorState, title, message)
        }
    }
}
