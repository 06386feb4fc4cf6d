/*
 * Exercises the feed screen's freshness and failure rules, plus the article merge, against a
 * NewsServer started before each test and stopped after it. The screen tests reuse
 * FeedScreenTest's feedIntent, adapter and shown helpers and Host's launch and settle. List checks
 * therefore wait on the main looper until the adapter targets the section and holds items. State
 * between steps lives in the app database and the default shared preferences, where a section's
 * update stamp decides whether a returning screen reads stored rows or fetches. Stopping the
 * server partway makes any fetch fail. The remaining tests call mergeArticles, the section queries
 * and resolveSection directly.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.db.ArticleQueries;
import app.account.db.InsertArticlesTransaction;
import app.account.db.InsertUser;
import app.database.NewsDatabase;
import app.model.ArticleRecord;
import app.model.Session;
import app.news.util.ArticleUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Ref;

import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The feed screen's rules: a fresh section is read from the store, a stale one is fetched; offline; a refused session; the merge. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
    /**
     * A new server is set by startServer before every test; the stale-section test stops it
     * partway to go offline, so stopServer then stops it a second time.
     */
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(NewsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Looks the error dialog's title view up in the activity; null means no dialog is inflated,
     * which is how the fresh-screen step shows that no request failed.
     */
    static String dialogTitle(Activity feed) {
        TextView title = feed.findViewById(R.id.dialogErrorTitle);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void staleSectionIsFetchedAndOfflineShowsStoredArticles() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Session user = Host.signIn();
        // The first launch, made while the server runs, lists these three ids for breakingnews, so
        // later offline steps can compare what the database gives back against this list.
        List<String> breaking = Arrays.asList("40101", "40106", "40111");
        assertEquals(breaking, FeedScreenTest.shown(Host.launch(FeedScreenTest.feedIntent(user, "breakingnews")), "breakingnews"));
        // From here on every request fails, so whatever the screen lists has to come from stored
        // articles.
        server.stop();

        // Fetched within feed_obsolete_millis: a new feed screen lists the stored articles and asks nothing.
        ActivityController<FeedActivity> again =
                Robolectric.buildActivity(FeedActivity.class, FeedScreenTest.feedIntent(user, "breakingnews")).setup();
        FeedActivity feed = again.get();
        assertEquals(breaking, FeedScreenTest.shown(feed, "breakingnews"));
        assertNull(dialogTitle(feed));

        // Back from an article, then stale on the next return: fetched, so offline gives the
        // network dialog beside the stored articles.
        ((RecyclerView) feed.findViewById(R.id.feedItemsList)).getChildAt(0).performClick();
        // The article screen's answer carries a quoted id list, here only 40106, which the feed
        // shows in place of the section.
        Intent back = new Intent().putExtra(ctx.getString(R.string.article_ids_param), "\"40106\"");
        // The feed is paused and stopped before the result arrives and restarted after, the same
        // order Android uses when a started activity returns.
        again.pause().stop();
        shadowOf(feed).receiveResult(shadowOf(feed).getNextStartedActivityForResult().intent, Activity.RESULT_OK, back);
        again.restart().resume();
        assertEquals(Arrays.asList("40106"), FeedScreenTest.shown(feed, "breakingnews"));
        // Writing now minus feed_obsolete_millis as the section's update time makes it exactly one
        // age old; with an age of 60000 ms the stamp is 60000 ms before now. The next resume then
        // treats the section as stale and fetches, and commit() stores it before that resume runs.
        long age = ctx.getResources().getInteger(R.integer.feed_obsolete_millis);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(
                ctx.getString(R.string.preference_feed_updated_prefix) + "breakingnews", System.currentTimeMillis() - age).commit();
        // A second stop and restart with no result intent, so the screen reloads the section
        // itself rather than showing returned ids.
        again.pause().stop().restart().resume();
        Host.settle(() -> dialogTitle(feed) != null);
        assertEquals(ctx.getString(R.string.dialog_error_title_network_unavailable), dialogTitle(feed));
        assertEquals(ctx.getString(R.string.dialog_error_message_network_feed),
                ((TextView) feed.findViewById(R.id.dialogErrorMessage)).getText().toString());
        // After the failed fetch the list falls back to all three stored articles, not just the
        // single id returned earlier.
        Host.settle(() -> FeedScreenTest.adapter(feed).getItems().size() == 3);
        assertEquals(3, FeedScreenTest.shown(feed, "breakingnews").size());
    }

    @Test
    public void refusedSessionSignsOut() throws Exception {
        // A stored user whose session the service no longer knows.
        Session user = new Session("fpnp-ended", "registered", "", "", "ended-session");
        // The user is stored so the feed can load it locally; only its session value is unknown to
        // the service.
        NewsDatabase.Companion.getInstance(RuntimeEnvironment.getApplication(), false).use(new InsertUser(user));
        Host.launch(FeedScreenTest.feedIntent(user, "newsbreak"));
        // The sign-in start is looked for on the application's shadow rather than on the feed
        // activity's.
        Host.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mergeKeepsTheNewerVersion() {
        // Stored and newer share article id 7 and differ in the sixth argument, the one the merge
        // compares: merging 1000 with 2000 keeps the 2000 record, and id 8 is added, giving two
        // records.
        ArticleRecord stored = new ArticleRecord(1, "7", "newsbreak", 0, 0, 1000L, "{\"title\":\"old\"}");
        ArticleRecord newer = new ArticleRecord(0, "7", "newsbreak", 0, 0, 2000L, "{\"title\":\"new\"}");
        ArticleRecord other = new ArticleRecord(0, "8", "newsbreak", 0, 0, 2000L, "{\"title\":\"other\"}");
        List<ArticleRecord> merged = ArticleUtilsKt.mergeArticles(Arrays.asList(stored), Arrays.asList(newer, other));
        // Two, not three: the repeated id 7 collapses into one record.
        assertEquals(2, merged.size());
        assertEquals("new", merged.get(0).getJsonContent().optString("title"));
        // Merging id 7 again at 500, below the 2000 already held, must leave the newer title in
        // place.
        ArticleRecord older = new ArticleRecord(0, "7", "newsbreak", 0, 0, 500L, "{\"title\":\"older\"}");
        assertEquals("new", ArticleUtilsKt.mergeArticles(merged, Arrays.asList(older)).get(0).getJsonContent().optString("title"));
    }

    @Test
    public void storedArticlesAreReadUpToTheLimit() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Drops any database helper left by an earlier test so the rows go into this test's files.
        Host.freshDatabase();
        List<ArticleRecord> twelve = new ArrayList<>();
        // Twelve rows, ids 90 to 911 in section transit with empty JSON, two more than the limit
        // of 10 asked for below.
        for (int i = 0; i < 12; i++) twelve.add(new ArticleRecord(0, "9" + i, "transit", 0, 0, 0L, "{}"));
        NewsDatabase.Companion.getInstance(ctx, false).use(new InsertArticlesTransaction(twelve, "transit", new Ref.BooleanRef()));
        // Both query paths must cap the result at the requested 10 of the 12 stored rows.
        assertEquals(10, ArticleQueries.Companion.getSectionArticles(ctx, "transit", true, 10).size());
        assertEquals(10, ArticleQueries.Companion.loadRecent$default(ArticleQueries.Companion, ctx, "transit", true, 10, 0).size());
    }

    @Test
    public void aNullSectionFallsBackToTheFeed() {
        // Both the record's section and its JSON section are null, so resolveSection returns the
        // feed name passed in.
        assertEquals("transit", new ArticleRecord(0, "9", null, 0, 0, 0L, "{\"section\":null}").resolveSection("transit"));
    }
}
