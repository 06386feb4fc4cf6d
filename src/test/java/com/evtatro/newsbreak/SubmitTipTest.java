/*
 * Submits a news tip through SubmitTipActivity, reached from the settings panel link, and checks
 * both the thanks toast and the fields the server received. It also checks that a blank name or
 * tip text is refused before anything is sent. openLink signs in, opens the panel, taps the link
 * and follows to the screen it starts; submit fills the form and taps send.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import java.util.Map;

import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A news tip from the settings panel's link. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTipTest {
    /**
     * Replaced for every test; its tips list holds what the app posted.
     */
    private NewsServer server;

    @Before
    public void start() throws Exception {
        server = NewsServer.start(NewsServer.DEFAULT_PORT);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Follows the panel's link from the main screen to the screen it names. */
    static Activity openLink(int link) throws Exception {
        Host.signIn();
        Activity main = Host.follow(Host.launch(Host.launcherIntent()));
        SettingsPanelTest.openPanel(main);
        main.findViewById(link).performClick();
        // Returns the activity that the click made main start.
        return Host.follow(main);
    }

    static void submit(Activity tip, String name, String text, String email) {
        ((EditText) tip.findViewById(R.id.submitTipPersonName)).setText(name);
        ((EditText) tip.findViewById(R.id.submitTipText)).setText(text);
        ((EditText) tip.findViewById(R.id.submitTipPersonEmail)).setText(email);
        // All three fields are set on every call, so an empty string clears any earlier value.
        tip.findViewById(R.id.submitTipSubmit).performClick();
    }

    @Test
    public void tipIsSentAndThanked() throws Exception {
        Activity tip = openLink(R.id.settingsSubmitTipSubscriber);
        assertEquals(SubmitTipActivity.class, tip.getClass());
        submit(tip, "Ada Reader", "The ferry runs late on Sundays.", "ada@example.test");
        String thanks = tip.getString(R.string.submit_news_tip_success_message);
        // The thanks toast comes only once the request completes, so the toast text is polled.
        assertTrue(Host.settle(() -> thanks.equals(ShadowToast.getTextOfLatestToast())));
        // Each tip is a map keyed by the form's field names, which come from string resources.
        Map<String, String> sent = server.tips().get(0);
        assertEquals("Ada Reader", sent.get(tip.getString(R.string.submit_tip_name)));
        assertEquals("The ferry runs late on Sundays.", sent.get(tip.getString(R.string.submit_tip_body)));
        assertEquals("ada@example.test", sent.get(tip.getString(R.string.submit_tip_email)));
        // No phone was entered, and the request must not contain a phone key at all.
        assertFalse(sent.containsKey(tip.getString(R.string.submit_tip_phone)));
    }

    @Test
    public void nameAndTipAreRequired() throws Exception {
        Activity tip = openLink(R.id.settingsSubmitTipSubscriber);
        String needed = tip.getString(R.string.submit_news_tip_info_needed);
        // A name of only spaces counts as missing, just like an empty one.
        submit(tip, "  ", "The ferry runs late on Sundays.", "");
        assertEquals(needed, ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the second check see a new toast, not the one from the first
        // attempt.
        ShadowToast.reset();
        submit(tip, "Ada Reader", "", "");
        assertEquals(needed, ShadowToast.getTextOfLatestToast());
        Host.settle();
        // Neither refused attempt may reach the server, even after everything pending has settled.
        assertTrue(server.tips().isEmpty());
    }
}
