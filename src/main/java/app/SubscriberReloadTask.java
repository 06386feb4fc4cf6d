/*
 * Does the same as SubscriberRefreshTask but reaches the activity through a SubscriberHost,
 * reading googleAccount at run time.
 */
package app;

import com.evtatro.newsbreak.SubscriberActivity;

public final class SubscriberReloadTask implements Runnable {
   public final SubscriberHost parent;

   public SubscriberReloadTask(SubscriberHost subscriberHost) {
      this.parent = subscriberHost;
   }

   @Override
   public final void run() {
      SubscriberActivity subscriberActivity = this.parent.activity;
      subscriberActivity.setGoogleSignInVisible(subscriberActivity.googleAccount);
   }
}
