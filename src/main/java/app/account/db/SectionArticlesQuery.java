/*
 * Reads articles of one section from the article/metadata join into a caller-owned list. Without a
 * limit it pages by ten and keeps only rows updated since now minus the feed_clear_millis
 * resource. With a limit it reads one page and applies no time filter. Rows are sorted newest
 * first only when ordered is Boolean.TRUE; otherwise no ORDER BY is set.
 * ArticleQueries.getSectionArticles creates one per call.
 */
package app.account.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtatro.newsbreak.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.model.ArticleRecord;
import org.jetbrains.anko.db.ClassParserKt;
import org.jetbrains.anko.db.DatabaseKt;
import org.jetbrains.anko.db.RowParser;
import org.jetbrains.anko.db.SelectQueryBuilder;
import org.jetbrains.anko.db.SqlOrderDirection;
import org.jetbrains.anko.db.SqlParsersKt;
import kotlin.io.CloseableKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SectionArticlesQuery extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final Context context;
    /**
     * Null means paging by ten with the time filter; a value means one page of that size with no
     * time filter.
     */
    public final Integer limit;
    public final Boolean ordered;
    public final ArrayList results;
    public final String section;

    @Override
    public Unit invoke(SQLiteDatabase database) {
        if (database == null) {
            Intrinsics.checkNotNullParameter(database, "$receiver");
            throw null;
        }
        Calendar instance = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "Calendar.getInstance()");
        // The cutoff is computed on every call, though only the unlimited branch uses it.
        long timeInMillis = instance.getTimeInMillis() - ((long) this.context.getResources().getInteger(R.integer.feed_clear_millis));
        List mapList;
        int offset = 0;
        int size;
        // Without a limit, reads page after page until a page holds fewer than ten rows
        do {
            Cursor cursor;
            if (this.limit == null) {
                SelectQueryBuilder query = DatabaseKt.select(database, "article as a inner join article_metadata as am on a.articleId = am.articleId", "a.id", "a.articleId", "section", "isRead", "isBookmarked", "lastUpdated", "data");
                query.whereArgs("section={section} AND am.lastUpdated >= {time}", new Pair[]{new Pair("section", this.section), new Pair("time", Long.valueOf(timeInMillis))});
                // Example: 15 matching rows are read as 10 and then 5, and the short page ends the
                // loop.
                query.limit(offset, 10);
                if (Intrinsics.areEqual(this.ordered, Boolean.TRUE)) {
                    // Sorting is added after the limit call; the builder still puts ORDER BY
                    // before LIMIT when it assembles the query.
                    query.orderBy("lastUpdated", SqlOrderDirection.DESC);
                    RowParser parser = ClassParserKt.classParser(ArticleRecord.class);
                    cursor = query.exec();
                    try {
                        mapList = SqlParsersKt.parseList(cursor, parser);
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(cursor, th);
                        throw th;
                    }
                } else {
                    RowParser parser = ClassParserKt.classParser(ArticleRecord.class);
                    cursor = query.exec();
                    try {
                        mapList = SqlParsersKt.parseList(cursor, parser);
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(cursor, th);
                        throw th;
                    }
                }
            } else {
                SelectQueryBuilder query = DatabaseKt.select(database, "article as a inner join article_metadata as am on a.articleId = am.articleId", "a.id", "a.articleId", "section", "isRead", "isBookmarked", "lastUpdated", "data");
                // Only the section is filtered here, so rows older than the cutoff are returned
                // too.
                query.whereArgs("section={section}", new Pair[]{new Pair("section", this.section)});
                // A single query runs: the loop condition fails once limit is set, so offset stays
                // 0.
                query.limit(offset, this.limit);
                if (Intrinsics.areEqual(this.ordered, Boolean.TRUE)) {
                    query.orderBy("lastUpdated", SqlOrderDirection.DESC);
                    RowParser parser = ClassParserKt.classParser(ArticleRecord.class);
                    cursor = query.exec();
                    try {
                        mapList = SqlParsersKt.parseList(cursor, parser);
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(cursor, th);
                        throw th;
                    }
                } else {
                    RowParser parser = ClassParserKt.classParser(ArticleRecord.class);
                    cursor = query.exec();
                    try {
                        mapList = SqlParsersKt.parseList(cursor, parser);
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(cursor, th);
                        throw th;
                    }
                }
            }
            // Every successful branch reaches this close with its cursor still open.
            CloseableKt.closeFinally(cursor, null);
            this.results.addAll(mapList);
            size = mapList.size();
            // The next page starts after the rows already read, and a page shorter than ten ends
            // the loop.
            offset += size;
        } while (this.limit == null && size == 10);
        return Unit.INSTANCE;
    }

    public SectionArticlesQuery(Context context, Integer num, String str, Boolean bool, ArrayList arrayList) {
        super(1);
        this.context = context;
        this.limit = num;
        this.section = str;
        this.ordered = bool;
        this.results = arrayList;
    }
}
