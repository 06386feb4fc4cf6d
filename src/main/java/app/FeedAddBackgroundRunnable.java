/*
 * Runs a Glide load when posted, so the request starts on whichever thread runs it; the bg_default
 * drawable shows until the image arrives.
 */
package app;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.evtatro.newsbreak.FeedAddActivity;
import com.evtatro.newsbreak.R;

/**
 * Loads imageUrl into the feedAddBg view, with the request bound to this activity.
 */
public final class FeedAddBackgroundRunnable implements Runnable {
    public final FeedAddActivity activity;
    public final String imageUrl;

    public FeedAddBackgroundRunnable(FeedAddActivity feedAddActivity, String imageUrl) {
        this.activity = feedAddActivity;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void run() {
        // The view is looked up at run time, so it must already be in the activity's layout, and
        // the cast requires it to be an ImageView.
        Glide.with(this.activity).load(this.imageUrl).placeholder(R.drawable.bg_default).into((ImageView) this.activity.findViewById(ViewIds.feedAddBg));
    }
}
