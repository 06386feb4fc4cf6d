/*
 * Runnable that hides the SearchActivity's busy animation, for posting to the UI thread.
 */
package app;

import com.evtatro.newsbreak.SearchActivity;

public final class SearchTask implements Runnable {
    public final SearchActivity activity;

    public SearchTask(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    final public void run() {
        this.activity.busyAnimation.hide();
    }
}
