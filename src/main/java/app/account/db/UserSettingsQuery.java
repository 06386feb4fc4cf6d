package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.ReaderSettings;
import app.util.text.StringUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class UserSettingsQuery extends Lambda implements Function1<SQLiteDatabase, Unit> {
    public final Ref.ObjectRef $result;
    public final String $uuid;

    @Override
    public Unit invoke(SQLiteDatabase database) {
        if (database != null) {
            Ref.ObjectRef objectRef = this.$result;
            c0.a.a.j.i where = c0.a.a.j.e.f(database, "user_settings", "uuid", "fontSize", "theme");
            // Single quotes are doubled so the uuid stays inside the SQL string literal
            where.d(StringUtils.newBuilder("(uuid == '").append(String.valueOf(this.$uuid).replace("'", "''")).append("')").toString());
            c0.a.a.j.h mappingFor = f.d.a.b.d.n.p.w(ReaderSettings.class);
            Cursor query = where.a();
            Object settings;
            try {
                settings = c0.a.a.j.l.b(query, mappingFor);
            } catch (Throwable th) {
                f.d.a.b.d.n.p.x(query, th);
                throw th;
            }
            f.d.a.b.d.n.p.x(query, null);
            objectRef.element = (ReaderSettings) settings;
            return Unit.INSTANCE;
        } else {
            Intrinsics.throwParameterIsNullException("$receiver");
            throw null;
        }
    }

    public UserSettingsQuery(Ref.ObjectRef objectRef, String str) {
        super(1);
        this.$result = objectRef;
        this.$uuid = str;
    }
}
