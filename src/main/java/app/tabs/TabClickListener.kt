/*
 * Highlights the tab bar entry whose section is stored as a String tag on tagView when the
 * listened view is clicked.
 */
package app.tabs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.evtatro.newsbreak.R
import com.evtatro.newsbreak.ui.TabBarScroll

class TabClickListener(private val activity: Activity, private val tabContainer: ViewGroup,
                       private val tagView: View): View.OnClickListener {
    override fun onClick(view: View) {
        val scroll = activity.findViewById(R.id.tabBar) as TabBarScroll
        // A tag that is not a String makes the cast throw.
        TabBarHelper.highlightTab(tabContainer, scroll, tagView.tag as String)
    }
}
