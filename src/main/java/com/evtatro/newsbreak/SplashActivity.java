/*
 * onCreate must run first, because it sets the FirebaseAnalytics instance that both user callbacks
 * log through. Each callback then starts its screen with NEW_TASK and CLEAR_TASK, which leaves
 * that screen alone in a fresh task. onResume reads the article_id extra and removes it once used,
 * so a later resume with the same intent goes to the user load instead.
 */
package com.evtatro.newsbreak;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.article.tags.AnalyticsTracker;
import app.listeners.ArticleLoadListener;
import app.model.Session;
import app.task.UserLoadTask;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Splash screen. Opens an article passed in the launch intent, otherwise redirects to the
 * sign-in or main screen when the user load completes.
 */
public final class SplashActivity extends AppCompatActivity implements ArticleLoadListener {
    
    /**
     * Set in onCreate. Both callbacks throw the uninitialized-property exception if it is still
     * null.
     */
    public FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onNoUser() {
        AnalyticsTracker.Companion companion = AnalyticsTracker.Companion;
        FirebaseAnalytics firebaseAnalytics = this.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            companion.logEvent(firebaseAnalytics, "app_open_new_user", null);
            Intent intent = new Intent(SplashActivity.this, SigninActivity.class);
            // Clearing the task means back from sign-in does not return to the splash screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SplashActivity.this.startActivity(intent);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            throw null;
        }
    }

    @Override
    public void onUserLoaded(Session session) {
        AnalyticsTracker.Companion companion = AnalyticsTracker.Companion;
        FirebaseAnalytics firebaseAnalytics = this.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            // The session argument is not read; only the event name and the target screen differ
            // from onNoUser.
            companion.logEvent(firebaseAnalytics, "app_open_return_user", null);
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SplashActivity.this.startActivity(intent);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
        throw null;
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        String articleId = intent.getStringExtra("article_id");
        if (articleId == null) {
            // A missing extra becomes an empty string, which counts as no article.
            articleId = "";
        }
        Intent tapLaunch = null;
        if ((articleId.length() > 0) != false) {
            Intent pushIntent = new Intent(this, ArticleActivity.class);
            pushIntent.putExtra(getString(R.string.article_id_param), articleId);
            // The single id fills both the id extra and the ids extra.
            pushIntent.putExtra(getString(R.string.article_ids_param), articleId);
            // CLEAR_TOP reuses an ArticleActivity already in the task by closing the activities
            // above it.
            pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            tapLaunch = pushIntent;
        }
        if (tapLaunch != null) {
            // Remove the article ID from the launch intent
            getIntent().removeExtra("article_id");
            startActivity(tapLaunch);
        } else {
            // With no article in the intent, the user load decides between onNoUser and
            // onUserLoaded.
            new UserLoadTask(this, this).execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
        Intrinsics.checkExpressionValueIsNotNull(instance, "FirebaseAnalytics.getInstance(this)");
        firebaseAnalytics = instance;
    }

}
