package app;

import android.content.Context;

import org.jetbrains.anko.AnkoAsyncContext;

import com.evtatro.newsbreak.SubscriberActivity;

import app.api.SignInApi;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Exchanges the stored Google token for a sign-in response and passes it to handleLoginResponse.
 */
public final class SubscriberFetchCallback extends Lambda<Unit> implements Function1<AnkoAsyncContext<SubscriberActivity>, Unit> {
   public final SubscriberActivity activity;
   public final String token;

   public SubscriberFetchCallback(SubscriberActivity subscriberActivity, String token) {
      super(1);
      this.activity = subscriberActivity;
      this.token = token;
   }

   @Override
   public Unit invoke(AnkoAsyncContext<SubscriberActivity> receiver) {
      if (receiver != null) {
         SignInApi.Companion companion = SignInApi.Companion;
         // The request uses the application context, not the activity itself; sign-in exceptions
         // go to the activity's throwableHandler, the handler this work runs with.
         Context applicationContext = this.activity.getApplicationContext();
         Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
         try {
            JSONObject response = companion.signInGoogle(applicationContext, this.token, false);
            SubscriberActivity.handleLoginResponse(this.activity, response);
         } catch (Exception exception) {
            this.activity.throwableHandler.invoke(exception);
         }
         return Unit.INSTANCE;
      } else {
         Intrinsics.checkNotNullParameter(null, "$receiver");
         throw null;
      }
   }
}
