package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import app.model.ArticleRecord;

import java.util.List;

import org.jetbrains.anko.db.DatabaseKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Holds the articles, section and done flag and runs UpdateArticlesAction on itself in a
 * transaction; the action reads all three fields from this object.
 */
public final class UpdateArticlesTransaction extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final List<ArticleRecord> articles;
    public final Ref.BooleanRef done;
    public final String section;

    public UpdateArticlesTransaction(List<ArticleRecord> articles, String section, Ref.BooleanRef done) {
        super(1);
        this.articles = articles;
        this.section = section;
        this.done = done;
    }

    @Override
    public Unit invoke(SQLiteDatabase database) {
        DatabaseKt.transaction(database, new UpdateArticlesAction(this));
        return Unit.INSTANCE;
    }
}
