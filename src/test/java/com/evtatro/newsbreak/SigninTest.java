/*
 * Checks the sign-in screen that the launcher opens when no user is signed in: the three buttons
 * and where each one leads, and the no-browser error dialog surviving rotation.
 * errorKeptAcrossRotation taps a button, checks the error with assertErrorShown, calls rotate to
 * flip the orientation, and checks again. These helpers accept any activity controller. Each test
 * runs against a NewsServer on the default port.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The sign-in choice, reached from the launcher with no user. */
@RunWith(RobolectricTestRunner.class)
public class SigninTest {
    /**
     * Replaced for every test and stopped afterwards.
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

    @Test
    public void buttonsOpenSubscriberSigninAndSubscribePage() {
        Activity signin = Host.follow(Host.launch(Host.launcherIntent()));
        assertEquals(SigninActivity.class, signin.getClass());
        // The subscribe address joins two string resources; the trial button and the footer must
        // both open it.
        String subscribeUrl = signin.getString(R.string.fpplatform_base_web_url)
                + signin.getString(R.string.news_break_subscribe_web_url);
        for (int id : new int[] {R.id.signinBlockSubscriberBtn, R.id.signinGroupTrialBtn, R.id.newsBreakAvailableFooterSignin}) {
            TextView view = signin.findViewById(id);
            // isShown also requires every ancestor to be visible; each label must also have
            // non-empty text.
            assertTrue(view.isShown() && view.getText().length() > 0);
        }

        signin.findViewById(R.id.signinBlockSubscriberBtn).performClick();
        assertEquals(SubscriberActivity.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
        // Without activity checking, the view intents are only recorded, so their action and URL
        // can be read.
        for (int id : new int[] {R.id.signinGroupTrialBtn, R.id.newsBreakAvailableFooterSignin}) {
            signin.findViewById(id).performClick();
            Intent web = shadowOf(signin).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(subscribeUrl, web.getDataString());
        }
    }

    @Test
    public void noBrowserShowsErrorKeptAcrossRotation() {
        // The launcher's started intent is captured instead of followed, so the test can build
        // SigninActivity through a controller that supports rotation.
        Intent toSignin = shadowOf(Host.launch(Host.launcherIntent())).getNextStartedActivity();
        // With checking on, Robolectric throws ActivityNotFoundException for an intent no activity
        // resolves, and no browser is registered, so the web buttons hit that path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<SigninActivity> controller = Robolectric.buildActivity(SigninActivity.class, toSignin).setup();

        errorKeptAcrossRotation(controller, R.id.signinGroupTrialBtn);

        // Dismissed, then the footer fails again: the new error is kept across the next rotation.
        controller.get().findViewById(R.id.dialogErrorDismiss).performClick();
        // Dismissing hides the dialog layout, so the next check is of a newly shown error.
        assertEquals(View.GONE, controller.get().findViewById(R.id.dialogErrorLayout).getVisibility());
        errorKeptAcrossRotation(controller, R.id.newsBreakAvailableFooterSignin);
    }

    /** With no browser a tap shows the no-browser error, which a rotation keeps. */
    static void errorKeptAcrossRotation(ActivityController<? extends Activity> page, int button) {
        page.get().findViewById(button).performClick();
        Host.settle();
        assertErrorShown(page.get());
        rotate(page);
        assertErrorShown(page.get());
    }

    static void rotate(ActivityController<? extends Activity> page) {
        // Flips the current orientation: landscape goes to portrait, anything else to landscape,
        // so rotation works from either starting state.
        boolean land = page.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        // Applies the new qualifiers to the activity, which is what the saved error state has to
        // survive.
        page.configurationChange();
    }

    static void assertErrorShown(Activity activity) {
        View layout = activity.findViewById(R.id.dialogErrorLayout);
        // The null check is inside assertTrue, so a missing layout fails the assertion instead of
        // throwing.
        assertTrue(layout != null && layout.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.dialog_error_title_no_browser),
                ((TextView) activity.findViewById(R.id.dialogErrorTitle)).getText().toString());
    }
}
