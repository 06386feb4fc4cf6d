/*
 * Covers MainActivity's lists, buttons, first-run tip and user-loading order, plus
 * StaticConfigSync's rule for caching the static configuration. Shared state is the static-config
 * SharedPreferences read through config(): the main-screen JSON and its modified stamp land there
 * once a user has loaded. Followed sections saved through FeedStore show as topic and author
 * lists. rows() reads those lists' laid-out titles, and tap() clicks a view and returns the start
 * it caused. The cache test syncs twice, with a very old and a far-future stored stamp, and
 * expects only the old one to be replaced.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.account.db.FeedStore;
import app.api.StaticConfigSync;
import app.article.SettingsFragment;
import app.model.SectionItem;
import newsservice.NewsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The main screen, and the static configuration's cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    private NewsServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = NewsServer.start(NewsServer.DEFAULT_PORT);
        // Drops any database helper left by an earlier test before this one uses the database.
        Host.freshDatabase();
    }

    @After
    public void stop() {
        server.stop();
    }

    private SharedPreferences config() {
        return ctx.getSharedPreferences(ctx.getString(R.string.shared_preferences_static_config), Context.MODE_PRIVATE);
    }

    /** The titles of the rows laid out on screen. */
    static List<String> rows(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // getChildCount counts only views the RecyclerView has laid out, so a row held by the
            // adapter but never bound is missing from this list.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.customFeedTitle)).getText().toString());
        }
        return titles;
    }

    private static Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Returns the next start recorded by the shadow, or null when the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void listsSectionsShowsBackgroundAndOpensEachScreen() throws Exception {
        Host.signIn();
        // Two topics and two authors are saved, so each list should show exactly two rows, in
        // saved order.
        FeedStore.Companion.saveFeeds$default(FeedStore.Companion, ctx, Arrays.asList(
                new SectionItem(-1, "topic", "active", "Business", "business", "", 1, 0),
                new SectionItem(-1, "topic", "active", "Arts & Culture", "arts", "", 1, 0),
                new SectionItem(-1, "author", "active", "Mara Quillfeather", "mara-quillfeather", "", 1, 0),
                new SectionItem(-1, "author", "active", "Tobias Renwick", "tobias-renwick", "", 1, 0)), false, 4);
        MainActivity main = (MainActivity) Host.follow(Host.launch(Host.launcherIntent()));
        ImageView bg = main.findViewById(R.id.mainBg);
        RecyclerView topics = main.findViewById(R.id.mainTopicsList), authors = main.findViewById(R.id.mainAuthorsList);
        // Waits for the background drawable and the author adapter's two items, which arrive after
        // background work.
        assertTrue(Host.settle(() -> bg.getDrawable() != null && authors.getAdapter() != null && authors.getAdapter().getItemCount() == 2));
        // Every chosen row is laid out, not only held by the adapter.
        assertEquals(List.of("Business", "Arts & Culture"), rows(topics));
        assertEquals(List.of("Mara Quillfeather", "Tobias Renwick"), rows(authors));
        // The cached main-screen JSON has to mention background.png.
        assertTrue(config().getString(ctx.getString(R.string.shared_preferences_static_main_screen), "").contains("background.png"));
        assertEquals(1, ShadowLog.getLogsForTag("MSG").size());

        // The topics icon toggles the list: GONE after one tap, VISIBLE after the second.
        main.findViewById(R.id.mainMySectionsTopicsIcon).performClick();
        assertEquals(android.view.View.GONE, topics.getVisibility());
        main.findViewById(R.id.mainMySectionsTopicsIcon).performClick();
        assertEquals(android.view.View.VISIBLE, topics.getVisibility());

        topics.getChildAt(0).performClick();
        Intent feed = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("business", feed.getStringExtra(ctx.getString(R.string.feed_section_param)));
        // Opening a section logs an analytics event whose message contains its key.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("business_opened")));

        assertEquals(CustomBgActivity.class.getName(), tap(main, R.id.fabMainBackground).getComponent().getClassName());
        // The three fixed buttons open the feed with the section keys mynews, breakingnews and
        // newsbreak.
        assertEquals("mynews", tap(main, R.id.mainBookmarkBtn).getStringExtra(ctx.getString(R.string.feed_section_param)));
        assertEquals("breakingnews", tap(main, R.id.mainBreakingNewsBtn).getStringExtra(ctx.getString(R.string.feed_section_param)));
        assertEquals("newsbreak", tap(main, R.id.mainNewsBreakBtn).getStringExtra(ctx.getString(R.string.feed_section_param)));
        assertEquals(FeedAddActivity.class.getName(), tap(main, R.id.mainMySectionsAddBtn).getComponent().getClassName());
        main.findViewById(R.id.mainSettingsBtn).performClick();
        // Idling the main looper lets the fragment transaction commit before the fragment manager
        // is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof SettingsFragment);

        // The first-run tip goes with a tap and stays away on the next start.
        main.getSupportFragmentManager().popBackStackImmediate();
        main.findViewById(R.id.overlayMainScreenLayout).performClick();
        assertNull(main.findViewById(R.id.overlayMainScreenLayout));
        // A new MainActivity must not show the overlay, so its dismissal has to be stored beyond
        // the activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(again.findViewById(R.id.overlayMainScreenLayout));
    }

    @Test
    public void userLoadTimingAndNoUser() throws Exception {
        // No stored user: sign-in opens and the main screen finishes, so Back does not come back to it.
        MainActivity alone = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls isFinishing until Host.settle's time limit.
        assertTrue(Host.settle(alone::isFinishing));
        assertEquals(SigninActivity.class.getName(), shadowOf(alone).getNextStartedActivity().getComponent().getClassName());

        // Signed in: a tap before the user has loaded is ignored, and a collection meanwhile does
        // not lose the configuration fetch.
        Host.signIn();
        // Unlike setup(), this skips postCreate and visible and does not settle, so the taps below
        // land before the user has loaded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity main = controller.get();
        main.findViewById(R.id.mainBreakingNewsBtn).performClick();
        main.findViewById(R.id.mainSettingsBtn).performClick();
        System.gc();
        // Two proofs that the fetch outlived the collection: the main-screen key appears in
        // config, and the background drawable gets set.
        assertTrue(Host.settle(() -> config().contains(ctx.getString(R.string.shared_preferences_static_main_screen))));
        assertTrue(Host.settle(() -> ((ImageView) main.findViewById(R.id.mainBg)).getDrawable() != null));
    }

    @Test
    public void configurationIsCachedOnlyWhenNewer() throws Exception {
        String modified = ctx.getString(R.string.shared_preferences_static_modified);
        String screen = ctx.getString(R.string.shared_preferences_static_main_screen);
        // A stamp of 1 is older than the server's, and 9999999999 newer, as the assertion below
        // requires, so one pass per branch.
        for (String stored : new String[]{"1", "9999999999"}) {
            config().edit().putString(modified, stored).putString(screen, "{\"old\":1}").commit();
            AtomicReference<JSONObject> received = new AtomicReference<>();
            // The sync hands the received JSON to the callback once onUserLoaded gets a user;
            // signIn also resets the database for this run.
            new StaticConfigSync(ctx, received::set).onUserLoaded(Host.signIn());
            assertTrue(Host.settle(() -> received.get() != null));
            // newer is worked out from the reply: a reply stamp of 5 beats a stored 1 but not a
            // stored 9999999999.
            boolean newer = Long.parseLong(received.get().getString(modified)) > Long.parseLong(stored);
            assertTrue(stored.equals("1") == newer);
            // When the reply is newer, both the stamp and the screen JSON take its values;
            // otherwise the seeded stamp and {"old":1} stay.
            assertEquals(newer ? received.get().getString(modified) : stored, config().getString(modified, null));
            assertEquals(newer ? received.get().getString(screen) : "{\"old\":1}", config().getString(screen, null));
        }
    }
}
