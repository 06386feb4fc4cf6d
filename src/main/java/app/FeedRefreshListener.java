/*
 * Swipe-to-refresh listener that turns the spinner off as soon as it fires, so a pull on the feed
 * starts no load here and the indicator goes away right away.
 */
package app;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtatro.newsbreak.FeedActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
   public final FeedActivity activity;

   public FeedRefreshListener(FeedActivity feedActivity) {
      this.activity = feedActivity;
   }

   @Override
   public final void onRefresh() {
      SwipeRefreshLayout refreshLayout = this.activity.findViewById(ViewIds.feedSwipeRefresh);
      Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "feedSwipeRefresh");
      refreshLayout.setRefreshing(false);
   }
}
