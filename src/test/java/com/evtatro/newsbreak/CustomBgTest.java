/*
 * Walks the custom background screen, starting from the main screen's background button. The image
 * and caption load from the server, and the caption button toggles the image height. The bookmark
 * button starts FeedActivity with no section, the settings button shows SettingsFragment over the
 * layout, and the back button finishes the screen. NATIVE graphics mode is set, and the test
 * expects the image to get a non-zero height after layout.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import app.article.SettingsFragment;
import newsservice.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The custom background screen, opened from the main screen's background button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomBgTest {
    @Test
    public void showsImageAndCaptionAndItsButtonsWork() throws Exception {
        NewsServer server = NewsServer.start(NewsServer.DEFAULT_PORT);
        try {
            Host.signIn();
            MainActivity main = (MainActivity) Host.follow(Host.launch(Host.launcherIntent()));
            // The main screen must report a user before its background button is tapped.
            assertTrue(Host.settle(main::hasUser));
            main.findViewById(R.id.fabMainBackground).performClick();
            // Robolectric only records activities that are started, so the recorded intent is
            // launched by hand.
            CustomBgActivity bg = (CustomBgActivity) Host.launch(shadowOf(main).getNextStartedActivity());
            ImageView image = bg.findViewById(R.id.customBg);
            View caption = bg.findViewById(R.id.customBgCaptionButton);
            assertTrue(Host.settle(() -> image.getDrawable() != null && image.getHeight() > 0));
            assertTrue(((TextView) bg.findViewById(R.id.customBgCaptionText)).getText().toString().startsWith("Morning fog"));
            assertEquals(View.VISIBLE, caption.getVisibility());

            // The caption button switches the image between its own height and the full screen.
            int height = image.getHeight();
            caption.performClick();
            Host.settle();
            // The first click must change the height and the second must restore it, so the toggle
            // is checked both ways.
            assertNotEquals(height, image.getHeight());
            caption.performClick();
            Host.settle();
            assertEquals(height, image.getHeight());

            bg.findViewById(R.id.customBgBookmarkBtn).performClick();
            Intent bookmarks = shadowOf(bg).getNextStartedActivity();
            assertEquals(FeedActivity.class.getName(), bookmarks.getComponent().getClassName());
            // No feed_section extra is set, so the feed opens without a chosen section.
            assertNull(bookmarks.getStringExtra(bg.getString(R.string.feed_section_param)));

            bg.findViewById(R.id.customBgSettingsBtn).performClick();
            // Advancing the main looper by 100 ms lets the posted fragment transaction run before
            // the lookup.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(bg.getSupportFragmentManager().findFragmentById(R.id.customBgLayout) instanceof SettingsFragment);
            bg.getSupportFragmentManager().popBackStackImmediate();
            // After the fragment is popped, 300 ms of looper time passes before the caption is
            // expected to be visible again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(View.VISIBLE, caption.getVisibility());

            bg.findViewById(R.id.fabCustomBgBack).performClick();
            assertTrue(bg.isFinishing());
        } finally {
            server.stop();
        }
    }
}
