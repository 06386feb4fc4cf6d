package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.SectionItem;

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
 * Reads a feed row for one section through l.b and leaves it, cast to SectionItem, in result.
 */
public final class FeedBySectionQuery extends Lambda implements Function1<SQLiteDatabase, Unit> {
    public final Ref.ObjectRef result;
    public final String section;

    public FeedBySectionQuery(Ref.ObjectRef result, String section) {
        super(1);
        this.result = result;
        this.section = section;
    }

    @Override
    public Unit invoke(SQLiteDatabase database) {
        // Same column list as FeedsByTypeQuery; keep the two in step when the feed table changes.
        i query = e.f(database, "feed", "id", "type", "status", "title", "section", "endpoint", "selected", "level");
        query.e("section={section}", new Pair<>("section", this.section));
        SectionFeedParser parser = new SectionFeedParser();
        Cursor cursor = query.a();
        Object feed;
        try {
            feed = l.b(cursor, parser);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                p.x(cursor, th);
            }
        }
        // p.x runs once on each path, with the error on failure and with null on success.
        p.x(cursor, null);
        this.result.element = (SectionItem) feed;
        return Unit.INSTANCE;
    }
}
