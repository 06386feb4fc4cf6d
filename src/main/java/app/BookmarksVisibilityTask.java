/*
 * Switches the bookmarks screen from its empty view to its article list: the empty view is set to
 * GONE, which frees its layout space, and the RecyclerView is made VISIBLE. A null empty view
 * throws before anything changes; a null list throws after the empty view is already hidden.
 */
package app;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarksVisibilityTask implements Runnable {
   public final RecyclerView articlesView;
   public final View emptyView;

   public BookmarksVisibilityTask(View emptyView, RecyclerView articlesView) {
      this.emptyView = emptyView;
      this.articlesView = articlesView;
   }

   @Override
   public final void run() {
      final View emptyGroup = this.emptyView;
      Intrinsics.checkExpressionValueIsNotNull(emptyGroup, "bookmarksEmptyGroup");
      emptyGroup.setVisibility(View.GONE);
      final RecyclerView articles = this.articlesView;
      Intrinsics.checkExpressionValueIsNotNull(articles, "articles");
      articles.setVisibility(View.VISIBLE);
   }
}
