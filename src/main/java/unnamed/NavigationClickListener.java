/*
 * Handles taps on the main screen's navigation controls. One listener class serves all of them,
 * and the kind field, fixed at construction, picks the action. Kind 0 puts the settings fragment
 * into the main layout, kinds 2 to 4 open a feed section named by a string resource, and kinds 1
 * and 5 start another activity with the user's ids as extras. Every branch, and the user check
 * before them, casts owner to MainActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.article.SettingsFragment;
import com.evtatro.newsbreak.CustomBgActivity;
import com.evtatro.newsbreak.FeedAddActivity;
import com.evtatro.newsbreak.MainActivity;
import com.evtatro.newsbreak.R;

/**
 * Click listener for {@link MainActivity} navigation actions; {@code kind} selects the action.
 */
public final class NavigationClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; only 0 to 5 are handled.
     */
    public final int kind;
    public final Object owner;

    public NavigationClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Bundle data;
        Context context;
        Intent intent;
        // Taps before MainActivity has loaded its user are ignored.
        if (!((MainActivity) owner).hasUser()) return;
        switch (kind) {
            case 0:
                FragmentTransaction transaction = ((MainActivity)owner).getSupportFragmentManager().beginTransaction();
                // Enter, exit, pop-enter and pop-exit use the same pair, so going back replays the
                // settings animations; they are set before replace so they apply to it.
                transaction.setCustomAnimations(R.anim.settings_enter, R.anim.settings_exit, R.anim.settings_enter, R.anim.settings_exit);
                String userId = ((MainActivity)owner).getUser().uuid;
                // A null uuid becomes an empty string, so the fragment is always built with a
                // non-null id.
                if (userId == null) {
                    userId = "";
                }

                SettingsFragment.Companion.setSettingsHost(null);
                transaction.replace(R.id.mainLayout, new SettingsFragment(userId));
                // Putting the transaction on the back stack lets the back action pop it and
                // restore the earlier content of mainLayout.
                transaction.addToBackStack("settingsFragmentMain");
                transaction.commit();
            break;
            case 1:
                data = new Bundle();
                // The extra's key is read from a string resource rather than a literal; only the
                // user id is passed here, while kind 5 also passes the session id.
                data.putString(((MainActivity)owner).getString(R.string.user_id_param), ((MainActivity)owner).getUser().uuid);
                context = (Context)owner;

                intent = new Intent(context, CustomBgActivity.class);
                if (data != null) {
                    intent.putExtras(data);
                }

                // setFlags replaces the intent's flags rather than adding to them, so this is the
                // only flag set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            break;
            case 2:
                ((MainActivity)owner).openFeed(((MainActivity)owner).getString(R.string.section_my_news));
            break;
            case 3:
                ((MainActivity)owner).openFeed(((MainActivity)owner).getString(R.string.section_breaking_news));
            break;
            case 4:
                ((MainActivity)owner).openFeed(((MainActivity)owner).getString(R.string.section_news_break));
            break;
            case 5:
                data = new Bundle();
                data.putString(((MainActivity)owner).getString(R.string.user_id_param), ((MainActivity)owner).getUser().uuid);
                data.putString(((MainActivity)owner).getString(R.string.session_id_param), ((MainActivity)owner).getUser().sessionId);
                context = (Context)owner;

                intent = new Intent(context, FeedAddActivity.class);
                if (data != null) {
                    intent.putExtras(data);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            break;
            default:
                // Any kind other than 0 to 5 lands here, and throw null raises a
                // NullPointerException.
                throw null;
        }
    }
}
