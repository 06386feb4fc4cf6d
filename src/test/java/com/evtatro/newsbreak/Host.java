package com.evtatro.newsbreak;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.account.db.InsertUser;
import app.api.SignInApi;
import app.database.NewsDatabase;
import app.model.Session;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test host: launches activities as the system would and lets the app's background work finish. */
final class Host {
    private Host() {
    }

    /** Runs the main looper and waits for background work until the condition holds (at most 10 s). */
    static boolean settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets work run for a while with no condition. */
    static void settle() {
        long end = System.currentTimeMillis() + 600;
        settle(() -> System.currentTimeMillis() > end);
    }

    /**
     * Signs the stand-in's subscriber in through the app's SignInApi (the service sets its cookie)
     * and stores the user as SubscriberActivity does, so screens behind sign-in can open.
     */
    static Session signIn() throws Exception {
        freshDatabase();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        JSONObject reply = SignInApi.Companion.signInSubscriber(ctx, "reader@newsbreak.test", "letmein-42");
        Session user = new Session("fpnp-" + reply.optString(ctx.getString(R.string.registered_user_uuid_v2)),
                "registered", reply.optString(ctx.getString(R.string.login_state_code)), "", "");
        NewsDatabase.Companion.getInstance(ctx, false).use(new InsertUser(user));
        return user;
    }

    /**
     * The database helper is a static of the app's; each test has a new application and files, so
     * a helper left by an earlier test is dropped (this test's files are reopened on next use).
     */
    static void freshDatabase() {
        if (RuntimeEnvironment.getApplication() != testApplication) {
            testApplication = RuntimeEnvironment.getApplication();
            NewsDatabase.instance = null;
        }
    }

    private static android.app.Application testApplication;

    /** The launcher's intent, resolved from the manifest. */
    static Intent launcherIntent() {
        freshDatabase();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        return ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) {
        freshDatabase();
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows the activities each one starts, until one starts no other, and returns the last. */
    static Activity follow(Activity activity) {
        for (int hops = 0; hops < 5; hops++) {
            Activity current = activity;
            settle(() -> shadowOf(current).peekNextStartedActivity() != null || current.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) return activity;
            activity = launch(next);
        }
        return activity;
    }

    /** Draws the activity's window into a PNG file. */
    static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
