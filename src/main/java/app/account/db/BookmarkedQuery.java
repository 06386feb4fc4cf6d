/*
 * Appends every article whose metadata marks it bookmarked to the list given at construction. It
 * reads the article/metadata join row by row into ArticleRecord, with the columns in select order.
 * Rows are added rather than replaced, so a reused list keeps its earlier entries.
 */
package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.model.ArticleRecord;
import app.util.text.StringUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BookmarkedQuery extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final ArrayList bookmarks;

    @Override
    public Unit invoke(SQLiteDatabase database) {
        if (database != null) {
            Cursor rawQuery = database.rawQuery("select distinct " + StringUtils.concatStrings(StringUtils.concatStrings(StringUtils.concatStrings(StringUtils.concatStrings(StringUtils.concatStrings("a.id,a.articleId", ",section"), ",isRead"), ",isBookmarked"), ",lastUpdated"), ",data") + " from article as a inner join article_metadata as am on a.articleId=am.articleId where am.isBookmarked = 1;", null);
            while (rawQuery.moveToNext()) {
                this.bookmarks.add(new ArticleRecord(rawQuery.getLong(0), rawQuery.getString(1), rawQuery.getString(2), rawQuery.getInt(3), rawQuery.getInt(4), rawQuery.getLong(5), rawQuery.getString(6)));
            }
            // The cursor is closed only after the loop ends, and a null receiver throws before any
            // query runs.
            rawQuery.close();
            return Unit.INSTANCE;
        }
        Intrinsics.checkNotNullParameter(database, "$receiver");
        throw null;
    }

    public BookmarkedQuery(ArrayList arrayList) {
        super(1);
        this.bookmarks = arrayList;
    }
}
