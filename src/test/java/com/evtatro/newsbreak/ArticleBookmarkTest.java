/*
 * Taps the article reader's bookmark button on one feed article, reopens the article, and taps
 * again. After each tap it checks the toast text, the button's tint and the ids the bookmarked
 * query returns. The article is opened with ArticleReaderTest.openFromFeed against a NewsServer
 * started for each test. The second opening comes after the first reader is finished, so it only
 * shows the bookmarked tint if the first tap was stored.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ImageButton;

import androidx.core.widget.ImageViewCompat;

import app.account.db.BookmarkedQuery;
import app.database.NewsDatabase;
import app.model.ArticleRecord;

import java.util.ArrayList;

import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The reader's bookmark button stores the bookmark My News lists, and its tint and toast follow it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleBookmarkTest {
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

    /** The ids My News lists (MyNewsTask's query). */
    static String myNews(Context ctx) {
        ArrayList<ArticleRecord> list = new ArrayList<>();
        // BookmarkedQuery fills the list passed to it, and the list is read once use returns.
        NewsDatabase.Companion.getInstance(ctx, false).use(new BookmarkedQuery(list));
        String ids = "";
        // Ids are joined with spaces and trimmed, so no bookmarks give an empty string and a
        // single bookmark gives just its id, as the assertions expect.
        for (ArticleRecord r : list) ids += r.getArticleId() + " ";
        return ids.trim();
    }

    private int tint(ArticleActivity reader) {
        // The cast expects articleRightBtn to be an ImageButton. Its tint list's default colour is
        // compared with the bookmark_active and bookmark_inactive colours.
        return ImageViewCompat.getImageTintList((ImageButton) reader.findViewById(R.id.articleRightBtn)).getDefaultColor();
    }

    @Test
    public void bookmarkTogglesTheStoredState() throws Exception {
        Host.signIn();
        // Index 1 of the breakingnews feed is article 40106, the id that shows up in My News after
        // the tap.
        ArticleActivity reader = ArticleReaderTest.openFromFeed(ctx, "breakingnews", 1);
        assertEquals(ctx.getColor(R.color.bookmark_inactive), tint(reader));

        reader.findViewById(R.id.articleRightBtn).performClick();
        Host.settle();
        assertEquals("Added to My News", ShadowToast.getTextOfLatestToast());
        assertEquals(ctx.getColor(R.color.bookmark_active), tint(reader));
        assertEquals("40106", myNews(ctx));
        // The reader is finished before reopening, so the next reader's tint has to come from
        // stored state.
        reader.finish();

        // Opened again, the stored state shows; a second tap removes it.
        reader = ArticleReaderTest.openFromFeed(ctx, "breakingnews", 1);
        assertEquals(ctx.getColor(R.color.bookmark_active), tint(reader));
        reader.findViewById(R.id.articleRightBtn).performClick();
        Host.settle();
        assertEquals("Removed from My News", ShadowToast.getTextOfLatestToast());
        assertEquals(ctx.getColor(R.color.bookmark_inactive), tint(reader));
        assertEquals("", myNews(ctx));
    }
}
