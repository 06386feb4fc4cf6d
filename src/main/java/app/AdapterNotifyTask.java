package app;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.FeedPagerAdapter;

/**
 * Notifies through the adapter's a_5 field; a null adapter makes this a no-op.
 */
public final class AdapterNotifyTask implements Runnable {
    public final FeedPagerAdapter adapter;

    public AdapterNotifyTask(FeedPagerAdapter feedPagerAdapter) {
       this.adapter = feedPagerAdapter;
    }

    @Override
    public final void run() {
       RecyclerView.d recyclerAdapter = this.adapter;
       if (recyclerAdapter != null) {

          recyclerAdapter.a_5.b();
       }

    }
}
