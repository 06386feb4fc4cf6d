/*
 * Runnable that shows the ArticleActivity's busy animation, for posting to a thread or handler.
 */
package app;

import com.evtatro.newsbreak.ArticleActivity;

public final class ArticleStartTask implements Runnable {
    public final ArticleActivity activity;

    public ArticleStartTask(ArticleActivity articleActivity) {
        this.activity = articleActivity;
    }

    @Override
    public final void run() {
        this.activity.mBusyAnimation.show();
    }
}
