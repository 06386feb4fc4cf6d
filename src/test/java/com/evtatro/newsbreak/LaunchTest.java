/*
 * Checks the Application's cookie setup and the splash's routing from the launcher intent. The
 * first test moves through states in sequence. No user routes to SigninActivity; a signed-in user
 * with a saved remember cookie routes to MainActivity; a repeated onCreate restores that cookie
 * into a new store; and a launcher intent carrying article_id opens ArticleActivity. The second
 * test drives the PersistentCookieStore through a CookieManager: a non-remember cookie is not
 * saved, a Max-Age=0 reply removes a cookie from memory and preferences, and a cookie added for a
 * path-less URI matches a deeper path.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.cookie.PersistentCookieStore;
import app.news.util.CookieUtilsKt;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application's cookie store and the splash's three routes, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(NewsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launchRoutesAndCookies() throws Exception {
        CookieManager manager = (CookieManager) CookieHandler.getDefault();
        // The Application installs the app's manager as the JVM-wide default, which
        // HttpURLConnection consults for cookies.
        assertSame(CookieUtilsKt.cookieManager, manager);
        assertTrue(manager.getCookieStore() instanceof PersistentCookieStore);

        // With no stored user the splash chain ends on SigninActivity; follow launches each
        // started activity in turn, up to five hops.
        assertEquals(SigninActivity.class, Host.follow(Host.launch(Host.launcherIntent())).getClass());

        // Signed in: the service's remember_web_ cookie is remembered as SubscriberActivity does.
        Host.signIn();
        CookieUtilsKt.saveRememberWebCookie(RuntimeEnvironment.getApplication());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("remember_web", "").contains(NewsServer.SESSION_COOKIE));
        assertEquals(MainActivity.class, Host.follow(Host.launch(Host.launcherIntent())).getClass());

        // The next start puts the remembered cookie back into the fresh store.
        RuntimeEnvironment.getApplication().onCreate();
        CookieManager restarted = (CookieManager) CookieHandler.getDefault();
        URI api = URI.create(RuntimeEnvironment.getApplication().getString(R.string.NEWS_BREAK_API2));
        boolean found = false;
        // The session cookie is looked up by the API's URI, so the store's domain and path
        // matching take part.
        for (HttpCookie c : restarted.getCookieStore().get(api)) found |= c.getName().equals(NewsServer.SESSION_COOKIE);
        assertTrue(found);

        // A tapped push: the splash opens that article.
        Intent push = Host.launcherIntent().putExtra("article_id", "40103");
        // The splash's own next start is read directly, without following further.
        Intent next = shadowOf(Host.launch(push)).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("40103", next.getStringExtra(RuntimeEnvironment.getApplication().getString(R.string.article_id_param)));
    }

    /**
     * True when any cookie the store returns for the URI has the given name; the store's get
     * decides which cookies match the URI.
     */
    static boolean holds(CookieStore store, URI uri, String name) {
        for (HttpCookie c : store.get(uri)) if (c.getName().equals(name)) return true;
        return false;
    }

    @Test
    public void cookieStoreWithoutRememberCookieEmptyPathAndDeletion() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        CookieManager manager = CookieUtilsKt.getCookieManager(ctx);
        CookieStore store = manager.getCookieStore();
        URI api = URI.create(ctx.getString(R.string.NEWS_BREAK_API2));
        // A cookie from the service but no remember_web_ one: nothing is remembered.
        manager.put(api, Map.of("Set-Cookie", List.of("other=1; Path=/")));
        assertTrue(holds(store, api, "other"));
        // The store holds only the cookie named other, so saving leaves the preference at its
        // default.
        CookieUtilsKt.saveRememberWebCookie(ctx);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(ctx).getString("remember_web", ""));
        // The service deletes it with Max-Age=0.
        manager.put(api, Map.of("Set-Cookie", List.of("other=; Path=/; Max-Age=0")));
        assertFalse(holds(store, api, "other"));
        // The deletion also reaches the store's preferences, checked by searching their dump for
        // the name.
        assertFalse(((PersistentCookieStore) store).getPrefs().getAll().toString().contains("other"));
        // A cookie without a domain, added for a URI with an empty path.
        store.add(URI.create("http://news.example.com"), new HttpCookie("plain", "1"));
        // A cookie stored under a host with no path still matches /v2/ on the same host.
        assertTrue(holds(store, URI.create("http://news.example.com/v2/"), "plain"));
    }
}
