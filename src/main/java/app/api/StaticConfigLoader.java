/*
 * A background task that downloads the static config and caches its modified stamp, main screen
 * and version in shared preferences when the stamp is newer than the stored one. It then passes
 * the config to the sync's listener. A network failure signs the session out instead. Any other
 * request failure is only logged, and the listener is not called. Caching errors are swallowed, so
 * the listener still gets the config.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evtatro.newsbreak.R;

import app.article.tags.SessionManager;
import app.errors.NetworkException;
import app.model.Session;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AnkoAsyncContext;
import org.json.JSONObject;

public final class StaticConfigLoader extends Lambda<Unit> implements Function1<AnkoAsyncContext<StaticConfigSync>, Unit> {

    /**
     * Owner that supplies the context and listener; StaticConfigSync creates this loader with
     * itself.
     */
    public final StaticConfigSync sync;
    public final Session session;

    public StaticConfigLoader(StaticConfigSync sync, Session session) {
        super(1);
        this.sync = sync;
        this.session = session;
    }

    @Override
    public Unit invoke(AnkoAsyncContext<StaticConfigSync> receiver) {
        JSONObject syncConfig;
        try {
            // Collect the params
            HashMap<String, String> params = new HashMap<>();
            params.put(sync.context.getString(R.string.news_break_api_key), sync.context.getString(R.string.NEWS_BREAK_SECRET));
            // Get the URL
            String url = sync.context.getString(R.string.news_break_static_content);
            // Execute
            syncConfig = ApiClient.parseObject(
                    ApiClient.sendRequest(sync.context, "GET", url, params)
            );
        } catch (Exception e) {
            // A network failure signs this session's uuid out and stops here.
            // SessionExpiredHandler receives this loader and the receiver.
            if (e instanceof NetworkException) {
                // The session is signed out
                SessionManager.Companion.signOut(
                        sync.context, new SessionExpiredHandler(
                        this, receiver
                ), this.session.uuid
                );
                // Returns without logging or notifying the listener; the sign-out handler takes
                // over from here.
                return Unit.INSTANCE;
            }
            // Log the exception
            String error = e.getMessage() != null ? e.getMessage() : "";
            // Logged with the package name as the tag; a null message is logged as empty.
            Log.w(sync.context.getPackageName(), error);
            return Unit.INSTANCE;
        }
        // Store only if the modified date is newer
        try {
            // Get prefs
            String prefString = sync.context.getString(R.string.shared_preferences_static_config);
            SharedPreferences prefs = sync.context.getSharedPreferences(prefString, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
            // Prepare strings for access
            String modified = sync.context.getString(R.string.shared_preferences_static_modified);
            String version = sync.context.getString(R.string.shared_preferences_static_version);
            String screen = sync.context.getString(R.string.shared_preferences_static_main_screen);
            // Check if the new modified is newer than stored
            String lastModifiedValue = syncConfig.getString(modified);
            // The stamp must parse as a long. A missing key or non-numeric value throws into the
            // catch below, which skips caching but still sends the config.
            long newModified = Long.parseLong(lastModifiedValue);
            Long previousModified = null;
            if (prefs != null) {
                // With nothing stored, "0" is used, so any positive stamp counts as newer. For
                // example, stored 100 and new 120 writes the values, while new 100 changes
                // nothing.
                String storedModified = prefs.getString(modified, "0");
                if (storedModified != null) {
                    previousModified = Long.parseLong(storedModified);
                }
            }
            if (previousModified == null || newModified > previousModified) {
                // Apply new values
                if (editor != null) editor.putString(modified, lastModifiedValue);
                // If the screen or version key is missing, the throw comes after the stamp is put
                // but before apply, so nothing is saved.
                if (editor != null) editor.putString(screen, syncConfig.getString(screen));
                if (editor != null) editor.putString(version, syncConfig.getString(version));
            }
            // Done
            if (editor != null) editor.apply();
        } catch (Exception e) {
            // Ignore if the cache fails, the config is still passed on
        }
        // Send the config
        if (sync.listener != null) {
            // The listener receives the config even when it was older or caching failed.
            sync.listener.onJsonReceived(syncConfig);
        }
        return Unit.INSTANCE;
    }

}
