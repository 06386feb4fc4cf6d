/*
 * Drives one FeedActivity through a whole session: tab bar contents and colour, an author section
 * with load more, a swipe on the tab bar, the bookmarked My News list, and the round trip to the
 * article screen. The static helpers feedIntent, adapter, shown, tab and logged are also used by
 * FeedRulesTest. shown is the synchronising step: it waits through Host.settle until the list's
 * adapter targets the requested section and holds items, then reads the ids. Analytics events are
 * checked through ShadowLog lines tagged FirebaseAnalytics. Native graphics mode lets
 * Host.screenshot render real pixels.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.account.db.FeedStore;
import app.account.db.SetBookmarkedAction;
import app.database.NewsDatabase;
import app.feed.SectionAdapter;
import app.model.ArticleRecord;
import app.model.SectionItem;
import app.model.Session;
import com.evtatro.newsbreak.ui.TabBarScroll;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Ref;
import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** The feed screen as the main screen opens it: tabs, sections, an author, load more, My News, an article. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedScreenTest {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(NewsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The main screen's intent for a section (MainActivity.openFeed). */
    static Intent feedIntent(Session user, String section) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Extras are keyed by string resources, the same names FeedActivity reads, and carry the
        // section key and the user's uuid.
        return new Intent(ctx, FeedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(ctx.getString(R.string.feed_section_param), section)
                .putExtra(ctx.getString(R.string.user_id_param), user.uuid);
    }

    static SectionAdapter adapter(Activity feed) {
        // Returns null until the activity has set an adapter; shown checks for that before it
        // reads the target section.
        return (SectionAdapter) ((RecyclerView) feed.findViewById(R.id.feedItemsList)).getAdapter();
    }

    /** The listed article ids, once the list shows the section. */
    static List<String> shown(Activity feed, String section) {
        // Waits up to Host.settle's 10-second limit for an adapter on this section with at least
        // one item; if that never holds, the wait just times out and the ids are read from
        // whatever the adapter holds.
        Host.settle(() -> adapter(feed) != null && section.equals(adapter(feed).getTargetSection())
                && !adapter(feed).getItems().isEmpty());
        // A further fixed settle of about 600 ms lets work queued after the first items finish
        // before the ids are read.
        Host.settle();
        List<String> ids = new ArrayList<>();
        for (ArticleRecord r : adapter(feed).getItems()) ids.add(r.getArticleId());
        return ids;
    }

    static View tab(Activity feed, String section) {
        ViewGroup tabs = feed.findViewById(R.id.tabBarContent);
        // Tabs are matched by their view tag, which holds the section key; the method returns null
        // when no tab carries it.
        for (int i = 0; i < tabs.getChildCount(); i++) if (section.equals(tabs.getChildAt(i).getTag())) return tabs.getChildAt(i);
        return null;
    }

    static boolean logged(String event) {
        // Needs an exact message of "event " plus the name under the FirebaseAnalytics tag; the
        // log is not cleared in between, so events from earlier steps also match.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("FirebaseAnalytics")) if (l.msg.equals("event " + event)) return true;
        return false;
    }

    @Test
    public void feedScreen() throws Exception {
        Session user = Host.signIn();
        Context ctx = RuntimeEnvironment.getApplication();
        String api = ctx.getString(R.string.NEWS_BREAK_API2);
        // Saves one followed author section whose search URL is built on the app's API base, so it
        // appears as a tab and its page is requested from the running server.
        FeedStore.Companion.saveFeeds$default(FeedStore.Companion, ctx, Arrays.asList(
                new SectionItem(-1, "author", "active", "Mara Quillfeather", "mara-quillfeather",
                        api + "search?author=mara-quillfeather", 1, 0)), false, 4);

        Activity feed = Host.launch(feedIntent(user, "breakingnews"));
        assertEquals(Arrays.asList("40101", "40106", "40111"), shown(feed, "breakingnews"));
        List<Object> tags = new ArrayList<>();
        ViewGroup tabs = feed.findViewById(R.id.tabBarContent);
        // Only children with a tag count; the expected order is mynews first, then the two fixed
        // sections, then the saved author.
        for (int i = 0; i < tabs.getChildCount(); i++) if (tabs.getChildAt(i).getTag() != null) tags.add(tabs.getChildAt(i).getTag());
        assertEquals(Arrays.asList("mynews", "breakingnews", "newsbreak", "mara-quillfeather"), tags);
        TextView current = tab(feed, "breakingnews").findViewById(R.id.tabFeedTitle);
        // The open section's tab title uses the active colour.
        assertEquals(ContextCompat.getColor(ctx, R.color.tab_bar_item_active), current.getCurrentTextColor());
        View first = ((RecyclerView) feed.findViewById(R.id.feedItemsList)).getChildAt(0);
        assertEquals("Night buses expand", ((TextView) first.findViewById(R.id.feedArticleFirstTitle)).getText().toString());
        // startsWith leaves room for anything the time view adds after the formatted date.
        assertTrue(((TextView) first.findViewById(R.id.feedArticleFirstTime)).getText().toString().startsWith("Jun 12, 7:15 AM"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.feedArticleFirstImage).getVisibility());
        // Writes the rendered screen to target/feed.png; no assertion depends on the file.
        Host.screenshot(feed, "target/feed.png");

        // A tap on the author's tab lists the author's first search page; load more adds the second.
        tab(feed, "mara-quillfeather").performClick();
        assertEquals(Arrays.asList("40101", "40105", "40107", "40109", "40113"), shown(feed, "mara-quillfeather"));
        assertTrue(logged("switched_to_mara-quillfeather_button"));
        RecyclerView list = feed.findViewById(R.id.feedItemsList);
        // Scrolls to the last row before tapping load more, then waits for a sixth item: five from
        // the first search page plus one from the second, whose id is 40114.
        list.scrollToPosition(adapter(feed).getItemCount() - 1);
        Host.settle();
        feed.findViewById(R.id.currentFeedMore).performClick();
        Host.settle(() -> adapter(feed).getItems().size() == 6);
        assertEquals("40114", shown(feed, "mara-quillfeather").get(5));
        assertTrue(logged("mara-quillfeather_more_loaded"));

        // A swipe that settles on the News Break tab switches to it.
        TabBarScroll bar = feed.findViewById(R.id.tabBar);
        View newsBreak = tab(feed, "newsbreak");
        // An ACTION_UP goes first, then a scroll that centres the News Break tab. Left edge plus
        // half its width minus half the bar's width puts the tab's middle at the bar's middle: a
        // tab at 300 with width 100 in a 400-wide bar gives a scroll x of 150.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        bar.scrollTo(newsBreak.getLeft() + newsBreak.getWidth() / 2 - bar.getWidth() / 2, 0);
        // The switch is proved by the list now showing newsbreak's six items, and the log names
        // the swipe as its cause.
        assertEquals(6, shown(feed, "newsbreak").size());
        assertTrue(logged("switched_to_newsbreak_swipe"));

        // My News: the empty notice, then the bookmarked article.
        tab(feed, "mynews").performClick();
        assertTrue(Host.settle(() -> feed.findViewById(R.id.feedBookmarksEmpty).getVisibility() == View.VISIBLE));
        // Bookmarks 40106 directly in the database; moving to another tab and back makes My News
        // reload and pick it up.
        NewsDatabase.Companion.getInstance(ctx, false).use(new SetBookmarkedAction(true, "40106", new Ref.BooleanRef()));
        tab(feed, "breakingnews").performClick();
        // Waits for the breaking list so the next tap on My News starts from a loaded section.
        shown(feed, "breakingnews");
        tab(feed, "mynews").performClick();
        assertEquals(Arrays.asList("40106"), shown(feed, "mynews"));
        assertEquals(View.GONE, feed.findViewById(R.id.feedBookmarksEmpty).getVisibility());

        // A tap opens the article with the list's ids; coming back with ids lists those.
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(ArticleActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The ids extra is a quoted id list built from the current list, here the single bookmark.
        assertEquals("\"40106\"", opened.intent.getStringExtra(ctx.getString(R.string.article_ids_param)));
        Intent back = new Intent().putExtra(ctx.getString(R.string.article_ids_param), "\"40106\",\"40101\"");
        // Returned ids replace the list, in the order the extra gives them: 40106, then 40101.
        shadowOf(feed).receiveResult(opened.intent, Activity.RESULT_OK, back);
        assertEquals(Arrays.asList("40106", "40101"), shown(feed, "mynews"));
    }
}
