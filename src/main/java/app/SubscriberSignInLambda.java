package app;

import android.content.Context;

import c0.a.a.a;

import app.api.SignInApi;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.evtatro.newsbreak.SubscriberActivity;

/**
 * Signs the subscriber in with the stored Google account, then posts a screen refresh.
 */
public final class SubscriberSignInLambda extends z.j.b.h implements z.j.a.l<a<SubscriberActivity>, z.f_2> {
    public final SubscriberActivity $this_run;

    @Override
    public z.f_2 c(a<SubscriberActivity> receiver) {
        String str;
        if (receiver == null) {
            z.j.b.g.f("$receiver");
            throw null;
        }
        SubscriberActivity subscriberActivity = this.$this_run;
        SignInApi.Companion companion = SignInApi.Companion;
        Context applicationContext = subscriberActivity.getApplicationContext();
        z.j.b.g.b(applicationContext, "applicationContext");
        GoogleSignInAccount googleSignInAccount = this.$this_run.googleAccount;
        // Without a Google account, a null value is passed to signInGoogle instead of failing
        // here.
        if (googleSignInAccount != null) {
            str = googleSignInAccount.d;
        } else {
            str = null;
        }
        // The login response is handled on this thread before the refresh is queued, so the
        // refresh sees its result.
        SubscriberActivity.handleLoginResponse(subscriberActivity, companion.signInGoogle(applicationContext, str, true));
        this.$this_run.runOnUiThread(new SubscriberRefreshTask(this));
        return z.f_2.a;
    }

    public SubscriberSignInLambda(SubscriberActivity subscriberActivity) {
        super(1);
        this.$this_run = subscriberActivity;
    }
}
