/*
 * Signs subscribers in by e-mail and password through SubscriberActivity, and checks three
 * outcomes: success, refusal by the service, and an unreachable service. On success it requires
 * the main screen, a stored user and settings, the kept session cookie, and a restart that skips
 * sign-in. Each failure must show an error dialog that survives recreation. openSubscriber walks
 * from the launcher to the subscriber screen, signIn types the pair and returns whatever was
 * started, and assertDialogKeptAcrossRotation checks the dialog through two recreations.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.account.db.UserStore;
import app.database.NewsDatabase;
import app.model.Session;
import app.news.util.CookieUtilsKt;

import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Subscriber sign-in by e-mail and password, from the sign-in screen the launcher reaches. */
@RunWith(RobolectricTestRunner.class)
public class SubscriberSigninTest {
    /**
     * Replaced before every test; one test stops it early and sets it to null.
     */
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        NewsDatabase.instance = null;  // the database of an earlier test stays open in the static field
        server = NewsServer.start(NewsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        // The null check covers the unreachable-service test, which has already stopped the server
        // and cleared this field.
        if (server != null) server.stop();
    }

    /** Launcher, sign-in screen, subscriber button: SubscriberActivity started by the intent the app sends. */
    static ActivityController<SubscriberActivity> openSubscriber() {
        Activity signin = Host.follow(Host.launch(Host.launcherIntent()));
        assertTrue(signin instanceof SigninActivity);
        signin.findViewById(R.id.signinBlockSubscriberBtn).performClick();
        Intent intent = shadowOf(signin).getNextStartedActivity();
        assertEquals(SubscriberActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent the app actually sent, and the controller is kept
        // so tests can recreate it.
        ActivityController<SubscriberActivity> controller = Robolectric.buildActivity(SubscriberActivity.class, intent).setup();
        Host.settle();
        return controller;
    }

    /** Types the pair and taps the sign-in button; returns the activity then started, if any. */
    static Intent signIn(SubscriberActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.subscriberInputEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.subscriberInputPassword)).setText(password);
        activity.findViewById(R.id.subscriberLoginBtn).performClick();
        // Waits until a screen starts or the error dialog shows; if neither happens, settle's
        // result is ignored and the get below returns null.
        Host.settle(() -> shadowOf(activity).peekNextStartedActivity() != null || activity.errorDialog.isShown);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The error dialog is up with this title and message, and is back after a rotation. */
    static void assertDialogKeptAcrossRotation(ActivityController<SubscriberActivity> controller, String title, String message) {
        // Round 0 checks the first instance and recreates it; round 1 checks the recreated
        // instance and recreates it again.
        for (int round = 0; round < 2; round++) {
            Activity activity = controller.get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.dialogErrorLayout).getVisibility());
            assertEquals(title, ((TextView) activity.findViewById(R.id.dialogErrorTitle)).getText().toString());
            assertEquals(message, ((TextView) activity.findViewById(R.id.dialogErrorMessage)).getText().toString());
            controller.recreate();
            Host.settle();
        }
    }

    @Test
    public void subscriberSignsInToTheMainScreen() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The pair the server accepts; sign-in must start MainActivity.
        Intent next = signIn(openSubscriber().get(), "reader@newsbreak.test", "letmein-42");
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The signed-in user must be stored with the uuid the server returned for this subscriber.
        Session user = UserStore.Companion.getUser(UserStore.Companion, ctx, false, 2);
        assertEquals("fpnp-100231", user.uuid);
        // the reader settings are saved in the background after the user
        assertTrue(Host.settle(() -> UserStore.Companion.getUserSettings(UserStore.Companion, ctx, user.uuid, false, 4) != null));
        // the service's session cookie is kept after the sign-in, not cleared
        assertTrue(CookieUtilsKt.getCookieManager(ctx).getCookieStore().getCookies().stream()
                .anyMatch(c -> c.getName().startsWith("remember_web_")));
        // restarting goes straight to the main screen
        assertTrue(Host.follow(Host.launch(Host.launcherIntent())) instanceof MainActivity);
    }

    @Test
    public void emptyEmailAndWrongPasswordShowTheServiceRefusal() {
        Context ctx = RuntimeEnvironment.getApplication();
        String title = ctx.getString(R.string.dialog_error_title_subscriber_signin);
        // The service's refusal text, which the dialog must show unchanged.
        String refusal = "The e-mail address or password is not correct.";
        ActivityController<SubscriberActivity> controller = openSubscriber();
        // An empty e-mail is not stopped locally; it gets the same refusal from the service as a
        // wrong password.
        assertEquals(null, signIn(controller.get(), "", "letmein-42"));
        assertDialogKeptAcrossRotation(controller, title, refusal);
        // Dismissed first, so the next signIn does not treat the old dialog as the new outcome.
        controller.get().findViewById(R.id.dialogErrorDismiss).performClick();
        assertEquals(null, signIn(controller.get(), "reader@newsbreak.test", "wrong-password"));
        assertDialogKeptAcrossRotation(controller, title, refusal);
        // No user may be stored after either refusal.
        assertEquals(null, UserStore.Companion.getUser(UserStore.Companion, ctx, false, 2));
    }

    @Test
    public void unreachableServiceShowsTheNetworkDialog() {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityController<SubscriberActivity> controller = openSubscriber();
        // Stopped only after the subscriber screen is open, so only the sign-in request finds no
        // service; the null keeps stopServer from stopping it again.
        server.stop();
        server = null;
        assertEquals(null, signIn(controller.get(), "reader@newsbreak.test", "letmein-42"));
        assertDialogKeptAcrossRotation(controller, ctx.getString(R.string.dialog_error_title_network_unavailable),
                ctx.getString(R.string.dialog_error_message_network_unavailable));
    }
}
