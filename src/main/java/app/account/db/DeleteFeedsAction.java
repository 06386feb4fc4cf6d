/*
 * Deletes feed rows whose id is in the caller's list and returns how many rows were removed.
 */
package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.anko.db.DatabaseKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DeleteFeedsAction extends Lambda<Integer> implements Function1<SQLiteDatabase, Integer> {
    public final String ids;

    public DeleteFeedsAction(String ids) {
        super(1);
        this.ids = ids;
    }

    @Override
    public Integer invoke(SQLiteDatabase database) {
        // ids goes between the parentheses as written, so it must already be a comma-separated
        // list such as 1,2,3.
        return Integer.valueOf(DatabaseKt.delete(database, "feed", new StringBuilder("id IN (").append(this.ids).append(')').toString()));
    }
}
