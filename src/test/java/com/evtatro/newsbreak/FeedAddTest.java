/*
 * Drives FeedAddActivity, opened from the main screen's add button, by tapping its topic and
 * author switches. It checks the result in three places: the sections a freshly built MainActivity
 * lists, the tab tags of a FeedActivity, and the topics FeedStore has stored. Each test starts a
 * NewsServer and signs in first. server.unlist takes sections off the server's lists between
 * visits. openAddScreen waits for the topics list to be empty or filled, as asked. tap sends a
 * down and up touch pair to a switch, then runs 600 ms of looper time.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.account.db.FeedStore;
import app.model.FeedItem;
import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Choosing topics and authors on the add-sections screen, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedAddTest {
    private NewsServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = NewsServer.start(NewsServer.DEFAULT_PORT);
        // Sign-in comes before any screen is built, so the main screen that openAddScreen waits on
        // can find a user.
        Host.signIn();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The add screen as the main screen's add button opens it, with its lists loaded (empty unless listed). */
    private ActivityController<FeedAddActivity> openAddScreen(boolean listed) {
        MainActivity main = (MainActivity) Host.follow(Host.launch(Host.launcherIntent()));
        assertTrue(Host.settle(main::hasUser));
        main.findViewById(R.id.mainMySectionsAddBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The add screen is built under a controller so that tests can pause, stop and destroy it
        // before reading the choices back.
        ActivityController<FeedAddActivity> add = Robolectric.buildActivity(FeedAddActivity.class, intent).setup();
        RecyclerView topics = add.get().findViewById(R.id.feedAddTopicsList);
        // The wait holds until selectedSections is set and whether the list has rows matches
        // listed, so the empty case also waits for loading.
        assertTrue(Host.settle(() -> add.get().selectedSections != null && (topics.getChildCount() > 0) == listed));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));  // the switches' listeners come late
        return add;
    }

    /** A finger tap on a switch. */
    private static void tap(View row) {
        View view = row.findViewById(R.id.customFeedIndicator);
        long t = android.os.SystemClock.uptimeMillis();
        // Both events share one down time and the up event comes 50 ms later, so the switch gets
        // one short tap at (10, 10) in its own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.customFeedTitle)).getText().toString();
    }

    /** The sections the main screen lists, after a fresh start. */
    private List<String> mainScreenSections() {
        // Each call builds a new MainActivity, so the lists show what is stored now rather than an
        // older screen's state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView topics = main.findViewById(R.id.mainTopicsList), authors = main.findViewById(R.id.mainAuthorsList);
        Host.settle();
        List<String> shown = new ArrayList<>();
        for (RecyclerView list : new RecyclerView[]{topics, authors}) shown.addAll(MainScreenTest.rows(list));
        return shown;
    }

    private List<String> feedTabs() {
        Intent intent = new Intent(ctx, FeedActivity.class).putExtra(ctx.getString(R.string.user_id_param), "u");
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, intent).setup().get();
        android.view.ViewGroup tabs = feed.findViewById(R.id.tabBarContent);
        // Waits for more than three tabs, then reads each tab view's tag as its section.
        Host.settle(() -> tabs.getChildCount() > 3);
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) sections.add(String.valueOf(tabs.getChildAt(i).getTag()));
        return sections;
    }

    @Test
    public void choicesShowOnMainScreenAndAsTabs() {
        ActivityController<FeedAddActivity> add = openAddScreen(true);
        RecyclerView topics = add.get().findViewById(R.id.feedAddTopicsList);
        RecyclerView authors = add.get().findViewById(R.id.feedAddAuthorsList);
        assertEquals("City Hall", title(topics.getChildAt(0)));
        assertEquals("Transit", title(topics.getChildAt(1)));
        // The second topic's title is indented. It is the subtopic that the test later sees
        // removed together with City Hall.
        assertTrue(topics.getChildAt(1).findViewById(R.id.customFeedTitle).getPaddingLeft() > 0);
        assertEquals("Mara Quillfeather", title(authors.getChildAt(0)));

        tap(topics.getChildAt(0));
        tap(authors.getChildAt(0));
        // Switching City Hall on also switches on the subtopic below it.
        assertTrue(((com.suke.widget.SwitchButton) topics.getChildAt(1).findViewById(R.id.customFeedIndicator)).isChecked());
        add.get().findViewById(R.id.feedAddBackBtn).performClick();
        add.pause().stop().destroy();
        // The main screen shows titles in this order. The feed tabs below carry section keys such
        // as cityhall instead.
        assertEquals(List.of("City Hall", "Mara Quillfeather"), mainScreenSections());
        assertTrue(feedTabs().containsAll(List.of("cityhall", "mara-quillfeather")));

        // Switching the topic off again takes it and its subtopic away.
        add = openAddScreen(true);
        tap(((RecyclerView) add.get().findViewById(R.id.feedAddTopicsList)).getChildAt(0));
        add.pause().stop().destroy();
        assertEquals(List.of("Mara Quillfeather"), mainScreenSections());
        // FeedStore is read back through its Kotlin default-argument method for the topic type. It
        // must be empty once City Hall and its subtopic are off.
        List<?> topicsSelected = FeedStore.Companion.getFeeds$default(FeedStore.Companion, ctx, "topic", true, false, 8);
        assertEquals(Collections.emptyList(), topicsSelected);
    }

    @Test
    public void configurationWithoutBackgroundImageStillOpensTheScreens() {
        // A cached configuration (newer than the server's) that names no background image.
        ctx.getSharedPreferences(ctx.getString(R.string.shared_preferences_static_config), Context.MODE_PRIVATE).edit()
                .putString(ctx.getString(R.string.shared_preferences_static_modified), "9999999999")
                .putString(ctx.getString(R.string.shared_preferences_static_main_screen), "{}").commit();
        // With that cached configuration in place, the topic list still fills from the server.
        ActivityController<FeedAddActivity> add = openAddScreen(true);
        assertEquals("City Hall", title(((RecyclerView) add.get().findViewById(R.id.feedAddTopicsList)).getChildAt(0)));
        assertTrue(feedTabs().contains("mynews"));
        // setup has to get CustomBgActivity through create, start and resume while no background
        // image is named.
        Robolectric.buildActivity(CustomBgActivity.class).setup();
    }

    @Test
    public void leavingDropsOnlyWhatTheServerNoLongerLists() {
        // A first visit stores every listed section, on or off; Business and an author are chosen.
        ActivityController<FeedAddActivity> add = openAddScreen(true);
        // Topic row 2 is Business, as the main screen's list after leaving shows.
        tap(((RecyclerView) add.get().findViewById(R.id.feedAddTopicsList)).getChildAt(2));
        tap(((RecyclerView) add.get().findViewById(R.id.feedAddAuthorsList)).getChildAt(0));
        add.pause().stop().destroy();
        assertEquals(List.of("Business", "Mara Quillfeather"), mainScreenSections());

        // Business is removed from the server's lists. Leaving the next visit then drops it from
        // the main screen and from storage.
        server.unlist("business");
        openAddScreen(true).pause().stop().destroy();
        assertEquals(List.of("Mara Quillfeather"), mainScreenSections());
        // None of the stored topic entries may have business as its section.
        for (Object entry : FeedStore.Companion.getFeeds$default(FeedStore.Companion, ctx, "topic", false, false, 12)) {
            assertNotEquals("business", ((FeedItem) entry).section);
        }

        // No authors listed: both lists come up empty, and leaving removes nothing.
        server.unlist("mara-quillfeather", "tobias-renwick", "priya-lanthorne", "odile-brackwater");
        // With no authors listed, openAddScreen(false) waits for an empty topics list. The author
        // chosen earlier is still shown afterwards.
        openAddScreen(false).pause().stop().destroy();
        assertEquals(List.of("Mara Quillfeather"), mainScreenSections());
    }
}
