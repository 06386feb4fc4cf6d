/*
 * Supplies ViewPager2 pages for one feed: one content page per article record and, for a non-empty
 * feed id other than "mynews", one extra final page built as an ArticleFragment that keeps a
 * reference back to this adapter. Every lookup, the page count and page creation read the
 * adapter's own copy, articles, rather than the list it was given. The id-string and index helpers
 * let callers find records by id and swap them in place.
 */
package app.feed;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.article.ArticleContentFragment;
import app.article.ArticleFragment;
import app.model.Article;
import app.model.ArticleRecord;
import app.model.ReaderSettings;

import com.evtatro.newsbreak.ArticleActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

import kotlin.text.StringsKt;

public final class FeedPagerAdapter extends FragmentStateAdapter {
  public    ArticleActivity       activity;
  public    String                feedId;
  public    String                userId;
  public    Boolean               showAuthor;
  public    int                   loadCount;
  public    ArrayList<ArticleRecord>
                                  articles;
  public List<ArticleRecord>      items;
  public    boolean               showsLoadMore;

  public    ArticleFragment       loadMorePage;

  public FeedPagerAdapter(ArticleActivity activity, String feedId,
                          String userId, Boolean showAuthor,
                          List<ArticleRecord> items) {
    super(activity);

    this.activity   = activity;
    this.feedId     = feedId;
    this.userId     = userId;
    this.showAuthor = showAuthor;
    this.items      = items;

    // The copy is what replaceArticle changes, so the list passed in keeps its original records.
    articles      = new ArrayList<>(this.items);
    loadCount     = 1;
    showsLoadMore = !"mynews".equals(feedId);
  }

  public final String getArticleIdsJson() {
    String jsonArray;
    if (articles != null) {
      // Example: records with ids a and b build ,"a","b" here; the leading comma is dropped on
      // return, giving "a","b" with no brackets.
      jsonArray = "";
      // each id is quoted and prefixed with a comma
      for (Article article : articles) {
        jsonArray = jsonArray + ",\"" + article.getArticleId() + '"';
      }
    } else {
      jsonArray = null;
    }

    // A null list and an empty list both come out as an empty string.
    return StringsKt.removePrefix(jsonArray != null ? jsonArray : "", ",");
  }

  public final int findArticleIndex(String articleId) {
    Article article = null;
    // The "loadMore" id and any id that matches no record both return articles.size(), the
    // position just after the last article.
    if (!"loadMore".equals(articleId)) {
      for (Article it : articles) {
        if (Objects.equals(it.getArticleId(), articleId)) {
          article = it;
          break;
        }
      }
    }

    return article != null ? articles.indexOf(article) : articles.size();
  }

  @Override
  public int getItemCount() {
    // Example: a regular feed with 3 articles has 4 pages, the fourth being the load-more page,
    // and with no articles it has none; "mynews" or an empty id gives exactly the article count.
    return (feedId.isEmpty() || "mynews".equals(feedId))
        ? articles.size()
        : (articles.isEmpty() ? 0 : articles.size() + 1);
  }

  @Override
  public Fragment createFragment(int position) {
    // An article page gets its record, the feed's section and the reader's settings; the page
    // after the last article is the load-more page, which also gets the user id and author flag.
    ReaderSettings settings = activity.getMReaderSettings();
    if (position < articles.size()) {
      ArticleContentFragment page = new ArticleContentFragment();
      page.setArticle(articles.get(position));
      page.setSection(feedId);
      page.setSettings(settings);
      return page;
    }
    loadMorePage = new ArticleFragment();
    loadMorePage.setReader(this);
    loadMorePage.setSectionName(feedId);
    loadMorePage.setUserId(userId);
    loadMorePage.setShowAuthor(showAuthor);
    loadMorePage.setSettings(settings);
    return loadMorePage;
  }

  /**
   * An index at or past the end, such as the load-more position, returns null instead of throwing;
   * a negative index still reaches get and throws.
   */
  public final ArticleRecord getArticle(int index) {
    return index < articles.size() ? articles.get(index) : null;
  }

  public final void replaceArticle(int  index,
                                   ArticleRecord r) throws JSONException {
    // copyDominantFields is called on the new record with the one currently at index, so that
    // record must exist; if it throws JSONException, the slot keeps its old record.
    r.copyDominantFields(articles.get(index));
    articles.set(index, r);
  }
}
