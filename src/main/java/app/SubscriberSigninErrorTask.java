/*
 * Shows the subscriber sign-in error dialog for any throwable and uses its message as the text
 * with no fallback, so a null message is passed to show as it is. As in the other dialog tasks,
 * the dialog saves its state into errorState, the bundle is written back to the activity, and show
 * then receives it.
 */
package app;

import android.os.Bundle;

import app.tabs.ErrorDialog;

import com.evtatro.newsbreak.R;
import com.evtatro.newsbreak.SubscriberActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriberSigninErrorTask implements Runnable {
   public final SubscriberActivity activity;
   public final Throwable error;

   public SubscriberSigninErrorTask(SubscriberActivity subscriberActivity, Throwable throwable) {
      this.activity = subscriberActivity;
      this.error = throwable;
   }

   @Override
   public final void run() {
      final String title = this.activity.getString(R.string.dialog_error_title_subscriber_signin);
      Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.dialo…_title_subscriber_signin)");
      final String message = this.error.getMessage();
      final SubscriberActivity subscriberActivity = this.activity;
      ErrorDialog errorDialog = SubscriberActivity.getErrorDialog(subscriberActivity);
      Bundle bundle = this.activity.errorState;
      ErrorDialog.saveState$default(errorDialog, bundle, null, null, 6);
      subscriberActivity.errorState = bundle;
      SubscriberActivity.getErrorDialog(this.activity).show(this.activity.errorState, title, message);
   }
}
