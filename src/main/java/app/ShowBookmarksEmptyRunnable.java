/*
 * Switches the bookmarks screen to its empty state by hiding the article list and showing the
 * empty-state group; as a Runnable it can be posted to the UI thread, where view changes must
 * happen.
 */
package app;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ShowBookmarksEmptyRunnable implements Runnable {
    public final RecyclerView articles;
    public final View bookmarksEmptyGroup;

    public ShowBookmarksEmptyRunnable(RecyclerView articles, View bookmarksEmptyGroup) {
        this.articles = articles;
        this.bookmarksEmptyGroup = bookmarksEmptyGroup;
    }

    @Override
    public final void run() {
        RecyclerView articles = this.articles;
        // Throws if the view passed in was null, so a missing view fails at once instead of being
        // skipped.
        Intrinsics.checkExpressionValueIsNotNull(articles, "articles");
        // The hidden list takes no layout space.
        articles.setVisibility(View.GONE);
        View bookmarksEmptyGroup = this.bookmarksEmptyGroup;
        Intrinsics.checkExpressionValueIsNotNull(bookmarksEmptyGroup, "bookmarksEmptyGroup");
        bookmarksEmptyGroup.setVisibility(View.VISIBLE);
    }
}
