/*
 * Pads both ends of the tab bar with empty views half the scroll area wide, minus half the end
 * tab's width, so the first and last tabs can scroll to the centre. It then installs the scroll
 * listeners and signals that the tabs are ready.
 */
package app.tabs

import android.view.View
import android.view.ViewGroup
import com.evtatro.newsbreak.ui.TabBarScroll

class TabSpacerRunnable(
    private val tabBar: ViewGroup,
    private val tabs: List<*>,
    private val tabBarScroll: TabBarScroll
) : Runnable {
    override fun run() {
        val childCount = tabBar.childCount
        // Spacers are added only while there is exactly one child per tab, so a second run adds no
        // more.
        if (childCount == tabs.size) {
            val scrollArea = tabBar.parent as ViewGroup
            val leftmostView = tabBar.getChildAt(0)
            val leftmostSpacer = View(scrollArea.context)
            leftmostSpacer.layoutParams =
                ViewGroup.LayoutParams(scrollArea.width / 2 - leftmostView.width / 2, ViewGroup.LayoutParams.MATCH_PARENT)
            tabBar.addView(leftmostSpacer, 0)
            // After the insert at index 0 every child shifts by one, so this index is the last
            // tab.
            val rightmostView = tabBar.getChildAt(childCount)
            val rightmostSpacer = View(scrollArea.context)
            rightmostSpacer.layoutParams =
                ViewGroup.LayoutParams(scrollArea.width / 2 - rightmostView.width / 2, ViewGroup.LayoutParams.MATCH_PARENT)
            tabBar.addView(rightmostSpacer, if (childCount > 0) childCount + 1 else childCount)
        }

        tabBarScroll.setOnTouchListener(ScrollTouchListener(tabBarScroll))
        tabBarScroll.setOnScrollStoppedListener(TabScrollListener(tabBarScroll))
        TabBarHelper.listener.onTabsReady()
    }
}
