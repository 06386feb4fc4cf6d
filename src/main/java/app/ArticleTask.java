/*
 * Runnable that hides the ArticleActivity's busy animation, the counterpart of ArticleStartTask.
 */
package app;

import com.evtatro.newsbreak.ArticleActivity;

public final class ArticleTask implements Runnable {
   public final ArticleActivity activity;

   public ArticleTask(ArticleActivity articleActivity) {
      this.activity = articleActivity;
   }

   @Override
   public final void run() {
      this.activity.mBusyAnimation.hide();
   }
}
