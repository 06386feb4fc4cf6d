package unnamed;

import android.view.View;

/**
 * Click listeners that hold no activity, set while {@link com.evtatro.newsbreak.MainActivity} is
 * paused; they do nothing.
 */
public final class NavigationHandlers {
    public static final View.OnClickListener settings = view -> { };
    public static final View.OnClickListener bookmarks = settings;
    public static final View.OnClickListener background = settings;
    public static final View.OnClickListener breakingNews = settings;
    public static final View.OnClickListener newsBreak = settings;
    public static final View.OnClickListener feedAdd = settings;
}
