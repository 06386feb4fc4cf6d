/*
 * Opens Contact us and the privacy policy through SubmitTipTest.openLink with the settings panel's
 * link ids. checkPage then checks each screen's loaded HTML, its footer's subscribe link and its
 * back button. The second test builds both activities directly, with no server. It uses
 * SigninTest's rotation helpers to check that the error dialog raised when a link has no handler
 * survives recreation, and that a new error shows after dismissal and after hiding.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import newsservice.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Contact us and the privacy policy from the settings panel's links. */
@RunWith(RobolectricTestRunner.class)
public class ContactPolicyTest {
    /** Checks the page's text and style sheet, the footer's subscribe link and the back button. */
    static void checkPage(Activity page, int content, int text, String css, int footer, int back) {
        // The page's WebView must have been given its HTML through loadDataWithBaseURL with the
        // asset folder as base, so the relative css/ link resolves inside the app's assets.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page.findViewById(content)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", loaded.baseUrl);
        // The loaded HTML must contain both the style sheet link and the text from the string
        // resource.
        assertTrue(loaded.data.contains("href=\"css/" + css + "\"") && loaded.data.contains(page.getString(text)));
        page.findViewById(footer).performClick();
        // getNextStartedActivity returns the intent recorded by the footer tap. The expected URL
        // is the base web URL resource and the subscribe path resource joined with no separator.
        Intent subscribe = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, subscribe.getAction());
        assertEquals(page.getString(R.string.fpplatform_base_web_url) + page.getString(R.string.news_break_subscribe_web_url),
                subscribe.getDataString());
        page.findViewById(back).performClick();
        // The back button finishes the activity rather than starting another one.
        assertTrue(page.isFinishing());
    }

    @Test
    public void contactUsAndPolicyShowTheirTextAndLinks() throws Exception {
        NewsServer server = NewsServer.start(NewsServer.DEFAULT_PORT);
        try {
            Activity contact = SubmitTipTest.openLink(R.id.settingsContactUsSubscriber);
            assertEquals(ContactUsActivity.class, contact.getClass());
            contact.findViewById(R.id.contactUsVisitWFP).performClick();
            Intent visit = shadowOf(contact).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, visit.getAction());
            // The visit button opens the news break base web URL as a plain ACTION_VIEW intent.
            assertEquals(contact.getString(R.string.news_break_base_web_url), visit.getDataString());
            checkPage(contact, R.id.contactUsContent, R.string.contactus_text, "contactus.css",
                    R.id.newsBreakAvailableFooterContactUs, R.id.fabContactUsBack);

            Activity policy = SubmitTipTest.openLink(R.id.settingsPrivacyPolicySubscriber);
            assertEquals(PolicyActivity.class, policy.getClass());
            checkPage(policy, R.id.policyContent, R.string.policy_text, "policy.css",
                    R.id.newsBreakAvailableFooterPolicy, R.id.fabPolicyBack);
        } finally {
            server.stop();
        }
    }

    @Test
    public void noBrowserErrorsAreKeptAcrossRotationAndDismissal() {
        // With checkActivities(true), Robolectric throws when a started intent resolves to no
        // activity, which is how the browser links fail here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Contact us, recreated before the visit button fails; then dismissed before the footer fails.
        ActivityController<ContactUsActivity> contact = Robolectric.buildActivity(ContactUsActivity.class).setup();
        // Rotating first checks that an activity which was itself recreated still keeps the error.
        SigninTest.rotate(contact);
        SigninTest.errorKeptAcrossRotation(contact, R.id.contactUsVisitWFP);
        // After dismissal, the footer tap has to raise its own error, and that error must also
        // survive rotation.
        contact.get().findViewById(R.id.dialogErrorDismiss).performClick();
        SigninTest.errorKeptAcrossRotation(contact, R.id.newsBreakAvailableFooterContactUs);
        // A hidden dialog shows the next error.
        contact.get().errorDialog.hide();
        contact.get().findViewById(R.id.contactUsVisitWFP).performClick();
        Host.settle();
        // The dialog was hidden directly rather than dismissed with its button, and the next
        // failing tap must show it again.
        SigninTest.assertErrorShown(contact.get());

        ActivityController<PolicyActivity> policy = Robolectric.buildActivity(PolicyActivity.class).setup();
        // The policy screen repeats the check with its footer link before and after dismissal,
        // with no rotation first.
        SigninTest.errorKeptAcrossRotation(policy, R.id.newsBreakAvailableFooterPolicy);
        policy.get().findViewById(R.id.dialogErrorDismiss).performClick();
        SigninTest.errorKeptAcrossRotation(policy, R.id.newsBreakAvailableFooterPolicy);
    }
}
