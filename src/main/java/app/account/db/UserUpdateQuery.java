/*
 * Writes a Session's type, state, expires and sessionId into the user row with the same uuid and
 * returns the number of rows changed. The uuid is only used for matching and is never updated. No
 * row is inserted when none matches, so a result of 0 means there is no user row with that uuid.
 */
package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import app.model.Session;
import app.util.text.StringUtils;
import org.jetbrains.anko.db.DatabaseKt;
import org.jetbrains.anko.db.UpdateQueryBuilder;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UserUpdateQuery extends Lambda<Integer> implements Function1<SQLiteDatabase, Integer> {
    public final Session session;

    @Override
    public Integer invoke(SQLiteDatabase database) {
        if (database != null) {
            // Null session fields are passed through and written as SQL NULL.
            UpdateQueryBuilder update = DatabaseKt.update(database, "user", new Pair[]{new Pair("type", this.session.type), new Pair("state", this.session.state), new Pair("expires", this.session.expires), new Pair("sessionId", this.session.sessionId)});
            // Single quotes are doubled so the uuid stays inside the SQL string literal
            update.whereArgs(StringUtils.newBuilder("uuid='").append(String.valueOf(this.session.uuid).replace("'", "''")).append('\'').toString());
            // exec returns the number of affected rows reported by the underlying update.
            return Integer.valueOf(update.exec());
        }
        Intrinsics.checkNotNullParameter(database, "$receiver");
        throw null;
    }

    public UserUpdateQuery(Session session) {
        super(1);
        this.session = session;
    }
}
