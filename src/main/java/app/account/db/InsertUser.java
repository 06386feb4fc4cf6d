/*
 * Database callback that inserts one user row with the session's uuid, type, state, expires and
 * sessionId, and returns the new row id. A null database throws instead.
 */
package app.account.db;

import kotlin.jvm.internal.Intrinsics;

import android.database.sqlite.SQLiteDatabase;

import app.model.Session;

public final class InsertUser extends kotlin.jvm.internal.Lambda<Long> implements kotlin.jvm.functions.Function1<SQLiteDatabase, Long> {
    public final Session user;

    @Override
    public Long invoke(SQLiteDatabase database) {
        if (database != null) {
            kotlin.Pair<String, ? extends Object>[] pairs = new kotlin.Pair[5];
            pairs[0] = new kotlin.Pair("uuid", user.uuid);
            pairs[1] = new kotlin.Pair("type", user.type);
            pairs[2] = new kotlin.Pair("state", user.state);
            pairs[3] = new kotlin.Pair("expires", user.expires);
            pairs[4] = new kotlin.Pair("sessionId", user.sessionId);
            // Anko's insert returns -1 on failure, and unlike InsertSearchEntry it does not
            // replace a conflicting row.
            return Long.valueOf(org.jetbrains.anko.db.DatabaseKt.insert(database, "user", pairs));
        }
        Intrinsics.checkNotNullParameter(null, "$receiver");
        throw null;
    }

    public InsertUser(Session session) {
        super(1);
        this.user = session;
    }
}
