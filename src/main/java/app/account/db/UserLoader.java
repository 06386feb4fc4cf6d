package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Session;

import c0.a.a.j.e;
import c0.a.a.j.h;
import c0.a.a.j.i;
import c0.a.a.j.l;
import f.d.a.b.d.n.p;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Looks up the user row for one uuid and leaves the parsed Session in the shared reference, which
 * the caller reads after the database call returns.
 */
public final class UserLoader extends Lambda implements Function1<SQLiteDatabase, Unit> {
    public final Ref.ObjectRef result;
    public final String uuid;

    public UserLoader(Ref.ObjectRef result, String uuid) {
        super(1);
        this.result = result;
        this.uuid = uuid;
    }

    @Override
    public Unit invoke(SQLiteDatabase database) {
        // String.valueOf turns a null uuid into the text null, so it matches only a row holding
        // that text, never SQL NULL.
        i query = e.f(database, "user", "uuid", "type", "state", "expires", "sessionId");
        // Single quotes are doubled so the uuid stays inside the SQL literal
        query.d("(uuid == '" + String.valueOf(this.uuid).replace("'", "''") + "')");
        h parser = p.w(Session.class);
        Cursor cursor = query.a();
        Object session;
        try {
            session = l.b(cursor, parser);
        } catch (Throwable th) {
            // Close the cursor while passing on the failure
            try {
                throw th;
            } finally {
                p.x(cursor, th);
            }
        }
        // p.x runs once on each path: with the error when parsing throws, with null after success.
        p.x(cursor, null);
        this.result.element = (Session) session;
        return Unit.INSTANCE;
    }
}
