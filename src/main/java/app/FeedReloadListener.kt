package app

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.SectionAdapter
import com.evtatro.newsbreak.FeedActivity
import com.evtatro.newsbreak.R

/**
 * FeedReloadListener
 *
 * resets to the first page and reloads the feed
 */
class FeedReloadListener (val activity: FeedActivity,
                           val query: String,
                           val enabled: Boolean?
) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * Requires a fetch, resets paging to page 1, clears the list, then reloads with the same
     * query and flag.
     */
    override fun onRefresh() {
        activity.fetchRequired = true
        activity.findViewById<RecyclerView>(R.id.feedItemsList).also { view ->
            (view.adapter as SectionAdapter).apply {
                // The cast assumes a SectionAdapter. Paging restarts so the reload fetches the
                // first page.
                page = 1
                }
        }.also {
            // The list is emptied before reloading so earlier pages do not remain beside the new
            // page 1.
            activity.storeArticles(emptyList(), query)
            activity.startArticleTask(query, enabled)
        }
    }
}
