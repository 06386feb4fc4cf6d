/*
 * Applies a loaded article list to the activity and then selects one article. It calls setArticles
 * with the loaded articles, takes the article id from the launching intent's extra only when the
 * activity has none yet, and selects that id.
 */
package app;

import com.evtatro.newsbreak.ArticleActivity;
import com.evtatro.newsbreak.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ArticleLoadCallback extends Lambda<Unit> implements Function1<ArticleActivity, Unit> {
   public final ArticleLoadContext parent;

   public ArticleLoadCallback(ArticleLoadContext articleLoadContext) {
      super(1);
      this.parent = articleLoadContext;
   }

   @Override
   public Unit invoke(ArticleActivity obj) {
      if (obj != null) {
         ArticleLoadContext loadContext = this.parent;
         loadContext.activity.setArticles(loadContext.articles, true);
         ArticleActivity activity = this.parent.activity;
         if (activity.getMArticleId() == null) {
            String articleId = activity.getIntent().getStringExtra(this.parent.context.getString(R.string.article_id_param));
            // Storing "" instead of null means a later run skips the intent lookup.
            activity.setMArticleId(articleId == null ? "" : articleId);
         }

         activity.selectArticle(activity.getMArticleId());
         return Unit.INSTANCE;
      } else {
         Intrinsics.checkNotNullParameter(obj, "it");
         throw null;
      }
   }
}
