/*
 * Lists feed rows, optionally narrowed to one type and to selected rows, and hands the list to the
 * caller through the shared ObjectRef. The select, the optional where clause and the class parser
 * run in that order, and the cursor is closed before the result is stored.
 */
package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.FeedItem;
import app.model.SectionItem;

import java.util.List;

import org.jetbrains.anko.db.ClassParserKt;
import org.jetbrains.anko.db.DatabaseKt;
import org.jetbrains.anko.db.RowParser;
import org.jetbrains.anko.db.SelectQueryBuilder;
import org.jetbrains.anko.db.SqlParsersKt;
import kotlin.io.CloseableKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class FeedsByTypeQuery extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final boolean selectedOnly;
    public final Ref.ObjectRef<List<FeedItem>> result;
    public final String type;

    public FeedsByTypeQuery(boolean selectedOnly, String type, Ref.ObjectRef<List<FeedItem>> result) {
        super(1);
        this.selectedOnly = selectedOnly;
        this.type = type;
        this.result = result;
    }

    @Override
    public Unit invoke(SQLiteDatabase database) {
        // The selected=1 test is part of the same clause as the type, so selectedOnly has an
        // effect only when a type is given. For example, type news with selectedOnly true gives
        // type='news' AND selected=1.
        String selection = this.selectedOnly ? "type={type} AND selected=1" : "type={type}";
        SelectQueryBuilder query = DatabaseKt.select(database, "feed", "id", "type", "status", "title", "section", "endpoint", "selected", "level");
        String type = this.type;
        // Without a type every feed is returned
        if (!(type == null || type.length() == 0)) {
            query.whereArgs(selection, new Pair<>("type", this.type));
        }
        Ref.ObjectRef<List<FeedItem>> result = this.result;
        RowParser<SectionItem> parser = ClassParserKt.classParser(SectionItem.class);
        Cursor cursor = query.exec();
        List list;
        try {
            // parseList yields an empty list when nothing matches.
            list = SqlParsersKt.parseList(cursor, parser);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(cursor, th);
            }
        }
        CloseableKt.closeFinally(cursor, null);
        // result is assigned only after the cursor closes, so a parse failure leaves result
        // unchanged.
        result.element = list;
        return Unit.INSTANCE;
    }
}
