package app.article.tags;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import c0.a.a.d;
import c0.a.a.i;

import com.evtatro.newsbreak.R;

import app.api.ApiClient;
import app.api.ApiVersion;
import app.errors.NetworkException;
import app.listeners.ClickListener;
import app.task.UserDeleteTask;
import f.d.a.b.d.n.p;

import java.util.HashMap;

import z.j.b.e;
import z.j.b.g;

/**
 * Sign-out is reached through the companion; this class holds no state of its own.
 */
public final class SessionManager implements ClickListener {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(e marker) {
        }

        /**
         * Throws when receiver is null; from and listener may be null.
         */
        public final void signOut(final Context receiver, final ClickListener listener, final String from) {
            if (receiver == null) {
                g.f("ctx");
                throw null;
            }
            d.b(this, null, new SignOutAction(receiver, from, listener), 1);
        }

        public static final class SignOutAction extends z.j.b.h implements z.j.a.l<c0.a.a.a<SessionManager.Companion>, z.f> {
            public final Context context;
            public final String from;
            public final ClickListener listener;

            public SignOutAction(Context context, String from, ClickListener listener) {
                super(1);
                this.context = context;
                this.from = from;
                this.listener = listener;
            }

            @Override
            public Object c(Object receiver) {
                if (receiver == null) {
                    g.f("$receiver");
                    throw null;
                }
                try {
                    if (false) {
                        // lets the checked NetworkException be caught below
                        throw (NetworkException) null;
                    }
                    // Both sides are V2, so this comparison is always 0 and the block always runs.
                    if (ApiVersion.V2.compareTo(ApiVersion.V2) >= 0) {
                        if (context == null) {
                            g.f("ctx");
                            throw null;
                        }
                        // One-entry map whose key and value are both read from string resources
                        // and sent with the sign-out request.
                        HashMap hashMapOf = z.h.c.c(new z.c[]{new z.c<>(context.getString(R.string.news_break_api_key), context.getString(R.string.NEWS_BREAK_SECRET))});
                        String string = context.getString(R.string.news_break_signout);
                        g.b(string, "ctx.getString(R.string.news_break_signout)");
                        // The parsed response is discarded. A NetworkException from sending or
                        // parsing skips clearing remember_web below.
                        ApiClient.parseObject(ApiClient.sendRequest(context, "GET", string, hashMapOf));
                        if (context == null) {
                            g.f("ctx");
                            throw null;
                        }
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        g.b(prefs, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
                        // Set to an empty string rather than removed, and only after the request
                        // succeeds.
                        prefs.edit().putString("remember_web", "").apply();
                    }
                } catch (NetworkException exception) {
                    String name = context.getApplicationInfo().name;
                    g.b(name, "ctx.applicationInfo.name");
                    p.t0(new i(name), "unauthorized session", null, 2);
                } finally {
                    // The user delete task runs whether or not the request failed, but only when
                    // from is non-null; from is its argument.
                    if (from != null) {
                        new UserDeleteTask(context, listener).execute(from);
                    }
                }
                return z.f.a;
            }
        }
    }
}
