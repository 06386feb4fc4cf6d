package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Session;

import org.jetbrains.anko.db.ClassParserKt;
import org.jetbrains.anko.db.DatabaseKt;
import org.jetbrains.anko.db.RowParser;
import org.jetbrains.anko.db.SelectQueryBuilder;
import org.jetbrains.anko.db.SqlParsersKt;
import kotlin.io.CloseableKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Looks up the user row for one uuid and leaves the parsed Session in the shared reference, which
 * the caller reads after the database call returns.
 */
public final class UserLoader extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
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
        SelectQueryBuilder query = DatabaseKt.select(database, "user", "uuid", "type", "state", "expires", "sessionId");
        // Single quotes are doubled so the uuid stays inside the SQL literal
        query.whereArgs("(uuid == '" + String.valueOf(this.uuid).replace("'", "''") + "')");
        RowParser parser = ClassParserKt.classParser(Session.class);
        Cursor cursor = query.exec();
        Object session;
        try {
            session = SqlParsersKt.parseOpt(cursor, parser);
        } catch (Throwable th) {
            // Close the cursor while passing on the failure
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(cursor, th);
            }
        }
        // closeFinally runs once on each path: with the error if parsing throws, else with null.
        CloseableKt.closeFinally(cursor, null);
        this.result.element = (Session) session;
        return Unit.INSTANCE;
    }
}
