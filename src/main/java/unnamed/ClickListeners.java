package unnamed;

import android.view.View;

/**
 * Click listeners that hold no activity, set while {@link com.evtatro.newsbreak.SubscriberActivity}
 * is paused; they do nothing.
 */
public final class ClickListeners {
    public static final View.OnClickListener signin = view -> { };
    public static final View.OnClickListener forgot = signin;
    public static final View.OnClickListener footer = signin;
    public static final View.OnClickListener back = signin;
}
