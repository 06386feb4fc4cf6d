/*
 * Shows the subscriber sign-in error dialog for a NetworkException passed in by
 * SubscriberLoginCallback. The exception's message becomes the text; only a null message falls
 * back to the API-unavailable string, and an empty one is shown as it is. The dialog first saves
 * its state into the activity's errorState bundle, which is stored back on the activity and then
 * passed to show.
 */
package app;

import android.os.Bundle;

import app.errors.NetworkException;
import app.tabs.ErrorDialog;

import com.evtatro.newsbreak.R;
import com.evtatro.newsbreak.SubscriberActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriberErrorTask implements Runnable {
   public final NetworkException error;
   public final SubscriberLoginCallback parent;

   public SubscriberErrorTask(SubscriberLoginCallback subscriberLoginCallback, NetworkException networkException) {
      this.parent = subscriberLoginCallback;
      this.error = networkException;
   }

   @Override
   public final void run() {
      final String title = this.parent.activity.getString(R.string.dialog_error_title_subscriber_signin);
      Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.dialo…_title_subscriber_signin)");
      String message = this.error.getMessage();
      if (message == null) {
         message = this.parent.activity.getString(R.string.dialog_error_message_api_unavailable);
         Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.dialo…_message_api_unavailable)");
      }

      final SubscriberActivity subscriberActivity = this.parent.activity;
      ErrorDialog errorDialog = SubscriberActivity.getErrorDialog(subscriberActivity);
      Bundle bundle = this.parent.activity.errorState;
      ErrorDialog.saveState$default(errorDialog, bundle, null, null, 6);
      subscriberActivity.errorState = bundle;
      // show reads errorState from the activity again, so it gets the bundle that was just stored.
      SubscriberActivity.getErrorDialog(this.parent.activity).show(this.parent.activity.errorState, title, message);
   }
}
