/*
 * Runnable that updates the Google sign-in visibility on the activity held by a
 * SubscriberSignInLambda, passing the activity's googleAccount as it is when the task runs.
 */
package app;

import com.evtatro.newsbreak.SubscriberActivity;

public final class SubscriberRefreshTask implements Runnable {
   public final SubscriberSignInLambda parent;

   public SubscriberRefreshTask(SubscriberSignInLambda subscriberSignInLambda) {
      this.parent = subscriberSignInLambda;
   }

   @Override
   public final void run() {
      SubscriberActivity subscriberActivity = this.parent.activity;
      subscriberActivity.setGoogleSignInVisible(subscriberActivity.googleAccount);
   }
}
