/*
 * Signs a subscriber in on a background thread with the email and password typed into the
 * activity's fields. A successful reply goes straight to handleSigninResponse. The three caught
 * failure types are each turned into a Runnable for runOnUiThread: StorageException into an
 * ErrorRunnable, AppException into a SubscriberRunnable, and NetworkException into a
 * SubscriberErrorTask that carries the exception so its message can be shown.
 */
package app;

import android.app.Activity;
import android.widget.EditText;

import org.jetbrains.anko.AnkoAsyncContext;

import com.evtatro.newsbreak.SubscriberActivity;

import app.api.SignInApi;
import app.errors.AppException;
import app.errors.NetworkException;
import app.errors.StorageException;

import org.json.JSONObject;

import unnamed.ErrorRunnable;
import unnamed.SubscriberRunnable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SubscriberLoginCallback extends Lambda<Unit> implements Function1<AnkoAsyncContext<SubscriberActivity>, Unit> {
    public final SubscriberActivity activity;
    /**
     * Context handed to the sign-in API; the activity field supplies the input fields and the
     * response handling.
     */
    public final SubscriberActivity context;

    public SubscriberLoginCallback(SubscriberActivity subscriberActivity,
            SubscriberActivity context) {
        super(1);
        this.activity = subscriberActivity;
        this.context = context;
    }

    @Override
    public Unit invoke(AnkoAsyncContext<SubscriberActivity> o) {
        Runnable errorTask;
        if (o != null) {
            Activity subscriberActivity;
            try {
                SignInApi.Companion companion = SignInApi.Companion;
                SubscriberActivity context = this.context;
                EditText emailField = this.activity.emailField;
                // An unset email or password field throws UninitializedPropertyAccessException,
                // which none of the catches take, so it leaves invoke.
                if (emailField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("emailEl");
                    throw null;
                }
                String email = emailField.getText().toString();
                EditText passwordField = this.activity.passwordField;
                if (passwordField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("passwordEl");
                    throw null;
                }
                JSONObject subscriber =
                        companion.signInSubscriber(context, email, passwordField.getText().toString());
                // Only a reply reaches handleSigninResponse; uncaught exception types
                // propagate to the caller.
                SubscriberActivity.handleSigninResponse(this.activity, subscriber);
                return Unit.INSTANCE;
            } catch (StorageException storageError) {
                // These first two catches only pick the runnable; both share the single
                // runOnUiThread call after the try.
                subscriberActivity = this.activity;
                errorTask = new ErrorRunnable(0, this.activity);
            } catch (AppException apiError) {
                subscriberActivity = this.activity;
                errorTask = new SubscriberRunnable(2, this.activity);
            } catch (NetworkException networkError) {
                // This branch posts its own task and returns, so it never reaches the shared post
                // below.
                this.activity.runOnUiThread(new SubscriberErrorTask(this, networkError));
                return Unit.INSTANCE;
            }
            subscriberActivity.runOnUiThread(errorTask);
            return Unit.INSTANCE;
        } else {
            Intrinsics.checkNotNullParameter(null, "$receiver");
            throw null;
        }
    }
}
