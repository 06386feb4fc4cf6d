/*
 * Looks up the reader settings row for one uuid and stores it in the caller's ObjectRef, or null
 * when none matches. The uuid is embedded as a quoted SQL literal in the where clause. uuid,
 * fontSize and theme are parsed into ReaderSettings by column position.
 */
package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.ReaderSettings;
import app.util.text.StringUtils;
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

public final class UserSettingsQuery extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final Ref.ObjectRef result;
    public final String uuid;

    @Override
    public Unit invoke(SQLiteDatabase database) {
        if (database != null) {
            Ref.ObjectRef objectRef = this.result;
            // Example: uuid ab'c gives (uuid == 'ab''c'). A null uuid becomes the text null
            // through String.valueOf and matches only a stored 'null'.
            SelectQueryBuilder query = DatabaseKt.select(database, "user_settings", "uuid", "fontSize", "theme");
            // Single quotes are doubled so the uuid stays inside the SQL string literal
            query.whereArgs(StringUtils.newBuilder("(uuid == '").append(String.valueOf(this.uuid).replace("'", "''")).append("')").toString());
            RowParser parser = ClassParserKt.classParser(ReaderSettings.class);
            Cursor cursor = query.exec();
            Object settings;
            try {
                // parseOpt yields null when no row matches the uuid.
                settings = SqlParsersKt.parseOpt(cursor, parser);
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            CloseableKt.closeFinally(cursor, null);
            // The cursor is closed before the result is stored, whether or not a row was found.
            objectRef.element = (ReaderSettings) settings;
            return Unit.INSTANCE;
        } else {
            Intrinsics.checkNotNullParameter(database, "$receiver");
            throw null;
        }
    }

    public UserSettingsQuery(Ref.ObjectRef objectRef, String str) {
        super(1);
        this.result = objectRef;
        this.uuid = str;
    }
}
