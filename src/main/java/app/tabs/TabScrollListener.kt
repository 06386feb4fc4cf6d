/*
 * When the tab bar stops scrolling, finds the tab under the bar's horizontal centre and highlights
 * it, passing "swipe".
 */
package app.tabs

import android.util.Log
import android.view.ViewGroup
import androidx.core.view.children
import com.evtatro.newsbreak.R
import com.evtatro.newsbreak.ui.TabBarScroll

class TabScrollListener(private val scroll: TabBarScroll) : TabBarScroll.OnScrollStoppedListener {
    override fun onScrollStopped(position: Int) {
        var sectionFound = ""
        val tabContents = scroll.getChildAt(0)
        if (tabContents != null) {
            val tabList = tabContents as ViewGroup
            val referencePoint = try {
                // For example, with a position of 300 and a width of 400, the reference point is
                // 500, so a tab spanning from 450 to 600 matches.
                position + scroll.width / 2
            } catch (e: Exception) {
                Log.w(scroll.context.getString(R.string.app_name), "Impossible to get tab position")
                0
            }
            for (child in tabList.children) {
                // Tabs without a tag are skipped. If two tabs share the edge at the reference
                // point, the later one wins.
                if (child.left <= referencePoint && referencePoint <= child.right && child.tag != null) {
                    sectionFound = child.tag as String
                }
            }
        }
        // If no tab is found, nothing is highlighted.
        if (sectionFound.isNotEmpty()) {
            TabBarHelper.highlightTab(scroll.getChildAt(0) as ViewGroup, scroll, sectionFound, "swipe")
        }
    }
}
