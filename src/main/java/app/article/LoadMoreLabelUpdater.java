package app.article;

import android.view.View;
import android.widget.Button;

import com.evtatro.newsbreak.R;

import app.ViewIds;
import app.feed.FeedPagerAdapter;
import app.tabs.TitleHelper;
import unnamed.PositionClickListener;

import z.j.b.g;

/**
 * Receives the captured section title, feed key and a shared section reference. Every read and
 * write goes through owner.fragment, not through the fragment passed to c.
 */
public final class LoadMoreLabelUpdater extends z.j.b.h implements z.j.a.l<ArticleFragment, z.f_2> {

    public final String sectionTitle;
    public final String feedKey;
    public final z.j.b.k sectionRef;
    public final ArticleOwner owner;

    /** Updates the titles, visibility and click listeners of the load-more buttons at the bottom of the article. */
    @Override
    public Object c(Object o) {
        ArticleFragment articleFragment=(ArticleFragment)o;
        // A null argument ends in a thrown NullPointerException.
        if (articleFragment == null) {
            g.f("it");
            throw null;
        }else {



        FeedPagerAdapter reader = owner.fragment.reader;

        // Without a reader, or when the reader has load-more turned off, only the non-updatable
        // title shows and the current-feed button is hidden.
        if (reader == null || !reader.showsLoadMore) {
            ArticleFragment.getTitleView(owner.fragment).setText(owner.fragment.H(R.string.load_more_title_non_updatable));
            Button articleCurrentFeedMore = (Button) owner.fragment.findCachedView(ViewIds.articleCurrentFeedMore);
            if (articleCurrentFeedMore != null) {
                articleCurrentFeedMore.setVisibility(View.GONE);

            }
        } else {
            // The "search" section gets its own title and button text, and never shows the
            // other-feed button.
            if (!g.a(owner.fragment.sectionName, "search")) {
                ArticleFragment.getTitleView(owner.fragment).setText(owner.fragment.H(R.string.load_more_title_updatable));
                // Comparing with Boolean.TRUE treats a null isLoading as false. When it is true,
                // the author label replaces the section title.
                if (!g.a(owner.fragment.isLoading, Boolean.TRUE)) {
                    Button currentFeedMore = (Button) owner.fragment.findCachedView(ViewIds.articleCurrentFeedMore);
                    if (currentFeedMore != null) {
                        currentFeedMore.setText(owner.fragment.I(R.string.load_more_current_section_title, sectionTitle));

                    }
                } else {
                    Button articleCurrentFeedMore = (Button) owner.fragment.findCachedView(ViewIds.articleCurrentFeedMore);
                    if (articleCurrentFeedMore != null) {
                        articleCurrentFeedMore.setText(owner.fragment.H(R.string.load_more_current_author_title));

                    }
                }
            } else {
                ArticleFragment.getTitleView(owner.fragment).setText(owner.fragment.H(R.string.load_more_title_search_updatable));
                Button articleCurrentFeedMore = (Button) owner.fragment.findCachedView(ViewIds.articleCurrentFeedMore);
                if (articleCurrentFeedMore != null) {
                    articleCurrentFeedMore.setText(owner.fragment.H(R.string.load_more_current_section_title_search));

                }
            }
            Button buttonLoadCurrent = (Button) owner.fragment.findCachedView(ViewIds.articleCurrentFeedMore);
            if (buttonLoadCurrent != null) {
                buttonLoadCurrent.setVisibility(View.VISIBLE);

            }
        }

        // When the section matches feedKey, this overwrites the shared sectionRef. Other holders
        // of that reference then see the section_news_break text too.
        if (g.a(owner.fragment.sectionName, feedKey)) {
            sectionRef.b = owner.fragment.H(R.string.section_news_break);
        }

        if (!g.a(owner.fragment.sectionName, "search")) {
            Button articleOtherFeedMore = (Button) owner.fragment.findCachedView(ViewIds.articleOtherFeedMore);
            if (articleOtherFeedMore != null) {
                articleOtherFeedMore.setText(owner.fragment.I(R.string.load_more_other_section_title, TitleHelper.Companion.formatSectionTitle((String) sectionRef.b, null)));

            }
            Button otherFeedMore = (Button) owner.fragment.findCachedView(ViewIds.articleOtherFeedMore);
            if (otherFeedMore != null) {
                // The old listener is cleared before the new one is set. The other-feed button
                // gets mode 0.
                otherFeedMore.setOnClickListener(null);
            }
            Button button = (Button) owner.fragment.findCachedView(ViewIds.articleOtherFeedMore);
            if (button != null) {
                button.setOnClickListener(new PositionClickListener(0, this));
            }
        } else {
            Button articleOtherFeedMore = (Button) owner.fragment.findCachedView(ViewIds.articleOtherFeedMore);
            if (articleOtherFeedMore != null) {
                articleOtherFeedMore.setVisibility(View.GONE);
            }

        }

        // This listener is set even when the button was hidden above. The current-feed button gets
        // mode 1.
        Button button = (Button) owner.fragment.findCachedView(ViewIds.articleCurrentFeedMore);
        if (button != null) {
            button.setOnClickListener(null);

        }
        Button button1 = (Button) owner.fragment.findCachedView(ViewIds.articleCurrentFeedMore);
        if (button1 != null) {
            button1.setOnClickListener(new PositionClickListener(1, this));

        }

        return z.f_2.a;
        }

    }
    public LoadMoreLabelUpdater(ArticleOwner owner, String sectionTitle, String feedKey, z.j.b.k sectionRef) {
        super(1);
        this.owner = owner;
        this.sectionTitle = sectionTitle;
        this.feedKey = feedKey;
        this.sectionRef = sectionRef;
    }
}
