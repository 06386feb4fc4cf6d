package app;

import android.widget.ImageView;

import com.evtatro.newsbreak.FeedAddActivity;
import com.evtatro.newsbreak.R;

/**
 * Loads imageUrl into the cached feedAddBg view, with the request bound to this activity.
 */
public final class FeedAddBackgroundRunnable implements Runnable {
    public final FeedAddActivity this$0;
    public final String imageUrl;

    public FeedAddBackgroundRunnable(FeedAddActivity feedAddActivity, String str) {
        this.this$0 = feedAddActivity;
        this.imageUrl = str;
    }

    @Override
    public final void run() {
        ((f.c.a.h) f.c.a.c.e(this.this$0).m(this.imageUrl).j(R.drawable.bg_default)).w((ImageView) this.this$0.findCachedView(ViewIds.feedAddBg));
    }
}
