package app

import androidx.recyclerview.widget.RecyclerView
import app.feed.SectionAdapter
import com.evtatro.newsbreak.R
import com.evtatro.newsbreak.SearchActivity

/**
 * SearchReadyCallback
 *
 * runs initial search query
 */
class SearchReadyCallback (val owner: SearchResultsCallback) : (SearchActivity) -> Unit {
    /**
     * The argument is unused; all work goes through owner.activity.
     */
    override fun invoke(context: SearchActivity) {
        // The animation starts first so it is visible while the query runs.
        owner.activity.busyAnimation.start()
        owner.activity.findViewById<RecyclerView>(R.id.searchItemsList).also { view ->
            (view.adapter as SectionAdapter)
                .apply {
                    // The header is shown before the first query. The cast assumes the adapter is
                    // a SectionAdapter.
                    headerHidden = false
                }
        }
        owner.activity.runSearchQuery()
    }
}
