package app;

import android.os.Bundle;

import app.tabs.ErrorDialog;

import com.evtatro.newsbreak.ArticleActivity;
import com.evtatro.newsbreak.R;

import z.j.b.g;

/**
 * Shows the API-unavailable error dialog on the article screen, using the activity's pending state
 * bundle.
 */
public final class ApiErrorDialogTask implements Runnable {
   public final ArticleHost parent;

   public ApiErrorDialogTask(ArticleHost articleHost) {
      this.parent = articleHost;
   }

   @Override // java.lang.Runnable
   public final void run() {
      final String string = this.parent.activity.getString(R.string.dialog_error_title_api_unavailable);
      g.b(string, "getString(R.string.dialo…or_title_api_unavailable)");
      final String string2 = this.parent.activity.getString(R.string.dialog_error_message_api_unavailable);
      g.b(string2, "getString(R.string.dialo…_message_api_unavailable)");
      final ArticleActivity articleActivity = this.parent.activity;
      ErrorDialog errordialog = ArticleActivity.getErrorDialog(articleActivity);
      Bundle bundle = this.parent.activity.pendingState;
      // Dialog state goes into the pending bundle, and that same bundle is written back and passed
      // to show.
      ErrorDialog.saveState$default(errordialog, bundle, null, null, 6);
      articleActivity.pendingState = bundle;
      ArticleActivity.getErrorDialog(this.parent.activity).show(this.parent.activity.pendingState, string, string2);
   }
}
