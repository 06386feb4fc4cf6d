/*
 * One-argument Kotlin function that shows the parent activity's busy animation. The argument is
 * used only for a null check: the animation shown is always the parent's, and a null argument
 * throws.
 */
package app;

import com.evtatro.newsbreak.ArticleActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ArticleTaskCallback extends Lambda<Unit> implements Function1<ArticleActivity, Unit> {
   public final ArticleActivity parent;

   public ArticleTaskCallback(ArticleActivity articleHost) {
      super(1);
      this.parent = articleHost;
   }

   @Override
   public Unit invoke(ArticleActivity obj) {
      if (obj != null) {
         this.parent.mBusyAnimation.show();
         return Unit.INSTANCE;
      } else {
         Intrinsics.checkNotNullParameter(obj, "it");
         throw null;
      }
   }
}
