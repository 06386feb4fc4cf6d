package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import app.model.Session;

public final class InsertUser extends z.j.b.h implements z.j.a.l<SQLiteDatabase, Long> {
    public final Session user;

    @Override
    public Object c(Object obj) {
        SQLiteDatabase database = (SQLiteDatabase) obj;
        if (database != null) {
            // Each of the five session fields is paired with a column of the same name for the
            // user table.
            z.c<String, ? extends Object>[] pairs = new z.c[5];
            String uuid = user.uuid;
            pairs[0] = new z.c("uuid", uuid);
            String type = user.type;
            pairs[1] = new z.c("type", type);
            String state = user.state;
            pairs[2] = new z.c("state", state);
            String expires = user.expires;
            pairs[3] = new z.c("expires", expires);
            String sessionId = user.sessionId;
            pairs[4] = new z.c("sessionId", sessionId);
            return Long.valueOf(c0.a.a.j.e.e(database, "user", pairs));
        }
        // A null database ends in a thrown exception before any session field is read.
        z.j.b.g.f("$receiver");
        throw null;
    }

    public InsertUser(Session session) {
        super(1);
        this.user = session;
    }
}
