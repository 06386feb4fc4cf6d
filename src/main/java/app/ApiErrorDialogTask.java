/*
 * Shows the API-unavailable error dialog on an ArticleActivity when run. It loads the title and
 * message strings and has the dialog save its state into the activity's pending-state bundle. That
 * bundle is then stored back on the activity, and show reads it from there, so the dialog receives
 * the bundle it just wrote into.
 */
package app;

import android.os.Bundle;

import app.tabs.ErrorDialog;

import com.evtatro.newsbreak.ArticleActivity;
import com.evtatro.newsbreak.R;

import kotlin.jvm.internal.Intrinsics;

public final class ApiErrorDialogTask implements Runnable {
   public final ArticleActivity parent;

   public ApiErrorDialogTask(ArticleActivity articleHost) {
      this.parent = articleHost;
   }

   @Override
   public final void run() {
      final String title = this.parent.getString(R.string.dialog_error_title_api_unavailable);
      Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.dialo…or_title_api_unavailable)");
      final String message = this.parent.getString(R.string.dialog_error_message_api_unavailable);
      Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.dialo…_message_api_unavailable)");
      final ArticleActivity articleActivity = this.parent;
      ErrorDialog errorDialog = articleActivity.mErrorDialog;
      Bundle bundle = this.parent.getPendingState();
      ErrorDialog.saveState$default(errorDialog, bundle, null, null, 6);
      articleActivity.setPendingState(bundle);
      this.parent.mErrorDialog.show(this.parent.getPendingState(), title, message);
   }
}
