package app;

import com.evtatro.newsbreak.ArticleActivity;

import z.f_2;
import z.j.a.l;
import z.j.b.g;
import z.j.b.h;

/**
 * Shows the article busy animation; the argument must be non-null, but its value is otherwise
 * unused.
 */
public final class ArticleTaskCallback extends h implements l<ArticleActivity, f_2> {
   public final ArticleHost parent;

   public ArticleTaskCallback(ArticleHost articleHost) {
      super(1);
      this.parent = articleHost;
   }

   @Override
   public Object c(Object obj) {
      if ((ArticleActivity)obj != null) {
         ArticleActivity.getBusyAnimation(this.parent.activity).show();
         return f_2.a;
      } else {
         g.f("it");
         throw null;
      }
   }
}
