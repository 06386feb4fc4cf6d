package app;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.article.SettingsFragment;

import com.evtatro.newsbreak.CustomBgActivity;
import com.evtatro.newsbreak.R;

import w.k.d.a;
import w.k.d.r;
import w.k.d.z_2;

import z.j.b.g;

/**
 * Hides the caption button and opens the settings fragment over the custom background layout.
 */
public final class CustomBgClickListener implements View.OnClickListener {
   public final CustomBgActivity activity;

   public CustomBgClickListener(CustomBgActivity customBgActivity) {
      this.activity = customBgActivity;
   }

   @Override
   public final void onClick(View view) {
      Button captionButton = (Button)this.activity._$_findCachedViewById(ViewIds.customBgCaptionButton);
      g.b(captionButton, "customBgCaptionButton");
      captionButton.setVisibility(8);
      ((ImageButton)this.activity._$_findCachedViewById(ViewIds.customBgSettingsBtn)).postDelayed((Runnable)(new Runnable() {
         @Override
         public final void run() {
            r manager = CustomBgClickListener.this.activity.H();
            manager.getClass();
            z_2 transaction = new a(manager);
            transaction.j(R.anim.settings_enter, R.anim.settings_exit, R.anim.settings_enter, R.anim.settings_exit);
            SettingsFragment.Companion companion = SettingsFragment.Companion;
            CustomBgActivity customBgActivity = CustomBgClickListener.this.activity;
            String userId = customBgActivity.userId;
            if (userId != null) {
               // settingsHost is a static field and is set just before the fragment is added.
               SettingsFragment.settingsHost = customBgActivity;
               transaction.i(R.id.customBgLayout, new SettingsFragment(userId));
               transaction.c("settingsFragmentMain");
               transaction.d();
            } else {
               // A missing userId throws before any fragment is added.
               g.g("mUserId");
               throw null;
            }
         }
      }), 40L);
   }
}
