package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.anko.db.DatabaseKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Runs delete on the user table for one uuid; a uuid a'b becomes the condition uuid='a''b'.
 */
public final class UserDeleteQuery extends Lambda<Integer> implements Function1<SQLiteDatabase, Integer> {
    public final String uuid;

    public UserDeleteQuery(String uuid) {
        super(1);
        this.uuid = uuid;
    }

    @Override
    public Integer invoke(SQLiteDatabase database) {
        // Single quotes are doubled so the uuid stays inside the SQL literal
        return Integer.valueOf(DatabaseKt.delete(database, "user", new StringBuilder("uuid='").append(String.valueOf(this.uuid).replace("'", "''")).append('\'').toString()));
    }
}
