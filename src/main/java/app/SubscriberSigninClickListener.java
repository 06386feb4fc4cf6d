/*
 * Click handler on the sign-in screen that opens SubscriberActivity with an explicit intent
 * carrying no extras. The clicked view is ignored, and the sign-in activity is not finished here.
 */
package app;

import android.content.Intent;
import android.view.View;

import com.evtatro.newsbreak.SigninActivity;
import com.evtatro.newsbreak.SubscriberActivity;

public final class SubscriberSigninClickListener implements View.OnClickListener {
   public final SigninActivity activity;

   public SubscriberSigninClickListener(SigninActivity signinActivity) {
      this.activity = signinActivity;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent(this.activity, SubscriberActivity.class);
      this.activity.startActivity(intent);
   }
}
