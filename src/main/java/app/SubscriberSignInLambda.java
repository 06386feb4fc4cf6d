/*
 * Background task for the subscriber screen: it sends the stored Google account's ID token to
 * SignInApi to sign in, hands the response to the activity, and then posts SubscriberRefreshTask
 * to the UI thread. Because the catch takes any Exception and execution goes on, the refresh is
 * posted whether sign-in succeeds or fails.
 */
package app;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import org.jetbrains.anko.AnkoAsyncContext;

import app.api.SignInApi;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.evtatro.newsbreak.SubscriberActivity;

public final class SubscriberSignInLambda extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<AnkoAsyncContext<SubscriberActivity>, kotlin.Unit> {
    /**
     * Supplies the Google account, the response handler and the throwableHandler used below.
     */
    public final SubscriberActivity activity;

    @Override
    public kotlin.Unit invoke(AnkoAsyncContext<SubscriberActivity> receiver) {
        String idToken;
        if (receiver == null) {
            Intrinsics.checkNotNullParameter(null, "$receiver");
            throw null;
        }
        SubscriberActivity subscriberActivity = this.activity;
        SignInApi.Companion companion = SignInApi.Companion;
        // The API call gets the application context, not the activity itself.
        Context applicationContext = subscriberActivity.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        GoogleSignInAccount googleSignInAccount = this.activity.googleAccount;
        // With no signed-in account, the token passed on is null; the sign-in call is still made
        // rather than skipped.
        if (googleSignInAccount != null) {
            idToken = googleSignInAccount.getIdToken();
        } else {
            idToken = null;
        }
        // The sign-in response is handled on this thread before the refresh is queued, so the
        // refresh sees its result; sign-in exceptions go to the activity's throwableHandler.
        try {
            SubscriberActivity.handleSigninResponse(subscriberActivity, companion.signInGoogle(applicationContext, idToken, true));
        } catch (Exception exception) {
            subscriberActivity.throwableHandler.invoke(exception);
        }
        this.activity.runOnUiThread(new SubscriberRefreshTask(this));
        return kotlin.Unit.INSTANCE;
    }

    public SubscriberSignInLambda(SubscriberActivity subscriberActivity) {
        super(1);
        this.activity = subscriberActivity;
    }
}
