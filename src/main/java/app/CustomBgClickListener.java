/*
 * Click handler for the custom background screen that hides the caption button and, 40 ms later,
 * puts a SettingsFragment in place of the customBgLayout content. The transaction uses the
 * settings enter and exit animations both when the fragment is added and when it is popped. It
 * registers the activity as the settings host and adds the change to the back stack, so pressing
 * back returns to the previous content.
 */
package app;

import android.view.View;
import android.widget.Button;

import app.article.SettingsFragment;

import com.evtatro.newsbreak.CustomBgActivity;
import com.evtatro.newsbreak.R;

import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

public final class CustomBgClickListener implements View.OnClickListener {
   public final CustomBgActivity activity;

   public CustomBgClickListener(CustomBgActivity customBgActivity) {
      this.activity = customBgActivity;
   }

   @Override
   public final void onClick(View view) {
      Button captionButton = (Button)this.activity.findCachedView(ViewIds.customBgCaptionButton);
      Intrinsics.checkExpressionValueIsNotNull(captionButton, "customBgCaptionButton");
      captionButton.setVisibility(View.GONE);
      // postDelayed runs the transaction through the view's handler on the UI thread.
      this.activity.findCachedView(ViewIds.customBgSettingsBtn).postDelayed(new Runnable() {
         @Override
         public final void run() {
            FragmentTransaction transaction = CustomBgClickListener.this.activity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.settings_enter, R.anim.settings_exit, R.anim.settings_enter, R.anim.settings_exit);
            SettingsFragment.Companion companion = SettingsFragment.Companion;
            CustomBgActivity customBgActivity = CustomBgClickListener.this.activity;
            String userId = customBgActivity.userId;
            // Without a userId no transaction is committed and the click throws instead.
            if (userId != null) {
               companion.setSettingsHost(customBgActivity);
               transaction.replace(R.id.customBgLayout, new SettingsFragment(userId));
               transaction.addToBackStack("settingsFragmentMain");
               transaction.commit();
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("mUserId");
               throw null;
            }
         }
      }, 40L);
   }
}
