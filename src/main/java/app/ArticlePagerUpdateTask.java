/*
 * Replaces the activity's article list and moves the pager to the first newly added item. With an
 * old size n, setCurrentItem(n) targets the item just past the old list and scrolls smoothly only
 * if the list grew: 5 old and 8 new scrolls smoothly to index 5, while 5 and 5 jumps there.
 */
package app;

import androidx.viewpager2.widget.ViewPager2;

import com.evtatro.newsbreak.ArticleActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ArticlePagerUpdateTask implements Runnable {
   public final List newItems;
   public final List oldItems;
   public final ArticleActivity parent;

   public ArticlePagerUpdateTask(ArticleActivity articleHost, List newItems, List oldItems) {
      this.parent = articleHost;
      this.newItems = newItems;
      this.oldItems = oldItems;
   }

   @Override
   public final void run() {
      this.parent.setArticles(this.newItems, false);
      ViewPager2 viewPager;
      viewPager = this.parent.mArticlePager;
      int newCount;
      int oldCount;
      if (viewPager != null) {
         oldCount = this.oldItems.size();
         newCount = this.newItems.size();
         viewPager.setCurrentItem(oldCount, newCount > oldCount);
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("mArticlePager");
         throw null;
      }
   }
}
