package app;

import com.evtatro.newsbreak.ArticleActivity;
import com.evtatro.newsbreak.R;

import z.f_2;
import z.j.a.l;
import z.j.b.g;
import z.j.b.h;

/**
 * Applies the loaded articles to the activity, then selects the article to show.
 */
public final class ArticleLoadCallback extends h implements l<ArticleActivity, f_2> {
   public final ArticleLoadContext parent;

   public ArticleLoadCallback(ArticleLoadContext articleLoadContext) {
      super(1);
      this.parent = articleLoadContext;
   }

   @Override
   public Object c(Object obj) {
      if ((ArticleActivity)obj != null) {
         ArticleLoadContext loadContext = this.parent;
         ArticleActivity.applyArticles(loadContext.activity, loadContext.articles, true);
         ArticleActivity mainActivity2 = this.parent.activity;
         // The id is read from the launch intent only while unset; a missing extra is stored as an
         // empty string, so later runs skip this lookup.
         if (mainActivity2.articleId == null) {
            String idx = mainActivity2.getIntent().getStringExtra(this.parent.context.getString(R.string.article_id_param));
            mainActivity2.articleId = idx == null ? "" : idx;
         }

         ArticleActivity mainActivity3 = this.parent.activity;
         mainActivity3.selectArticle(mainActivity3.articleId);
         return f_2.a;
      } else {
         g.f("it");
         throw null;
      }
   }
}
