package app;

import app.feed.FeedPagerAdapter;

/**
 * Notifies the adapter that its data changed; a null adapter makes this a no-op.
 */
public final class AdapterNotifyTask implements Runnable {
    public final FeedPagerAdapter adapter;

    public AdapterNotifyTask(FeedPagerAdapter feedPagerAdapter) {
       this.adapter = feedPagerAdapter;
    }

    @Override
    public final void run() {
       FeedPagerAdapter recyclerAdapter = this.adapter;
       if (recyclerAdapter != null) {

          recyclerAdapter.notifyDataSetChanged();
       }

    }
}
