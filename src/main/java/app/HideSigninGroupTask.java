/*
 * Runnable that hides the subscriber sign-in group and then the activity's busy animation. The
 * group is found through the activity's view cache and null-checked, so a missing group throws
 * before the animation is hidden.
 */
package app;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtatro.newsbreak.SubscriberActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HideSigninGroupTask implements Runnable {
   public final SubscriberActivity activity;

   public HideSigninGroupTask(SubscriberActivity subscriberActivity) {
      this.activity = subscriberActivity;
   }

   @Override
   public final void run() {
      ConstraintLayout signinGroup = (ConstraintLayout)this.activity.findCachedView(ViewIds.subscriberSigninGroup);
      Intrinsics.checkExpressionValueIsNotNull(signinGroup, "this.subscriberSigninGroup");
      // The group also gives up its layout space.
      signinGroup.setVisibility(View.GONE);
      SubscriberActivity.getBusyAnimation(this.activity).hide();
   }
}
