/*
 * Holds the views of a feed list's load-more row, meaning its layout, title and the two buttons
 * for the other feed and the current feed, all found by id once at construction. It also keeps the
 * fragment passed in as source, so code handling the row can reach it.
 */
package app.feed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.BaseFragment;
import app.ViewIds;

public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
  /**
   * Only stored here; the holder makes no calls on it.
   */
  public final      BaseFragment source;
  public final      View         root;
  public final      ConstraintLayout loadMoreLayout;
  public final      TextView     loadMoreTitle;
  public final      Button       otherFeedButton;
  public final      Button       currentFeedButton;
  public LoadMoreViewHolder(View      root,
                            BaseFragment source) {
    super(root);

    this.source           = source;
    this.root             = root;
    this.loadMoreLayout   = root.findViewById(ViewIds.feedLoadMore);
    this.loadMoreTitle    = root.findViewById(ViewIds.feedLoadMoreTitle);
    this.otherFeedButton  = root.findViewById(ViewIds.otherFeedMore);
    this.currentFeedButton
                          = root.findViewById(ViewIds.currentFeedMore);
  }
}
