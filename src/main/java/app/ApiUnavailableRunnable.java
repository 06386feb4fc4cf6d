/*
 * Runs on the UI thread after the feed-add load task catches an AppException, and shows the
 * activity's error dialog with the API-unavailable title and message. It reaches the activity
 * through the task and saves dialog state into the activity's errorState bundle before showing the
 * dialog.
 */
package app;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import com.evtatro.newsbreak.FeedAddActivity;
import com.evtatro.newsbreak.R;

import app.tabs.ErrorDialog;

public final class ApiUnavailableRunnable implements Runnable {
    public final FeedAddLoadTask loader;

    public ApiUnavailableRunnable(FeedAddLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        String title = this.loader.activity.getString(R.string.dialog_error_title_api_unavailable);
        Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.dialo…or_title_api_unavailable)");
        String message = this.loader.activity.getString(R.string.dialog_error_message_api_unavailable);
        Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.dialo…_message_api_unavailable)");
        FeedAddActivity activity = this.loader.activity;
        ErrorDialog errorDialog = activity.mErrorDialog;
        Bundle errorState = this.loader.activity.errorState;
        ErrorDialog.saveState$default(errorDialog, errorState, null, null, 6);
        // errorState is written back to the activity before show reads it from there.
        activity.errorState = errorState;
        this.loader.activity.mErrorDialog.show(this.loader.activity.errorState, title, message);
    }
}
