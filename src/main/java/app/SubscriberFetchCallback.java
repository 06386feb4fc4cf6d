package app;

import android.content.Context;

import c0.a.a.a;

import com.evtatro.newsbreak.SubscriberActivity;

import app.api.SignInApi;

import org.json.JSONObject;

import z.f_2;
import z.j.a.l;
import z.j.b.g;
import z.j.b.h;

/**
 * Exchanges the stored Google token for a sign-in response and passes it to handleGoogleLogin.
 */
public final class SubscriberFetchCallback extends h implements l<a<SubscriberActivity>, f_2> {
   public final SubscriberActivity activity;
   public final String token;

   public SubscriberFetchCallback(SubscriberActivity subscriberActivity, String string) {
      super(1);
      this.activity = subscriberActivity;
      this.token = string;
   }

   @Override
   public Object c(Object receiver) {
      if ((a)receiver != null) {
         SignInApi.Companion companion = SignInApi.Companion;
         // The request uses the application context, not the activity itself; sign-in exceptions
         // are not caught here.
         Context applicationContext = this.activity.getApplicationContext();
         g.b(applicationContext, "applicationContext");
         JSONObject response = companion.signInGoogle(applicationContext, this.token, false);
         SubscriberActivity.handleGoogleLogin(this.activity, response);
         return f_2.a;
      } else {
         g.f("$receiver");
         throw null;
      }
   }
}
