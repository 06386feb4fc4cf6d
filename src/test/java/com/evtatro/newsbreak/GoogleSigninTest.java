/*
 * Walks Google sign-in on SubscriberActivity, with the test playing Google's UI. googleSignIn taps
 * the button and answers request code 41 with a chosen result intent; answerConsent then builds
 * CaslActivity from request 43, taps accept or dismiss and hands its result back. request drains
 * started activities in order until one matches the code and optional class, so calls must follow
 * the order in which the app starts them. The server records which tokens consented: the accepted
 * path stores a user and starts MainActivity, a dismissal shows a dialog that survives rotation,
 * and a result without an account logs the failure and brings the form back.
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
import android.webkit.WebView;

import app.account.db.UserStore;
import app.database.NewsDatabase;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/** Google sign-in (the test answers Google's sign-in request) with CASL consent. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSigninTest {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        NewsDatabase.instance = null;  // the database of an earlier test stays open in the static field
        server = NewsServer.start(NewsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the Google button and answers request 41 as Google's UI would. */
    private static void googleSignIn(ActivityController<SubscriberActivity> controller, Intent result) {
        SubscriberActivity activity = controller.get();
        activity.findViewById(R.id.subscriberGoogleSigninBtn).performClick();
        // Google's intent has no component to match, so the class is left null and the action is
        // checked afterwards.
        IntentForResult google = request(activity, 41, null);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, google.intent.getAction());
        shadowOf(activity).receiveResult(google.intent, Activity.RESULT_OK, result);
    }

    /** Waits for a start with this request code (and class), passing over earlier starts; null if none. */
    private static IntentForResult request(Activity activity, int code, Class<?> cls) {
        IntentForResult[] found = new IntentForResult[1];
        Host.settle(() -> {
            // Each poll takes starts off the queue and discards those that do not match, so a
            // later call can no longer find them.
            for (IntentForResult r; found[0] == null && (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                // A plain startActivity is recorded with request code -1, which is how the
                // MainActivity start is found below.
                if (r.requestCode == code && (cls == null || cls.getName().equals(r.intent.getComponent().getClassName()))) found[0] = r;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens CaslActivity from the app's request 43, taps a button and hands its result back. */
    private static void answerConsent(SubscriberActivity activity, int button) {
        IntentForResult casl = request(activity, 43, null);
        assertEquals(CaslActivity.class.getName(), casl.intent.getComponent().getClassName());
        // A separate CaslActivity is built from the app's own intent, so the consent screen's code
        // renders the page and sets the result.
        CaslActivity consent = Robolectric.buildActivity(CaslActivity.class, casl.intent).setup().get();
        // The page text is read from Robolectric's record of the last loadDataWithBaseURL call on
        // the WebView.
        String page = shadowOf((WebView) consent.findViewById(R.id.caslContent)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Stay in touch"));
        consent.findViewById(button).performClick();
        // isFinishing shows the button closed the screen, so its result code and intent are final
        // before they are handed back.
        assertTrue(consent.isFinishing());
        shadowOf(activity).receiveResult(casl.intent, shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());
    }

    @Test
    public void googleSignInWithConsentOpensTheMainScreen() {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityController<SubscriberActivity> controller = SubscriberSigninTest.openSubscriber();
        googleSignIn(controller, new Intent().putExtra("idToken", "google-token-new"));
        answerConsent(controller.get(), R.id.caslAccept);
        // Only a start of MainActivity with code -1 passes; earlier starts are drained.
        assertNotNull(request(controller.get(), -1, MainActivity.class));
        // The token given in Google's answer must be among the consents the server received.
        assertTrue(server.caslConsents().contains("google-token-new"));
        assertEquals("fpnp-200559", UserStore.Companion.getUser(UserStore.Companion, ctx, false, 2).uuid);
    }

    @Test
    public void dismissedConsentAndFailedGoogleResult() {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityController<SubscriberActivity> controller = SubscriberSigninTest.openSubscriber();
        googleSignIn(controller, new Intent().putExtra("idToken", "google-token-new"));
        answerConsent(controller.get(), R.id.caslDismiss);
        // Waits until the activity's errorDialog reports it is shown before its texts are checked.
        Host.settle(() -> controller.get().errorDialog.isShown);
        // The dialog's title and message must survive a rotation, checked through
        // SubscriberSigninTest's helper.
        SubscriberSigninTest.assertDialogKeptAcrossRotation(controller,
                ctx.getString(R.string.dialog_error_title_subscriber_casl), ctx.getString(R.string.dialog_error_message_subscriber_casl));
        // Dismissal sends no consent to the server.
        assertTrue(server.caslConsents().isEmpty());
        // no account in Google's answer: the status is logged and the sign-in form is back
        ShadowLog.clear();
        googleSignIn(controller, new Intent());
        // The expected line is google_signin_failed_with_code formatted with 4, the code the app
        // has to log for this result.
        String failed = ctx.getString(R.string.google_signin_failed_with_code, 4);
        // ShadowLog was cleared first, so only lines from this attempt under the app-name tag are
        // searched.
        assertTrue(Host.settle(() -> ShadowLog.getLogsForTag(ctx.getString(R.string.app_name)).stream().anyMatch(l -> failed.equals(l.msg))));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.subscriberSigninGroup).getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.subscriberGoogleSigninBtn).getVisibility());
    }
}
