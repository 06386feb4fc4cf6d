package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.FeedItem;

import java.util.List;

import c0.a.a.j.e;
import c0.a.a.j.i;
import c0.a.a.j.l;
import f.d.a.b.d.n.p;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Loads feed rows of one type, or of every type when type is null or empty, and stores the parsed
 * list in result.
 */
public final class FeedsByTypeQuery extends Lambda implements Function1<SQLiteDatabase, Unit> {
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
        // With selectedOnly the selection becomes type={type} AND selected=1, matching only rows
        // stored with rank 1.
        String selection = this.selectedOnly ? "type={type} AND selected=1" : "type={type}";
        i query = e.f(database, "feed", "id", "type", "status", "title", "section", "endpoint", "selected", "level");
        String type = this.type;
        // Without a type every feed is returned
        if (!(type == null || type.length() == 0)) {
            // selectedOnly takes effect only here, so with no type unselected feeds come back too.
            query.e(selection, new Pair<>("type", this.type));
        }
        Ref.ObjectRef<List<FeedItem>> result = this.result;
        TypeFeedParser parser = new TypeFeedParser();
        Cursor cursor = query.a();
        List list;
        try {
            list = l.a(cursor, parser);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                p.x(cursor, th);
            }
        }
        p.x(cursor, null);
        result.element = list;
        return Unit.INSTANCE;
    }
}
