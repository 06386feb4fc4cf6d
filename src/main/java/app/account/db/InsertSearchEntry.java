/*
 * Database callback that writes one search_history row from an ArticleStamp and returns the new
 * row id. The uuid is copied as is, source goes into the query column and timestamp into
 * lastUpdated. A null database fails the not-null check and throws.
 */
package app.account.db;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.model.ArticleStamp;

public final class InsertSearchEntry extends kotlin.jvm.internal.Lambda<Long> implements kotlin.jvm.functions.Function1<SQLiteDatabase, Long> {
    public final ArticleStamp entry;


    @Override
    public Long invoke(SQLiteDatabase database) {
        if (database != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uuid", this.entry.uuid);
            contentValues.put("query", this.entry.source);
            contentValues.put("lastUpdated", this.entry.timestamp);
            // With CONFLICT_REPLACE, a row that clashes on a unique column
            // is replaced. On failure -1 is returned.
            return Long.valueOf(database.insertWithOnConflict("search_history", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE));
        }
        Intrinsics.checkNotNullParameter(null, "$receiver");
        throw null;
    }

    /**
     * super(1) gives the function an arity of one: the database.
     */
    public InsertSearchEntry(ArticleStamp articleStamp) {
        super(1);
        this.entry = articleStamp;
    }
}
