/*
 * Signs a user out in the background. signOut checks the context and hands a SignOutAction to
 * Anko's doAsync, so the caller returns before any network work starts. The action sends a GET to
 * a sign-out URL taken from string resources and then clears the stored remember_web preference.
 * In a finally block it starts a UserDeleteTask with the caller's listener. A NetworkException is
 * only logged as a warning, while a StorageException or AppException escapes unchanged through
 * sneakyThrow.
 */
package app.article.tags;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;
import org.jetbrains.anko.LoggingKt;

import com.evtatro.newsbreak.R;

import app.api.ApiClient;
import app.api.ApiVersion;
import app.errors.AppException;
import app.errors.NetworkException;
import app.errors.StorageException;
import app.listeners.ClickListener;
import app.task.UserDeleteTask;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SessionManager {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Throws when context is null; userId and listener may be null.
         */
        public final void signOut(final Context context, final ClickListener listener, final String userId) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "ctx");
                throw null;
            }
            // The action captures context, userId and listener, and signOut itself does no I/O.
            AsyncKt.doAsync(this, new SignOutAction(context, userId, listener));
        }

        public static final class SignOutAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<AnkoAsyncContext<SessionManager.Companion>, kotlin.Unit> {
            public final Context context;
            public final String userId;
            public final ClickListener listener;

            public SignOutAction(Context context, String userId, ClickListener listener) {
                super(1);
                this.context = context;
                this.userId = userId;
                this.listener = listener;
            }

            @Override
            public kotlin.Unit invoke(AnkoAsyncContext<SessionManager.Companion> receiver) {
                if (receiver == null) {
                    Intrinsics.checkNotNullParameter(null, "$receiver");
                    throw null;
                }
                try {
                    if (ApiVersion.V2.compareTo(ApiVersion.V2) >= 0) {
                        if (context == null) {
                            Intrinsics.checkNotNullParameter(context, "ctx");
                            throw null;
                        }
                        // A one-entry map whose key and value are both read from string resources;
                        // it is passed to ApiClient.sendRequest as the request parameters.
                        HashMap params = kotlin.collections.MapsKt.hashMapOf(new kotlin.Pair[]{new kotlin.Pair<>(context.getString(R.string.news_break_api_key), context.getString(R.string.NEWS_BREAK_SECRET))});
                        String signOutUrl = context.getString(R.string.news_break_signout);
                        Intrinsics.checkExpressionValueIsNotNull(signOutUrl, "ctx.getString(R.string.news_break_signout)");
                        // The parsed response is not kept. This line matters for any exception it
                        // may raise, because an exception skips the preference reset below.
                        ApiClient.parseObject(ApiClient.sendRequest(context, "GET", signOutUrl, params));
                        if (context == null) {
                            Intrinsics.checkNotNullParameter(context, "ctx");
                            throw null;
                        }
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        Intrinsics.checkExpressionValueIsNotNull(prefs, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
                        // Reached only when the request and the parse returned normally; apply
                        // writes the empty string asynchronously.
                        prefs.edit().putString("remember_web", "").apply();
                    }
                } catch (NetworkException exception) {
                    // The log tag is the application's applicationInfo.name. After this warning,
                    // the finally block still runs and the method still returns Unit.
                    String name = context.getApplicationInfo().name;
                    Intrinsics.checkExpressionValueIsNotNull(name, "ctx.applicationInfo.name");
                    LoggingKt.warn(LoggingKt.AnkoLogger(name), "unauthorized session");
                } catch (StorageException | AppException exception) {
                    // invoke cannot declare the checked exceptions, so they are rethrown unchecked
                    throw SessionManager.<RuntimeException>sneakyThrow(exception);
                } finally {
                    // The user delete task runs whether or not the request failed, but only when
                    // userId is non-null; userId is its argument.
                    if (userId != null) {
                        new UserDeleteTask(context, listener).execute(userId);
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * Generic erasure means the cast to T is not checked at runtime, so the original checked
     * exception is thrown as it is, not wrapped. The RuntimeException return type only lets
     * callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
