package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Session;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class UserFetchQuery extends Lambda implements Function1<SQLiteDatabase, Unit> {
    public final Ref.ObjectRef $result;

    @Override
    public Unit invoke(SQLiteDatabase database) {
        if (database != null) {
            Ref.ObjectRef objectRef = this.$result;
            c0.a.a.j.i where = c0.a.a.j.e.f(database, "user", "uuid", "type", "state", "expires", "sessionId");
            // Only one row is read
            where.e_3 = String.valueOf(1);
            c0.a.a.j.h mappingFor = f.d.a.b.d.n.p.w(Session.class);
            Cursor query = where.a();
            Object session;
            try {
                session = c0.a.a.j.l.b(query, mappingFor);
            } catch (Throwable th) {
                f.d.a.b.d.n.p.x(query, th);
                throw th;
            }
            f.d.a.b.d.n.p.x(query, null);
            objectRef.element = (Session) session;
            return Unit.INSTANCE;
        } else {
            Intrinsics.throwParameterIsNullException("$receiver");
            throw null;
        }
    }

    public UserFetchQuery(Ref.ObjectRef objectRef) {
        super(1);
        this.$result = objectRef;
    }
}
