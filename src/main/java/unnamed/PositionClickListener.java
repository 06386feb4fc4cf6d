package unnamed;

import android.view.View;

import app.article.ArticleFragment;
import app.article.LoadMoreLabelUpdater;

import com.evtatro.newsbreak.ArticleActivity;

import java.util.Collections;

/**
 * Click listener for the load-more page's buttons ({@link LoadMoreLabelUpdater}); {@code kind} 0
 * opens the other feed, 1 loads more articles of the current feed into the pager.
 */
public final class PositionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public PositionClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ArticleFragment fragment = ((LoadMoreLabelUpdater) owner).owner;
        switch (kind) {
            case 0:
                fragment.startFeed((String) ((LoadMoreLabelUpdater) owner).otherSectionRef.element);
            break;
            case 1:
                ((ArticleActivity) fragment.getActivity()).onSelected(fragment.getSectionName(), fragment.getShowAuthor(),
                        Collections.emptyList());
            break;
            default:
                throw null;
        }
    }
}
