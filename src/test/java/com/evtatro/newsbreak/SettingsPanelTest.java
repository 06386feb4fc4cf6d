/*
 * Drives the settings panel that the main screen's settings button puts in R.id.mainLayout. Its
 * tests cover the user id label, font size and theme being saved and then used by an article, the
 * rate and log-out links, and SettingsSaveTask's completion callback. openPanel is static, and the
 * search and tip tests use it to reach the panel. A NewsServer runs on the default port for each
 * test.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.account.db.InsertUserSettings;
import app.article.SettingsFragment;
import app.database.NewsDatabase;
import app.model.ReaderSettings;
import app.task.SettingsSaveTask;

import com.suke.widget.SwitchButton;

import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings panel from the main screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {
    /**
     * Replaced for every test; the log-out test checks its sessions.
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

    /** Opens the panel from the main screen and waits for its settings to load. */
    static SettingsFragment openPanel(Activity main) {
        main.findViewById(R.id.mainSettingsBtn).performClick();
        // A one-slot array lets the lambda store the fragment it finds, since a captured local
        // must be effectively final.
        SettingsFragment[] panel = new SettingsFragment[1];
        // Waits for both the fragment and its loaded settings; a null getSettings means loading is
        // still in progress.
        assertTrue(Host.settle(() -> (panel[0] = (SettingsFragment) ((FragmentActivity) main)
                .getSupportFragmentManager().findFragmentById(R.id.mainLayout)) != null
                && panel[0].getSettings() != null));
        return panel[0];
    }

    @Test
    public void fontAndThemeAreSavedAndApplied() throws Exception {
        // The session from signIn supplies the uuid the panel must show after the User ID: prefix.
        String user = Host.signIn().uuid;
        Activity main = Host.follow(Host.launch(Host.launcherIntent()));
        openPanel(main);
        assertEquals("User ID: " + user, ((TextView) main.findViewById(R.id.userId)).getText().toString());

        ((SeekBar) main.findViewById(R.id.settingsFontSizeSelector)).setProgress(4);
        ((SwitchButton) main.findViewById(R.id.settingsThemeChooser)).setChecked(true);
        Host.settle();
        // Back closes the panel; reopening it must show progress 4 and dark checked again, which
        // proves the values were stored and not just kept in views.
        main.onBackPressed();
        Host.settle();

        openPanel(main);
        assertEquals(4, ((SeekBar) main.findViewById(R.id.settingsFontSizeSelector)).getProgress());
        assertTrue(((SwitchButton) main.findViewById(R.id.settingsThemeChooser)).isChecked());

        // The launcher intent with an article_id extra routes to ArticleActivity, as a tapped push
        // does.
        Intent push = Host.launcherIntent().putExtra("article_id", "40101");
        ArticleActivity article = (ArticleActivity) Host.follow(Host.launch(push));
        assertTrue(Host.settle(() -> article.getMReaderSettings() != null));
        assertEquals("dark", article.getMReaderSettings().getTheme());
        // The seek bar progress of 4 must arrive as font size 5, and the checked switch as theme
        // dark.
        assertEquals(Integer.valueOf(5), article.getMReaderSettings().getFontSize());
    }

    @Test
    public void rateOpensTheStorePageAndLogOutLandsOnSignIn() throws Exception {
        Host.signIn();
        Activity main = Host.follow(Host.launch(Host.launcherIntent()));
        openPanel(main);
        main.findViewById(R.id.settingsRateSubscriber).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        Host.settle();
        openPanel(main);
        main.findViewById(R.id.settingsLogoutSubscriber).performClick();
        assertEquals(SigninActivity.class, Host.follow(main).getClass());
        // Log-out must end the session on the server as well as land on sign-in.
        assertTrue(server.sessions().isEmpty());
        // A fresh launch still reaches sign-in, so the local user is gone too.
        assertEquals(SigninActivity.class, Host.follow(Host.launch(Host.launcherIntent())).getClass());
    }

    @Test
    public void savingStoredSettingsIsReported() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Starts from an empty database, so the only stored settings are the row seeded next.
        Host.freshDatabase();
        NewsDatabase.Companion.getInstance(ctx, false).use(new InsertUserSettings("fpnp-1", new ReaderSettings("fpnp-1", 3, "light").toMap()));
        boolean[] saved = new boolean[1];
        // The callback sets the flag; the task runs for user fpnp-1, whose light settings at size
        // 3 were seeded above.
        new SettingsSaveTask(ctx, () -> saved[0] = true).execute(new ReaderSettings("fpnp-1", 5, "dark"));
        assertTrue(Host.settle(() -> saved[0]));
    }
}
