package app;

import androidx.viewpager2.widget.ViewPager2;

import com.evtatro.newsbreak.ArticleActivity;

import java.util.List;

import z.j.b.g;

/**
 * Swaps in the new article list, then notifies the pager with the old size and whether the list
 * grew.
 */
public final class ArticlePagerUpdateTask implements Runnable {
   public final List newItems;
   public final List oldItems;
   public final ArticleHost parent;

   public ArticlePagerUpdateTask(ArticleHost articleHost, List list, List list2) {
      this.parent = articleHost;
      this.newItems = list;
      this.oldItems = list2;
   }

   @Override // java.lang.Runnable
   public final void run() {
      ArticleActivity.setArticlesWithDefaults(this.parent.activity, this.newItems, false, 2);
      ViewPager2 viewPager;
      ArticleActivity articleActivity = this.parent.activity;
      viewPager = articleActivity.articlePager;
      int newCount;
      int oldCount;
      int count;
      if (viewPager != null) {
         oldCount = this.oldItems.size();
         newCount = this.newItems.size();
         count = this.oldItems.size();
         // The flag is true only when the list grew: 10 old and 12 new gives true, 12 and 12 gives
         // false.
         viewPager.c(oldCount, newCount > count);
      } else {
         g.g("mArticlePager");
         throw null;
      }
   }
}
