/*
 * Checks that ArticleTagParser turns an article's details JSON, fetched from a NewsServer through
 * ArticleDetailsApi, into an ordered list of content blocks, and checks the HTML those blocks
 * render. Each test starts a server on the default port before it runs and stops it afterwards.
 * The parse helper wraps one details object in an ArticleRecord, parses it, and returns two
 * strings: the block class names joined by spaces, and all render output joined in block order.
 * The tests compare both strings against expected text.
 */
package app.article.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.api.ArticleDetailsApi;
import app.model.ArticleRecord;
import app.model.ContentBlock;

import com.evtatro.newsbreak.R;

import java.util.Arrays;

import newsservice.NewsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An article's body split into blocks and rendered, from the stand-in's article details. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTagParserTest {
    /**
     * Started in startServer and stopped in stopServer, so each test has its own running server on
     * the same port.
     */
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

    /** The article's blocks as LoadArticleAction gets them: class names, and the whole page rendered at font 5, dark. */
    private String[] parse(JSONObject details) throws Exception {
        // article_id is read twice, once as a long and once as a string, for the record's two id
        // arguments. The whole details object goes in as its JSON text.
        ArticleRecord article = new ArticleRecord(details.getLong("article_id"), details.getString("article_id"),
                "newsbreak", 0, 0, 0, details.toString());
        String names = "", html = "";
        for (ContentBlock block : new ArticleTagParser(ctx, article).parseArticle(article.hasTextBody())) {
            names += block.getClass().getSimpleName() + " ";
            // Every block renders with the same arguments, so the html string is the whole page in
            // block order. The 5 and "dark" appear in the expected classes as size-5 and dark.
            html += block.render(1, 5, "dark");
        }
        // trim removes the space the loop leaves after the last name. One block yields exactly its
        // class name, and no blocks yield an empty string.
        return new String[] {names.trim(), html};
    }

    @Test
    public void bodyTagsBecomeBlocksInOrder() throws Exception {
        // The results are read below by index 0, 1 and 2, as the three requested ids in order:
        // bus, bakery, then lanterns.
        JSONArray details = ArticleDetailsApi.fetchArticleDetails(ctx, "", Arrays.asList("40101", "40103", "40104"));

        String[] bus = parse(details.getJSONObject(0));
        assertEquals("EncodedTextBlock ImageBlock EncodedTextBlock QuoteBlock EncodedTextBlock FactBoxBlock", bus[0]);
        assertTrue(bus[1], bus[1].startsWith("<div class=\"text dark size-5\">Lowmere's transit authority"));
        // The double space in "left  dark" is part of the expected markup. The image src is the
        // NEWS_BREAK_API2 string resource followed by the media path.
        assertTrue(bus[1], bus[1].contains("<span class=\"dominant-image left  dark size-5\"><img id=\"img-40101-1\" src=\""
                + ctx.getString(R.string.NEWS_BREAK_API2) + "media/background.png\""));
        assertTrue(bus[1], bus[1].contains("<p class=\"caption size-5\">A trial night bus at the harbour terminal.</p>"));
        assertTrue(bus[1], bus[1].contains("<span class=\"quote dark size-5\">&ldquo;People kept asking us"));
        assertTrue(bus[1], bus[1].endsWith("<div class=\"factbox dark\"><div class=\"title size-5\">The new routes</div>"
                + "<div class=\"content size-5\"><div class=\"text dark size-5\"><ul><li>N2 Harbour &ndash; Hospital</li>"
                + "<li>N3 Northern estates</li><li>N4 Old quarter loop</li><li>N5 Airport road</li></ul></div></div></div>"));

        String[] bakery = parse(details.getJSONObject(1));
        assertEquals("EncodedTextBlock VideoBlock EncodedTextBlock", bakery[0]);
        assertTrue(bakery[1], bakery[1].contains("<video class=\"video\" id=\"vid-40103\""));

        String[] lanterns = parse(details.getJSONObject(2));
        assertEquals("EncodedTextBlock GalleryBlock EncodedTextBlock", lanterns[0]);
        // Splitting on the gallery image id prefix gives one more piece than there are matches.
        // Three images give four pieces, and four minus one is 3.
        assertEquals(3, lanterns[1].split("<img id=\"gallery-40104-1-").length - 1);
    }

    /** Text beside a tag stays with it, and tags and videos are built in the order the text gives them. */
    @Test
    public void textAroundTagsAndVideosKeepTheirPlaces() throws Exception {
        JSONArray details = ArticleDetailsApi.fetchArticleDetails(ctx, "", Arrays.asList("40101", "40103", "40104"));
        // JSONObject.put returns the same object, so this chain edits the first article's details
        // in place. It adds the second article's video array and the third's slideshow array, and
        // replaces text_body so that tags sit inside text and next to video elements.
        JSONObject mixed = details.getJSONObject(0)
                .put("video", details.getJSONObject(1).getJSONArray("video"))
                .put("slideshow", details.getJSONObject(2).getJSONArray("slideshow"))
                .put("text_body", "<p>Riders waited(imageTag)at dawn.</p><p>(quoteTag)<video id=\"vid-40103\"></video></p>"
                        + "<p><video id=\"vid-40103\"></video>(wfpslideShow)</p>");

        String[] blocks = parse(mixed);
        // In the expected order, the image splits "Riders waited" and "at dawn." into two text
        // blocks, the quote comes before the first video, and the second video comes before the
        // gallery. FactBoxBlock still comes last, although the new text_body has no tag for it.
        assertEquals("EncodedTextBlock ImageBlock EncodedTextBlock QuoteBlock VideoBlock VideoBlock GalleryBlock FactBoxBlock", blocks[0]);
        // The text before the image tag renders as its own div, which closes right after "Riders
        // waited".
        assertTrue(blocks[1], blocks[1].startsWith("<div class=\"text dark size-5\">Riders waited</div>"));
        assertTrue(blocks[1], blocks[1].contains("<div class=\"text dark size-5\">at dawn.</div>"));
    }
}
