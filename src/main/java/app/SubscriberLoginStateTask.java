/*
 * Shows the subscriber sign-in error dialog with a message taken from the server's login response.
 * The message is the response field named by the login_state_message string; optString gives an
 * empty string when that field is missing, and the dialog then gets an empty message. The dialog's
 * state is saved into errorState and written back to the activity before show reads it.
 */
package app;

import android.os.Bundle;

import app.tabs.ErrorDialog;

import com.evtatro.newsbreak.R;
import com.evtatro.newsbreak.SubscriberActivity;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriberLoginStateTask implements Runnable {
   public final SubscriberActivity activity;
   public final JSONObject response;

   public SubscriberLoginStateTask(SubscriberActivity subscriberActivity, JSONObject response) {
      this.activity = subscriberActivity;
      this.response = response;
   }

   @Override
   public final void run() {
      final String title = this.activity.getString(R.string.dialog_error_title_subscriber_signin);
      Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.dialo…_title_subscriber_signin)");
      final String message = this.response.optString(this.activity.getString(R.string.login_state_message));
      final SubscriberActivity subscriberActivity = this.activity;
      ErrorDialog errorDialog = SubscriberActivity.getErrorDialog(subscriberActivity);
      Bundle bundle = this.activity.errorState;
      ErrorDialog.saveState$default(errorDialog, bundle, null, null, 6);
      subscriberActivity.errorState = bundle;
      SubscriberActivity.getErrorDialog(this.activity).show(this.activity.errorState, title, message);
   }
}
