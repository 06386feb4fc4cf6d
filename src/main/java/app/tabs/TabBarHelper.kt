/*
 * Colours the tab whose tag matches a section, scrolls the bar to centre it and reports the
 * selection through one static listener slot. That slot must be set before any call that notifies
 * it, including TabSpacerRunnable's onTabsReady. LetterSpacingSpan separately draws text one
 * character at a time with extra space between characters.
 */
package app.tabs

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.listeners.StatusListener
import com.evtatro.newsbreak.R
import com.evtatro.newsbreak.ui.TabBarScroll

class TabBarHelper {
    companion object TabBarHelperCompanion {
        lateinit var listener: StatusListener

        fun highlightTab(tabBar: ViewGroup, tabBarScroll: TabBarScroll, section: String, method: String = "button", notifyListener: Boolean = true) {
            var leftViewReference = 0
            val childCount = tabBar.childCount
            for (i in 0 until childCount) {
                val view = tabBar.getChildAt(i)
                val textView = view.findViewById<TextView>(R.id.tabFeedTitle)
                if (textView != null) {
                    if (view.tag == section) {
                        textView.setTextColor(ContextCompat.getColor(tabBar.context, R.color.tab_bar_item_active))
                        val scrollArea = tabBar.parent as ViewGroup
                        // Offset that centres the tab. With a 1000 px scroll area, a 200 px tab at
                        // left 900 gives 900 - (500 - 100) = 500. If no tag matches, the offset
                        // stays 0 and the bar scrolls to the start.
                        leftViewReference = view.left - (scrollArea.width / 2 - view.width / 2)
                    } else {
                        textView.setTextColor(ContextCompat.getColor(tabBar.context, R.color.tab_bar_item_inactive))
                    }
                }
            }
            // Posted, so the scroll and the listener call run later on the view's thread, after
            // the colours are set.
            tabBarScroll.post {
                tabBarScroll.scrollTo(leftViewReference, 0)
                if (notifyListener) {
                    listener.onTabSelected(section, method)
                }
            }
        }
    }

    class LetterSpacingSpan(private val spacing: Float) : ReplacementSpan() {
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            if (text != null) {
                var runningX = x
                for (i in start until end) {
                    canvas.drawText(text, i, i + 1, runningX, y.toFloat(), paint)
                    runningX += paint.measureText(text, i, i + 1) + spacing
                }
            }
        }

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val totalSize = paint.measureText(text, start, end)
            val charCount = end - start
            // Spacing goes only between characters. Five characters measuring 50 px with spacing 2
            // give 50 + 4 * 2 = 58.
            val result = totalSize + (charCount - 1) * spacing
            return result.toInt()
        }
    }
}
