package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import app.model.Session;
import app.util.text.StringUtils;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UserUpdateQuery extends Lambda implements Function1<SQLiteDatabase, Integer> {
    public final Session $session;

    @Override
    public Integer invoke(SQLiteDatabase database) {
        if (database != null) {
            c0.a.a.j.r update = c0.a.a.j.e.i(database, "user", new Pair[]{new Pair("type", this.$session.type), new Pair("state", this.$session.state), new Pair("expires", this.$session.expires), new Pair("sessionId", this.$session.sessionId)});
            // Single quotes are doubled so the uuid stays inside the SQL string literal
            update.b(StringUtils.newBuilder("uuid='").append(String.valueOf(this.$session.uuid).replace("'", "''")).append('\'').toString());
            return Integer.valueOf(update.a());
        }
        Intrinsics.throwParameterIsNullException("$receiver");
        throw null;
    }

    public UserUpdateQuery(Session session) {
        super(1);
        this.$session = session;
    }
}
