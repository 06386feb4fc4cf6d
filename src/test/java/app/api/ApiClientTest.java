/*
 * Robolectric tests of ApiClient.sendRequest in three setups: a NewsServer called with and without
 * the configured key, no server at all, and a bare JDK HttpServer that answers with an empty 503.
 * They separate two failure types. A refusal by the server surfaces as NetworkException, while a
 * missing server or an error status with no body surfaces as StorageException.
 */
package app.api;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import app.errors.NetworkException;
import app.errors.StorageException;

import com.evtatro.newsbreak.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;

import newsservice.NewsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * The application context supplies the resource strings for the parameter name, the path and
     * the key.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds a one-entry parameter map whose name is read from resources, so each test varies only
     * the key value.
     */
    private HashMap<String, String> params(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put(ctx.getString(R.string.news_break_api_key), key);
        return params;
    }

    @Test
    public void answersWithTheKeyAndRefusesWithoutIt() throws Exception {
        // The server is stopped in finally, so its port is released even when an assertion fails.
        NewsServer server = NewsServer.start(NewsServer.DEFAULT_PORT);
        String path = ctx.getString(R.string.news_break_static_content);
        try {
            JSONObject config = ApiClient.parseObject(ApiClient.sendRequest(ctx, "GET", path,
                    params(ctx.getString(R.string.NEWS_BREAK_SECRET))));
            // A successful call is checked only by the presence of the static-modified key in the
            // parsed object.
            assertTrue(config.has(ctx.getString(R.string.shared_preferences_static_modified)));
            try {
                ApiClient.sendRequest(ctx, "GET", path, params("wrong"));
                fail("a refused key must raise NetworkException");
            } catch (NetworkException refused) {
                // Only a non-empty message is required, not any particular wording.
                assertTrue(refused.getMessage().length() > 0);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServiceIsAStorageException() throws Exception {
        // No server is started in this test, so the request has nothing to connect to.
        try {
            ApiClient.sendRequest(ctx, "GET", ctx.getString(R.string.news_break_static_content),
                    params(ctx.getString(R.string.NEWS_BREAK_SECRET)));
            fail("no server: StorageException expected");
        } catch (StorageException offline) {
            assertTrue(offline.getMessage() != null);
        }
    }

    @Test
    public void errorStatusWithoutBodyIsAStorageException() throws Exception {
        // Backlog 0 lets the system pick its default queue length.
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), NewsServer.DEFAULT_PORT), 0);
        bare.createContext("/", ex -> {
            // Length -1 sends the 503 with no response body, and the exchange is then closed.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        bare.start();
        try {
            // GET and POST must both turn the empty 503 into a StorageException.
            for (String method : new String[]{"GET", "POST"}) {
                try {
                    ApiClient.sendRequest(ctx, method, ctx.getString(R.string.news_break_static_content),
                            params(ctx.getString(R.string.NEWS_BREAK_SECRET)));
                    fail("an empty 503: StorageException expected");
                } catch (StorageException unavailable) {
                    assertTrue(unavailable.getMessage() != null);
                }
            }
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            bare.stop(0);
        }
    }
}
