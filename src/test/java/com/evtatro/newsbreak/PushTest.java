/*
 * Checks that push messages handed to the app's messaging service post exactly one notification,
 * and that its tap intent opens the right screen. A NewsServer on the default port is started
 * before each test and stopped after it, and serves the article fetch and records the read.
 * messagingService resolves and creates the service the way the host would, and message builds
 * each RemoteMessage. shownTap checks the lone notification and returns the intent its tap would
 * send, which Host.launch then starts. Each test signs in before any message is delivered.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.webkit.WebView;

import app.ViewIds;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The messaging host delivers messages to the service the manifest declares; the user taps the notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Replaced before every test and stopped after it; the tests also read the reads it records.
     */
    private NewsServer server;
    /**
     * The Robolectric application context, used for the notification manager, the package manager
     * and the string resources.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(NewsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void messageOpensItsArticle() throws Exception {
        Host.signIn();
        FirebaseMessagingService service = messagingService();
        // The service must log the new token under the tag NewsBreakMsgService; the test looks for
        // the token text in those log lines.
        service.onNewToken("token-7f3a");
        assertTrue(ShadowLog.getLogsForTag("NewsBreakMsgService").stream().anyMatch(l -> l.msg.contains("token-7f3a")));

        // The article id travels as a data entry; shownTap then requires that exactly one
        // notification is shown.
        service.onMessageReceived(message("Ferries", "A record spring", "40107"));
        Activity article = Host.launch(shownTap());
        assertEquals(ArticleActivity.class, article.getClass());
        // The page renders the body the stand-in serves for that article.
        assertTrue(Host.settle(() -> {
            // The view can be absent before layout, so null becomes a false result and settle
            // keeps polling instead of throwing.
            WebView page = article.findViewById(ViewIds.articleWebContent);
            ShadowWebView.LoadDataWithBaseURL html = page == null ? null : shadowOf(page).getLastLoadDataWithBaseURL();
            return html != null && html.data.contains("The harbour ferry company carried 212,000 passengers");
        }));
        // The fetched article is stored, so it is marked read and its bookmark shows in My News.
        assertTrue(Host.settle(() -> server.reads().contains("40107")));
        // After the article has been stored, a click on the right-hand header button must leave
        // myNews returning exactly 40107.
        article.findViewById(R.id.articleRightBtn).performClick();
        Host.settle();
        assertEquals("40107", ArticleBookmarkTest.myNews(ctx));
    }

    @Test
    public void shownNotificationOpensTheLatestMessage() throws Exception {
        Host.signIn();
        FirebaseMessagingService service = messagingService();
        // Two messages in a row: shownTap still expects one notification, so the second replaces
        // the first and its tap carries the newer id, 40107.
        service.onMessageReceived(message("Bakery", "A third shop", "40103"));
        service.onMessageReceived(message("Ferries", "A record spring", "40107"));
        assertEquals("40107", shownTap().getStringExtra(ctx.getString(R.string.article_id_param)));

        // Without an article the tap opens the app's launcher, which routes the signed-in user.
        service.onMessageReceived(message("News Break", "Today's stories", null));
        Intent tap = shownTap();
        assertEquals(Host.launcherIntent().getComponent(), tap.getComponent());
        // Following the launcher activity must end on MainActivity because a user is signed in.
        assertEquals(MainActivity.class, Host.follow(Host.launch(tap)).getClass());
    }

    /** The service the manifest declares for the messaging event, created as the host creates it. */
    private FirebaseMessagingService messagingService() throws Exception {
        // The action is limited to the app's own package, so resolveService only looks at the
        // services this manifest declares.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(ctx.getPackageName());
        ResolveInfo info = ctx.getPackageManager().resolveService(event, 0);
        Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
        // create() runs the service's onCreate, as the host does before delivering anything; the
        // cast requires the declared class to extend FirebaseMessagingService.
        return (FirebaseMessagingService) Robolectric.buildService(cls, event).create().get();
    }

    /**
     * The gcm.notification keys are the ones RemoteMessage reads as the notification title and
     * body; article_id stays a plain data entry and is added only when non-null.
     */
    private static RemoteMessage message(String title, String body, String articleId) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.notification.title", title);
        bundle.putString("gcm.notification.body", body);
        if (articleId != null) bundle.putString("article_id", articleId);
        return new RemoteMessage(bundle);
    }

    /** The one notification shown: its channel and icon, and the intent its tap sends. */
    private Intent shownTap() {
        // The shadow manager lists every notification posted and not cancelled, so a size of 1
        // also shows that earlier ones were replaced.
        List<Notification> shown = shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(ctx.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals(R.drawable.ic_notification_round, notification.getSmallIcon().getResId());
        // The saved intent is the one wrapped by the PendingIntent, so its extras and component
        // can be checked without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
