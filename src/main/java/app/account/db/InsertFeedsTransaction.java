package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import app.model.SectionItem;

import java.util.List;

import org.jetbrains.anko.db.DatabaseKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Holds the feed list and done flag and runs InsertFeedsAction on itself in a transaction; the
 * action reads both from this object.
 */
public final class InsertFeedsTransaction extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final List<SectionItem> feeds;
    public final Ref.BooleanRef done;

    public InsertFeedsTransaction(List<SectionItem> feeds, Ref.BooleanRef done) {
        super(1);
        this.feeds = feeds;
        this.done = done;
    }

    @Override
    public Unit invoke(SQLiteDatabase database) {
        DatabaseKt.transaction(database, new InsertFeedsAction(this));
        return Unit.INSTANCE;
    }
}
