/*
 * Starts the static config load once a user session is loaded, running a StaticConfigLoader in the
 * background with this object's context and listener. No load happens when there is no user.
 */
package app.api;

import android.content.Context;

import app.listeners.ArticleLoadListener;
import app.listeners.JsonListener;
import app.model.Session;

import org.jetbrains.anko.AsyncKt;

public final class StaticConfigSync implements ArticleLoadListener {

    public final Context context;
    public final JsonListener listener;

    public StaticConfigSync(Context context, JsonListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onNoUser() {}

    @Override
    public void onUserLoaded(Session session) {
        // Load the static config in the background
        AsyncKt.doAsync(this, new StaticConfigLoader(this, session));
    }

}
