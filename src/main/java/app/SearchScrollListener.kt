/*
 * Each time search list scrolling comes to rest, stores the first visible row in the search
 * activity, so the activity always holds the last resting position.
 */
package app

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtatro.newsbreak.SearchActivity

/**
 * SearchScrollListener
 *
 * stores the list position when scrolling stops
 */
class SearchScrollListener (val activity: SearchActivity) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The cast assumes the list uses a LinearLayoutManager. Any other layout manager
            // throws ClassCastException here.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // This is NO_POSITION (-1) when the list shows no rows.
            activity.scrollPosition = layoutManager.findFirstVisibleItemPosition()
        }
    }
}
