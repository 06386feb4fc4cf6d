/*
 * Runs one of three UI updates on a SubscriberActivity, chosen by kind at construction. Kind 0
 * hides the busy animation and shows the sign-in group. Kinds 1 and 2 show the activity's error
 * dialog, with a sign-in parameter error or an API inconsistency message. Before show reads
 * errorState, both error kinds pass it through the dialog's saveState$default and store it back on
 * the activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ViewIds;
import app.tabs.ErrorDialog;
import com.evtatro.newsbreak.R;
import com.evtatro.newsbreak.SubscriberActivity;

/**
 * Runnable for {@link SubscriberActivity} UI actions; {@code kind} selects the action.
 */
public final class SubscriberRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public SubscriberRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        String errorTitle;
        String errorMessage;
        SubscriberActivity activity;
        ErrorDialog dialog;
        Bundle state;
        switch (kind) {
            case 0:
                SubscriberActivity.getBusyAnimation((SubscriberActivity)owner).hide();
                // The sign-in group is found by id through the activity's view cache and made
                // visible once the busy animation is hidden.
                ConstraintLayout group = (ConstraintLayout) ((SubscriberActivity)owner).findCachedView(ViewIds.subscriberSigninGroup);
                group.setVisibility(View.VISIBLE);
            break;
            case 1:
                errorTitle = ((SubscriberActivity)owner).getString(R.string.dialog_error_title_subscriber_signin);
                errorMessage = ((SubscriberActivity)owner).getString(R.string.exception_api_param_error);
                activity = (SubscriberActivity)owner;
                dialog = SubscriberActivity.getErrorDialog(activity);
                state = ((SubscriberActivity)owner).errorState;
                ErrorDialog.saveState$default(dialog, state, null, null, 6);
                activity.errorState = state;
                // show reads errorState again after the save, along with the title and message
                // resolved from resources above.
                SubscriberActivity.getErrorDialog((SubscriberActivity)owner).show(((SubscriberActivity)owner).errorState, errorTitle, errorMessage);
            break;

            // The default sits before case 2 but only runs for kinds other than 0, 1 and 2, ending
            // in a NullPointerException from throw null.
            default:
                throw null;
            case 2:
                errorTitle = ((SubscriberActivity)owner).getString(R.string.dialog_error_title_api_inconsistent);
                errorMessage = ((SubscriberActivity)owner).getString(R.string.dialog_error_message_api_inconsistent);
                activity = (SubscriberActivity)owner;
                dialog = SubscriberActivity.getErrorDialog(activity);
                state = ((SubscriberActivity)owner).errorState;
                ErrorDialog.saveState$default(dialog, state, null, null, 6);
                activity.errorState = state;
                SubscriberActivity.getErrorDialog((SubscriberActivity)owner).show(((SubscriberActivity)owner).errorState, errorTitle, errorMessage);
        }
    }
}
