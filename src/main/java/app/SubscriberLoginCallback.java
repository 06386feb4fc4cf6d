package app;

import android.app.Activity;
import android.widget.EditText;

import c0.a.a.a;

import com.evtatro.newsbreak.SubscriberActivity;

import app.api.SignInApi;
import app.errors.AppException;
import app.errors.NetworkException;
import app.errors.StorageException;

import org.json.JSONObject;

import unnamed.LoginErrorTask;

import z.f_2;
import z.j.a.l;
import z.j.b.g;
import z.j.b.h;

/**
 * Signs in a subscriber with the typed email and password and routes each failure type to its own
 * UI-thread task.
 */
public final class SubscriberLoginCallback extends h implements l<a<SubscriberActivity>, f_2> {
    public final SubscriberActivity activity;
    public final SubscriberActivity context;

    public SubscriberLoginCallback(SubscriberActivity subscriberActivity,
            SubscriberActivity activity) {
        super(1);
        this.activity = subscriberActivity;
        this.context = activity;
    }

    @Override
    public Object c(Object o) {
        LoginErrorTask errorTask;
        if ((a) o != null) {
            Activity subscriberActivity;
            try {
                SignInApi.Companion companion = SignInApi.Companion;
                SubscriberActivity context = this.context;
                EditText emailField = this.activity.emailField;
                if (emailField == null) {
                    g.g("emailEl");
                    throw null;
                }
                String email = emailField.getText().toString();
                EditText passwordField = this.activity.passwordField;
                if (passwordField == null) {
                    g.g("passwordEl");
                    throw null;
                }
                JSONObject subscriber =
                        companion.signInSubscriber(context, email, passwordField.getText().toString());
                // Only a successful sign-in reaches handleLoginResponse; uncaught exception types
                // propagate to the caller.
                SubscriberActivity.handleLoginResponse(this.activity, subscriber);
                return f_2.a;
            } catch (StorageException exception1) {
                subscriberActivity = this.activity;
                errorTask = new LoginErrorTask(0, this);
            } catch (AppException exception2) {
                subscriberActivity = this.activity;
                errorTask = new LoginErrorTask(1, this);
            } catch (NetworkException exception3) {
                this.activity.runOnUiThread(new SubscriberErrorTask(this, exception3));
                return f_2.a;
            }
            subscriberActivity.runOnUiThread(errorTask);
            return f_2.a;
        } else {
            g.f("$receiver");
            throw null;
        }
    }
}
