/*
 * Fills in and wires the two load-more buttons at the end of an article. The heading and
 * current-feed label depend on three things: whether the reader shows load-more, whether the
 * section is "search", and whether showAuthor is true. It then labels the other-feed button from
 * otherSectionRef, or hides it for search. Each call attaches new PositionClickListener objects
 * that carry this updater, position 0 for the other feed and 1 for the current feed.
 */
package app.article;

import android.view.View;
import android.widget.Button;

import com.evtatro.newsbreak.R;

import app.ViewIds;
import app.feed.FeedPagerAdapter;
import app.tabs.TitleHelper;
import unnamed.PositionClickListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Receives the captured section title, the breaking-news section and a shared other-section
 * reference. Every read and write goes through owner, not through the fragment passed to invoke.
 */
public final class LoadMoreLabelUpdater extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<ArticleFragment, kotlin.Unit> {

    public final String sectionTitle;
    public final String breakingNewsSection;
    public final kotlin.jvm.internal.Ref.ObjectRef otherSectionRef;
    public final ArticleFragment owner;

    /** Updates the titles, visibility and click listeners of the load-more buttons at the bottom of the article. */
    @Override
    public kotlin.Unit invoke(ArticleFragment articleFragment) {
        // A null argument is rejected with Kotlin's null-parameter exception. A non-null argument
        // is not read at all.
        if (articleFragment == null) {
            Intrinsics.checkNotNullParameter(articleFragment, "it");
            throw null;
        }else {



        FeedPagerAdapter reader = owner.getReader();

        // With no reader, or one that shows no load-more, the heading says non-updatable and the
        // current-feed button is hidden. Its click listener is still replaced further down.
        if (reader == null || !reader.showsLoadMore) {
            owner.getTitleView().setText(owner.getString(R.string.load_more_title_non_updatable));
            Button articleCurrentFeedMore = owner.getView().findViewById(ViewIds.articleCurrentFeedMore);
            if (articleCurrentFeedMore != null) {
                articleCurrentFeedMore.setVisibility(View.GONE);

            }
        } else {
            // Search gets its own heading and label and never uses sectionTitle or the author
            // label.
            if (!Intrinsics.areEqual(owner.getSectionName(), "search")) {
                owner.getTitleView().setText(owner.getString(R.string.load_more_title_updatable));
                // Comparing with Boolean.TRUE treats a null showAuthor as false. When it is true,
                // the author label replaces the section title.
                if (!Intrinsics.areEqual(owner.getShowAuthor(), Boolean.TRUE)) {
                    Button currentFeedMore = owner.getView().findViewById(ViewIds.articleCurrentFeedMore);
                    if (currentFeedMore != null) {
                        // sectionTitle is the format argument of the current-section label.
                        currentFeedMore.setText(owner.getString(R.string.load_more_current_section_title, sectionTitle));

                    }
                } else {
                    Button articleCurrentFeedMore = owner.getView().findViewById(ViewIds.articleCurrentFeedMore);
                    if (articleCurrentFeedMore != null) {
                        articleCurrentFeedMore.setText(owner.getString(R.string.load_more_current_author_title));

                    }
                }
            } else {
                owner.getTitleView().setText(owner.getString(R.string.load_more_title_search_updatable));
                Button articleCurrentFeedMore = owner.getView().findViewById(ViewIds.articleCurrentFeedMore);
                if (articleCurrentFeedMore != null) {
                    articleCurrentFeedMore.setText(owner.getString(R.string.load_more_current_section_title_search));

                }
            }
            // Every updatable case ends here. This makes the button visible again if an earlier
            // call had set it to GONE.
            Button buttonLoadCurrent = owner.getView().findViewById(ViewIds.articleCurrentFeedMore);
            if (buttonLoadCurrent != null) {
                buttonLoadCurrent.setVisibility(View.VISIBLE);

            }
        }

        // When the section matches breakingNewsSection, this overwrites the shared otherSectionRef.
        // Other holders of that reference then see the section_news_break text too.
        if (Intrinsics.areEqual(owner.getSectionName(), breakingNewsSection)) {
            otherSectionRef.element = owner.getString(R.string.section_news_break);
        }

        // The other-feed button is labelled and wired only outside search. In search it is hidden
        // and keeps whatever listener it had.
        if (!Intrinsics.areEqual(owner.getSectionName(), "search")) {
            Button articleOtherFeedMore = owner.getView().findViewById(ViewIds.articleOtherFeedMore);
            if (articleOtherFeedMore != null) {
                // TitleHelper turns the section in otherSectionRef into a display title. That
                // reference may just have been set to the breaking-news text above.
                articleOtherFeedMore.setText(owner.getString(R.string.load_more_other_section_title, TitleHelper.TitleHelperCompanion.getSectionTitle((String) otherSectionRef.element, null)));

            }
            Button otherFeedMore = owner.getView().findViewById(ViewIds.articleOtherFeedMore);
            if (otherFeedMore != null) {
                otherFeedMore.setOnClickListener(null);
            }
            Button button = owner.getView().findViewById(ViewIds.articleOtherFeedMore);
            if (button != null) {
                // Position 0 marks the other-feed button for the shared click listener.
                button.setOnClickListener(new PositionClickListener(0, this));
            }
        } else {
            Button articleOtherFeedMore = owner.getView().findViewById(ViewIds.articleOtherFeedMore);
            if (articleOtherFeedMore != null) {
                articleOtherFeedMore.setVisibility(View.GONE);
            }

        }

        // The current-feed button is rewired with position 1 in every case, including when it was
        // hidden above.
        Button button = owner.getView().findViewById(ViewIds.articleCurrentFeedMore);
        if (button != null) {
            button.setOnClickListener(null);

        }
        Button button1 = owner.getView().findViewById(ViewIds.articleCurrentFeedMore);
        if (button1 != null) {
            button1.setOnClickListener(new PositionClickListener(1, this));

        }

        return kotlin.Unit.INSTANCE;
        }

    }
    /**
     * The 1 passed to Lambda is the arity of invoke, which takes one ArticleFragment.
     */
    public LoadMoreLabelUpdater(ArticleFragment owner, String sectionTitle, String breakingNewsSection, kotlin.jvm.internal.Ref.ObjectRef otherSectionRef) {
        super(1);
        this.owner = owner;
        this.sectionTitle = sectionTitle;
        this.breakingNewsSection = breakingNewsSection;
        this.otherSectionRef = otherSectionRef;
    }
}
