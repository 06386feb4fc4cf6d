/*
 * Binds SectionItem rows to one row layout in one of two modes fixed at construction. In normal
 * mode a tap asks MainActivity to open the row's section. In custom mode each row gets an indented
 * title and a switch tagged with its adapter position. The one shared CheckedListener uses that
 * tag to find the item, store its rank and flip the switches of related rows found in the attached
 * RecyclerView.
 */
package app.feed

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.SectionItem
import com.suke.widget.SwitchButton
import com.evtatro.newsbreak.MainActivity
import com.evtatro.newsbreak.R

class FeedAdapter(val mContext: Context, var items: MutableList<SectionItem>, val customMode: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in onAttachedToRecyclerView; the listener searches it for switches by position tag, so
     * it must be attached before any toggle.
     */
    lateinit var mRecyclerView: RecyclerView
    var checkedListener = CheckedListener()
    /**
     * Time before a detached switch listener is reattached; state set from code inside this window
     * fires no listener.
     */
    val delayMillis = 500L

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.custom_feed_list_item, parent, false)
        if (!customMode) view?.findViewById<SwitchButton?>(R.id.customFeedIndicator)?.visibility = View.GONE
        return CustomFeedViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val titleText = item.title
        // The section tag is what the normal-mode click handler reads to choose the feed.
        holder.itemView.tag = items[position].section
        val feedHolder = holder as CustomFeedViewHolder
        if (customMode) {
            // set padding level
            val levelPadding = mContext.resources.getInteger(R.integer.custom_feed_level_padding) * item.weight
            // Indent grows with nesting: a resource of 10 and a weight of 2 give 20 dp, which is
            // 40 px at density 2.
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, levelPadding.toFloat(), mContext.resources.displayMetrics).toInt()
            feedHolder.customFeedTitleView?.setPadding(px, 0, 0, 0)
            feedHolder.customFeedSwitch?.tag = position
            // A recycled row still holds its listener, which setting the state below would fire.
            feedHolder.customFeedSwitch?.setOnCheckedChangeListener(null)
            // Any rank above 0 shows as checked. The listener returns only after delayMillis, so
            // this bind-time state writes no rank back.
            feedHolder.customFeedSwitch?.isChecked = item.rank > 0
            // postpone the listener
            feedHolder.customFeedSwitch?.postDelayed({ feedHolder.customFeedSwitch?.setOnCheckedChangeListener(checkedListener) }, delayMillis)
        }
        else {
            // normal feed list: open the tapped section
            holder.itemView.setOnClickListener {view ->
                val tag = view.tag as String
                (mContext as MainActivity).openFeed(tag)
            }
        }
        // Titles may carry HTML, which is parsed and flattened to plain text, in legacy mode on
        // API 24 and up.
        feedHolder.customFeedTitleView?.text =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(titleText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(titleText)
        }).toString()
        }

    inner class CheckedListener : SwitchButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
            val position = button.tag as Int
            val item = items[position]
            if (item.type == "topic") {
                val subItems = item.subItems
                // topic item with subitems: cascade status to its subitems one level deeper
                if (subItems != null && subItems.isNotEmpty()) {
                    // Direct children sit exactly one weight level deeper: a parent of weight 0
                    // reaches only weight-1 subitems, whose own listeners, when attached, carry
                    // the change further down.
                    val cascadeWeight = item.weight.inc()
                    var offset = position + 1
                    var children = subItems.filter { i -> i.weight == cascadeWeight }.toMutableList()
                    val par = item.section
                    // Rows after the parent are walked one at a time. At each row the first
                    // remaining child whose section contains the parent's is matched, the switch
                    // at that row is set, and the child is removed so it matches once.
                    while (children.isNotEmpty() && offset < items.size) {
                        for (child in children) {
                            // check if part of current parent and has switch accessor
                            if (child.section.contains(par)) {
                                val childSwitch = mRecyclerView.findViewWithTag<SwitchButton>(offset) ?: break
                                childSwitch.isChecked = isChecked
                                children.remove(child)
                                break
                            }
                        }
                        offset++
                    }
                }
                // topic item without subitems being unchecked: also uncheck its parent, if one exists
                else if (!isChecked) {
                    val topPar = item.section
                    // The parent is the text before the first "/", so "news/world" gives "news"; a
                    // section without "/" gives position -1.
                    val parSegment = if (topPar.contains("/")) topPar.split("/").firstOrNull() else null
                    val parPosition = if (parSegment != null) items.indexOfFirst { x -> x.section == parSegment } else -1
                    val parentSwitch = mRecyclerView.findViewWithTag<SwitchButton>(parPosition)
                    if (parentSwitch?.isChecked == true) {
                        // temporarily disable listener for other button
                        parentSwitch.setOnCheckedChangeListener(null)
                        // The parent's listener is detached, so its rank is cleared here directly,
                        // and unchecking it does not cascade back onto its other children.
                        items[parPosition].rank = 0
                        parentSwitch.isChecked = isChecked
                        parentSwitch.postDelayed({ parentSwitch.setOnCheckedChangeListener(this@CheckedListener) }, delayMillis)
                    }
                }
            }

            // Runs for every toggle after any cascade, storing 1 or 0 whatever the earlier rank
            // was.
            item.rank = if (isChecked) 1 else 0
        }
    } // checkedListener
}
