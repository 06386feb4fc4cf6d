/*
 * Runs as a callback on an open SQLiteDatabase and returns Unit. The select names the feed
 * columns, the class parser turns the matching row into an item, and the caller reads that item
 * afterwards from the ObjectRef it passed in.
 */
package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.SectionItem;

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

/**
 * Reads a feed row for one section through parseOpt and leaves it, cast to SectionItem, in result.
 */
public final class FeedBySectionQuery extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final Ref.ObjectRef result;
    public final String section;

    public FeedBySectionQuery(Ref.ObjectRef result, String section) {
        super(1);
        this.result = result;
        this.section = section;
    }

    @Override
    public Unit invoke(SQLiteDatabase database) {
        // The column list sets which values the class parser gets, so adding or dropping a column
        // changes what SectionItem must accept.
        SelectQueryBuilder query = DatabaseKt.select(database, "feed", "id", "type", "status", "title", "section", "endpoint", "selected", "level");
        query.whereArgs("section={section}", new Pair<>("section", this.section));
        RowParser<SectionItem> parser = ClassParserKt.classParser(SectionItem.class);
        Cursor cursor = query.exec();
        Object feed;
        try {
            // parseOpt gives null when no feed row has this section.
            feed = SqlParsersKt.parseOpt(cursor, parser);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(cursor, th);
            }
        }
        // closeFinally runs once on each path, with the error on failure and with null on success.
        CloseableKt.closeFinally(cursor, null);
        // The cast accepts null, so for an unmatched section result ends up null rather than the
        // call failing.
        this.result.element = (SectionItem) feed;
        return Unit.INSTANCE;
    }
}
