package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import c0.a.a.j.e;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DeleteFeedsAction extends Lambda implements Function1<SQLiteDatabase, Integer> {
    public final String ids;

    public DeleteFeedsAction(String ids) {
        super(1);
        this.ids = ids;
    }

    @Override
    public Integer invoke(SQLiteDatabase database) {
        // ids is placed between the parentheses as given, so "3,7" yields id IN (3,7).
        return Integer.valueOf(e.d(database, "feed", new StringBuilder("id IN (").append(this.ids).append(')').toString()));
    }
}
