/*
 * Database callback that finds up to five distinct earlier search queries for one uuid whose text
 * contains the keywords, newest first by lastUpdated. It stores the parsed List of strings in the
 * shared holder and returns Unit, so the caller reads the holder afterwards. A null database
 * throws before any query.
 */
package app.account.db;

import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public final class QuerySearchEntries extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<SQLiteDatabase, kotlin.Unit> {
    public final kotlin.jvm.internal.Ref.ObjectRef result;
    public final String uuid;
    public final String keywords;

    @Override
    public kotlin.Unit invoke(SQLiteDatabase database) {
        if (database == null) {
            Intrinsics.checkNotNullParameter(null, "$receiver");
            throw null;
        }
        kotlin.jvm.internal.Ref.ObjectRef resultRef = this.result;
        org.jetbrains.anko.db.SelectQueryBuilder query = org.jetbrains.anko.db.DatabaseKt.select(database, "search_history", "query");
        kotlin.Pair<String, ? extends Object>[] pairs = new kotlin.Pair[2];
        pairs[0] = new kotlin.Pair<>("uuid", uuid);
        // Wrapping the keywords in % makes LIKE a substring match. Any % or _ inside the keywords
        // also acts as a wildcard, so "a_c" matches "abc". SQLite LIKE ignores ASCII case by
        // default.
        pairs[1] = new kotlin.Pair<>("keywords", "%" + keywords + "%");
        // Anko fills {uuid} and {keywords} from the pairs by their names.
        query.whereArgs("uuid={uuid} AND query like {keywords}", pairs);
        query.orderBy("lastUpdated", org.jetbrains.anko.db.SqlOrderDirection.DESC);
        query.limit(5);
        // DISTINCT applies to the selected query column only, so repeated searches for the same
        // text collapse into one entry.
        query.distinct();
        org.jetbrains.anko.db.RowParser<String> parser = org.jetbrains.anko.db.SqlParsersKt.getStringParser();
        Cursor cursor = query.exec();
        List entries;
        try {
            entries = org.jetbrains.anko.db.SqlParsersKt.parseList(cursor, parser);
        } catch (Throwable error) {
            // The cursor is closed with the error attached before the error is rethrown. The
            // success path closes it after parsing, so the cursor is closed either way.
            kotlin.io.CloseableKt.closeFinally(cursor, error);
            throw error;
        }
        kotlin.io.CloseableKt.closeFinally(cursor, null);
        resultRef.element = entries;
        return kotlin.Unit.INSTANCE;
    }

    public QuerySearchEntries(kotlin.jvm.internal.Ref.ObjectRef resultRef, String str, String str2) {
        super(1);
        this.result = resultRef;
        this.uuid = str;
        this.keywords = str2;
    }
}
