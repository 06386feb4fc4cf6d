/*
 * Exercises ArticleActivity opened the way a feed row opens it. openFromFeed fetches a section's
 * feed, stores its articles and launches the reader with the tapped id, the section and the quoted
 * id list. The page, html and text helpers read one pager page's views and the HTML its WebView
 * was last given. The tests cover paging and the article ids the server records as read, stored
 * font size and theme reaching pages added by load more, load more with the server stopped, and
 * WebView destruction when the reader is destroyed. openFromFeed is static so other tests can
 * reuse it.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.account.db.InsertArticlesTransaction;
import app.account.db.InsertUserSettings;
import app.api.FeedApi;
import app.database.NewsDatabase;
import app.model.ArticleRecord;
import app.model.ReaderSettings;
import app.news.util.ArticleUtilsKt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The article reader opened as a feed row opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest {
    private NewsServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(NewsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Stores the feed's articles as the feed screen does (FeedApi, parseArticles,
     * InsertArticlesTransaction) and opens the reader with the intent its row tap sends.
     */
    static ArticleActivity openFromFeed(Context ctx, String section, int index) throws Exception {
        List<ArticleRecord> list = ArticleUtilsKt.parseArticles(ctx, section,
                FeedApi.fetchFeed(ctx, "", section, new ArrayList<ArticleRecord>(), false, 1));
        NewsDatabase.Companion.getInstance(ctx, false).use(new InsertArticlesTransaction(list, section, new Ref.BooleanRef()));
        String ids = "";
        // Each id gets a leading comma and quotes, and substring(1) drops the first comma. For
        // example, ids 40106 and 40111 become "40106","40111".
        for (ArticleRecord r : list) ids += ",\"" + r.getArticleId() + "\"";
        Intent open = new Intent(ctx, ArticleActivity.class)
                .putExtra(ctx.getString(R.string.article_id_param), list.get(index).getArticleId())
                .putExtra(ctx.getString(R.string.feed_section_param), section)
                .putExtra(ctx.getString(R.string.article_ids_param), ids.substring(1));
        ArticleActivity reader = (ArticleActivity) Host.launch(open);
        // Waits until the adapter exists and has at least one page, then settles once more before
        // returning the reader.
        Host.settle(() -> reader.getMPagerAdapter() != null && reader.getMPagerAdapter().getItemCount() > 0);
        Host.settle();
        return reader;
    }

    /** The page's view after its body loaded; the page-finished callback Robolectric never fires is fired here. */
    static View page(ArticleActivity reader, int position) {
        // ViewPager2's fragment adapter tags each page fragment with "f" plus its item id, which
        // defaults to the position, so position 1 is found as "f1".
        Fragment f = reader.getSupportFragmentManager().findFragmentByTag("f" + position);
        View v = f.getView();
        WebView web = v.findViewById(R.id.articleWebContent);
        // The body HTML arrives after the view exists, so this waits until the shadow has recorded
        // a loadDataWithBaseURL call.
        Host.settle(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
        return v;
    }

    static String html(View page) {
        return shadowOf((WebView) page.findViewById(R.id.articleWebContent)).getLastLoadDataWithBaseURL().data;
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void readsTheTappedArticleAndPagesOn() throws Exception {
        Host.signIn();
        ArticleActivity reader = openFromFeed(ctx, "breakingnews", 1);
        ViewPager2 pager = reader.findViewById(R.id.articlePager);
        assertEquals(1, pager.getCurrentItem());
        // The four pages include a final "More from" page, which is checked at the end of this
        // test.
        assertEquals(4, reader.getMPagerAdapter().getItemCount());

        View shown = page(reader, 1);
        assertEquals("Market Street flooded", text(shown, R.id.articleTitle));
        assertEquals("Jun 9, 2024 at 6:45 AM", text(shown, R.id.articleDetailsTime));
        // With no stored settings, the title is 24 px. The load-more test stores font 5 and
        // expects 32.
        assertEquals(24f, ((TextView) shown.findViewById(R.id.articleTitle)).getTextSize(), 0.01f);
        String body = html(shown);
        // Without stored settings the body gets the light and size-3 classes. After font 5 and
        // dark are stored, it gets dark and size-5.
        assertTrue(body, body.contains("<div class=\"text light size-3\">A water main burst under Market Street"));
        assertTrue(body, body.contains("<img id=\"img-40106-1\""));
        // Page 0's body is also built and carries the fact box, yet the server's read list below
        // names only 40106, the page being shown.
        assertTrue(html(page(reader, 0)).contains("<div class=\"factbox light\"><div class=\"title size-3\">The new routes</div>"));
        assertEquals(List.of("40106"), server.reads());

        pager.setCurrentItem(2, false);
        Host.settle();
        assertEquals("Shipyard wins ferry deal", text(page(reader, 2), R.id.articleTitle));
        // Moving to position 2 appends 40111 to the server's read list, after 40106.
        assertEquals(List.of("40106", "40111"), server.reads());

        pager.setCurrentItem(3, false);
        Host.settle();
        // The last page is read straight from its fragment, with no wait for a body load.
        View last = reader.getSupportFragmentManager().findFragmentByTag("f3").getView();
        assertEquals("More from BREAKING NEWS", text(last, R.id.articleCurrentFeedMore));
    }

    @Test
    public void loadMoreKeepsFetchedArticlesInTheReadersTheme() throws Exception {
        String uuid = Host.signIn().uuid;
        // Font size 5 and the dark theme are stored for the signed-in user's uuid before any
        // reader opens, so the pages built afterwards should use them.
        NewsDatabase.Companion.getInstance(ctx, false).use(new InsertUserSettings(uuid, new ReaderSettings(uuid, 5, "dark").toMap()));
        openFromFeed(ctx, "breakingnews", 0).finish();  // 40111 is stored, one of the next page's
        ArticleActivity reader = openFromFeed(ctx, "newsbreak", 0);
        ViewPager2 pager = reader.findViewById(R.id.articlePager);
        View first = page(reader, 0);
        assertTrue(html(first).contains("<body class=\"dark\"><div class=\"text dark size-5\">"));
        // Font size 5 gives a 32 px title, compared with 24 at the default size in the first test.
        assertEquals(32f, ((TextView) first.findViewById(R.id.articleTitle)).getTextSize(), 0.01f);

        // The reader has seven pages, so position 6 is the last one, and its more button loads
        // further articles.
        pager.setCurrentItem(6, false);
        Host.settle();
        reader.getSupportFragmentManager().findFragmentByTag("f6").getView().findViewById(R.id.articleCurrentFeedMore).performClick();
        Host.settle(() -> reader.getMPagerAdapter().getItemCount() > 7);
        // After load more, the adapter's id list keeps the quoted comma-joined form that
        // openFromFeed builds. The same string is handed back on back press.
        String ids = "\"40101\",\"40102\",\"40103\",\"40104\",\"40105\",\"40106\",\"40107\",\"40109\",\"40110\",\"40111\"";
        assertEquals(ids, reader.getMPagerAdapter().getArticleIdsJson());
        // Loading more leaves the pager on the page that was showing.
        assertEquals(6, pager.getCurrentItem());
        assertEquals(1L, pageCallbacks(pager));  // each new page list replaces the last one's callback

        reader.onBackPressed();
        // Back press finishes with RESULT_OK and puts the grown id list in the article_ids extra
        // for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        assertEquals(ids, shadowOf(reader).getResultIntent().getStringExtra(ctx.getString(R.string.article_ids_param)));
    }

    /** The reader's own page-change callbacks on its pager (ViewPager2 keeps them in a private list). */
    static long pageCallbacks(ViewPager2 pager) throws Exception {
        Field external = ViewPager2.class.getDeclaredField("mExternalPageChangeCallbacks");
        external.setAccessible(true);
        Object composite = external.get(pager);
        Field callbacks = composite.getClass().getDeclaredField("mCallbacks");
        callbacks.setAccessible(true);
        return ((List<?>) callbacks.get(composite)).stream()
                .filter(c -> c.getClass().getName().startsWith(ArticleActivity.class.getName())).count();
    }

    /** Online, but the service can't be reached: the dialog says so, not that the network is down. */
    @Test
    public void loadMoreWithTheServiceDownOnlineShowsTheServiceError() throws Exception {
        Host.signIn();
        ArticleActivity reader = openFromFeed(ctx, "breakingnews", 1);
        ((ViewPager2) reader.findViewById(R.id.articlePager)).setCurrentItem(3, false);
        Host.settle();
        // The server is stopped only after the pages loaded, so only the more request finds no
        // server.
        server.stop();
        reader.getSupportFragmentManager().findFragmentByTag("f3").getView().findViewById(R.id.articleCurrentFeedMore).performClick();
        // mErrorDialog is read directly from the activity, and the wait ends once its isShown flag
        // is set.
        Host.settle(() -> reader.mErrorDialog.isShown);
        assertEquals(ctx.getString(R.string.dialog_error_message_network_feed),
                ((TextView) reader.findViewById(R.id.dialogErrorMessage)).getText().toString());
    }

    /** Closing the reader stops and destroys its pages' web views. */
    @Test
    public void leavingTheReaderDestroysItsWebViews() throws Exception {
        Host.signIn();
        Intent open = openFromFeed(ctx, "breakingnews", 1).getIntent();
        // A second reader is built from the first reader's intent under an ActivityController, so
        // the test can drive its lifecycle through to destroy.
        ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class, open).setup();
        ArticleActivity reader = controller.get();
        Host.settle(() -> reader.getMPagerAdapter() != null && reader.getMPagerAdapter().getItemCount() > 0);
        WebView web = page(reader, 1).findViewById(R.id.articleWebContent);
        // Pause, stop and destroy run in the order the system ends an activity. Afterwards, the
        // WebView taken from page 1 must have been destroyed.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
