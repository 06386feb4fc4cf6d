/*
 * Lists article ids from the article table joined to article_metadata on articleId, as a callback
 * on an open SQLiteDatabase. Only articles that have a metadata row are seen. The filtered branch
 * hands its list back through the ObjectRef the caller shares, while the search branch returns its
 * list directly.
 */
package app.account.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtatro.newsbreak.R;

import java.util.Calendar;
import java.util.List;

import org.jetbrains.anko.db.DatabaseKt;
import org.jetbrains.anko.db.RowParser;
import org.jetbrains.anko.db.SelectQueryBuilder;
import org.jetbrains.anko.db.SqlParsersKt;
import kotlin.io.CloseableKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Two modes. For section "search" it returns the parsed a.articleId values and leaves result
 * untouched. For any other section it stores expired ids in result and returns Unit.
 */
public final class ArticlesBySectionQuery extends Lambda<Object> implements Function1<SQLiteDatabase, Object> {
    /**
     * Supplies the resources that the age limit is read from. It is used only outside the search
     * section.
     */
    public final Context context;
    public final Ref.ObjectRef result;
    public final String section;

    public ArticlesBySectionQuery(String section, Context context, Ref.ObjectRef result) {
        super(1);
        this.section = section;
        this.context = context;
        this.result = result;
    }

    @Override
    public Object invoke(SQLiteDatabase database) {
        Object value;
        // areEqual tolerates null, so a null section takes the filtered branch.
        if (Intrinsics.areEqual(this.section, "search")) {
            SelectQueryBuilder query = DatabaseKt.select(database, "article as a inner join article_metadata as am on a.articleId = am.articleId", "a.articleId");
            // Only the section is checked here, so age and bookmark state do not matter and every
            // search article id is listed.
            query.whereArgs("a.section={section}", new Pair<>("section", "search"));
            RowParser<String> parser = SqlParsersKt.getStringParser();
            Cursor cursor = query.exec();
            try {
                value = SqlParsersKt.parseList(cursor, parser);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(cursor, th);
                }
            }
            CloseableKt.closeFinally(cursor, null);
        } else {
            // The cutoff is the current time minus feed_clear_millis. With a clock reading of 5000
            // and a resource value of 1000 the cutoff is 4000, so lastUpdated 3999 matches and
            // 4000 does not.
            long timeInMillis = Calendar.getInstance().getTimeInMillis() - ((long) this.context.getResources().getInteger(R.integer.feed_clear_millis));
            Ref.ObjectRef result = this.result;
            SelectQueryBuilder query = DatabaseKt.select(database, "article as a inner join article_metadata as am on a.articleId = am.articleId", "a.articleId");
            // A row must match the section, be strictly older than the cutoff and have
            // isBookmarked equal to 0, so a bookmarked article is never listed however old it is.
            query.whereArgs("a.section={section} AND am.lastUpdated < {time} AND am.isBookmarked={notBookmarked}", new Pair<>("section", this.section), new Pair<>("time", Long.valueOf(timeInMillis)), new Pair<>("notBookmarked", 0));
            RowParser<String> parser = SqlParsersKt.getStringParser();
            Cursor cursor = query.exec();
            List list;
            try {
                list = SqlParsersKt.parseList(cursor, parser);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(cursor, th);
                }
            }
            CloseableKt.closeFinally(cursor, null);
            // The list is stored only after the cursor closes, so a parse failure leaves result as
            // it was.
            result.element = list;
            value = Unit.INSTANCE;
        }
        return value;
    }
}
