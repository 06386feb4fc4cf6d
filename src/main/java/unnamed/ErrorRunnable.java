/*
 * Runs one of three UI reactions on a SubscriberActivity, chosen by kind. The owner is cast before
 * the switch, so an owner of the wrong type fails for every kind.
 */
package unnamed;

import android.os.Bundle;

import app.tabs.ErrorDialog;
import com.evtatro.newsbreak.R;
import com.evtatro.newsbreak.SubscriberActivity;

/**
 * Runnable for {@link SubscriberActivity}'s background errors; {@code kind} 0 shows the network
 * dialog, 1 shows the Google button again, and 2 reveals the sign-in form.
 */
public final class ErrorRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public ErrorRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        SubscriberActivity activity = (SubscriberActivity)owner;
        switch (kind) {
            case 0:
                String errorTitle = activity.getString(R.string.dialog_error_title_network_unavailable);
                String errorMessage = activity.getString(R.string.dialog_error_message_network_unavailable);
                // The activity's errorState bundle goes to saveState$default with mask 6, which
                // marks the two null arguments as defaulted. It is then written back before show
                // reads it.
                Bundle state = activity.errorState;
                ErrorDialog.saveState$default(SubscriberActivity.getErrorDialog(activity), state, null, null, 6);
                activity.errorState = state;
                SubscriberActivity.getErrorDialog(activity).show(activity.errorState, errorTitle, errorMessage);
            break;
            case 1:
                SubscriberActivity.showGoogleSignInButton(activity, null);
            break;
            case 2:
                // Kind 2 runs SubscriberRunnable kind 0 directly on the current thread instead of
                // posting it.
                new SubscriberRunnable(0, activity).run();
            break;
            default:
                // Kinds outside 0 to 2 raise a NullPointerException.
                throw null;
        }
    }
}
