/*
 * Reads the stored user row into a Session, or null when the user table is empty, and places it in
 * the caller's ObjectRef. The five selected columns follow the order of Session's constructor
 * parameters, which classParser relies on.
 */
package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Session;
import org.jetbrains.anko.db.ClassParserKt;
import org.jetbrains.anko.db.DatabaseKt;
import org.jetbrains.anko.db.RowParser;
import org.jetbrains.anko.db.SelectQueryBuilder;
import org.jetbrains.anko.db.SqlParsersKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class UserFetchQuery extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final Ref.ObjectRef result;

    @Override
    public Unit invoke(SQLiteDatabase database) {
        if (database != null) {
            Ref.ObjectRef objectRef = this.result;
            SelectQueryBuilder query = DatabaseKt.select(database, "user", "uuid", "type", "state", "expires", "sessionId");
            // Only one row is read
            query.limit(1);
            RowParser parser = ClassParserKt.classParser(Session.class);
            Cursor cursor = query.exec();
            Object session;
            try {
                // parseOpt returns null for an empty cursor. A row with a null uuid or state makes
                // Session's constructor throw.
                session = SqlParsersKt.parseOpt(cursor, parser);
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            CloseableKt.closeFinally(cursor, null);
            // The cast passes null through, so element ends up null when no user row exists.
            objectRef.element = (Session) session;
            return Unit.INSTANCE;
        } else {
            Intrinsics.checkNotNullParameter(database, "$receiver");
            throw null;
        }
    }

    public UserFetchQuery(Ref.ObjectRef objectRef) {
        super(1);
        this.result = objectRef;
    }
}
