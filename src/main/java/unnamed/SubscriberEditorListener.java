package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evtatro.newsbreak.SubscriberActivity;

/**
 * Editor action listener for {@link SubscriberActivity}; {@code kind} selects the variant.
 */
public final class SubscriberEditorListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object owner;

    public SubscriberEditorListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
         // Kinds 0 and 1 behave identically, and any other kind throws a NullPointerException.
         if (kind != 0 && kind != 1) {
             throw null;
         }
         boolean handled;
         // Only the done action is consumed. Returning false for every other action leaves it
         // to the view's default handling.
         switch (actionId) {
             case EditorInfo.IME_ACTION_DONE:
                 SubscriberActivity.startLogin((SubscriberActivity)owner);
                 handled = true;
                 break;
             default:
                 handled = false;
         }

        return handled;
    }
}
