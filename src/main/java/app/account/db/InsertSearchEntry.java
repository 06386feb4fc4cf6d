package app.account.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.model.ArticleStamp;

public final class InsertSearchEntry extends z.j.b.h implements z.j.a.l<SQLiteDatabase, Long> {
    public final ArticleStamp entry;


    @Override
    public Object c(Object obj) {
        SQLiteDatabase database = (SQLiteDatabase) obj;
        if (database != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uuid", this.entry.uuid);
            contentValues.put("query", this.entry.source);
            contentValues.put("lastUpdated", this.entry.timestamp);
            // Mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that clashes on a unique column
            // is replaced. On failure -1 is returned.
            return Long.valueOf(database.insertWithOnConflict("search_history", null, contentValues, 5));
        }
        // A null database ends in a thrown exception.
        z.j.b.g.f("$receiver");
        throw null;
    }

    public InsertSearchEntry(ArticleStamp articleStamp) {
        super(1);
        this.entry = articleStamp;
    }
}
