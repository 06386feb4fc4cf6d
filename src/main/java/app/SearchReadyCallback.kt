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
        // The results are in, so the busy overlay goes before the list is shown; left up, it would
        // cover the list and take its taps.
        owner.activity.busyAnimation.hide()
        owner.activity.findViewById<RecyclerView>(R.id.searchItemsList).also { view ->
            (view.adapter as SectionAdapter)
                .apply {
                    // The header is shown before the first query. The cast assumes the adapter is
                    // a SectionAdapter.
                    headerHidden = false
                }
        }
        owner.activity.loadReaderSettings()
    }
}
