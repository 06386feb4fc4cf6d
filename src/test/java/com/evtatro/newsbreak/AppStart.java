package com.evtatro.newsbreak;

import android.app.Activity;

import newsservice.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: the news-service stand-in on this machine, the launcher activity
 * from the manifest, then whatever the app routes to. Run by `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        NewsServer server = NewsServer.start(NewsServer.DEFAULT_PORT);
        try {
            Activity reached = Host.follow(Host.launch(Host.launcherIntent()));
            System.out.println("Reached: " + reached.getClass().getName());
            Host.screenshot(reached, "target/screenshot.png");
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            server.stop();
        }
    }
}
