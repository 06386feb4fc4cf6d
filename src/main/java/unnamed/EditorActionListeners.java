package unnamed;

import android.widget.TextView;

/**
 * Editor action listeners that hold no activity, set while
 * {@link com.evtatro.newsbreak.SubscriberActivity} is paused; they leave every action to the view.
 */
public final class EditorActionListeners {
    public static final TextView.OnEditorActionListener email = (view, actionId, event) -> false;
    public static final TextView.OnEditorActionListener password = email;
}
