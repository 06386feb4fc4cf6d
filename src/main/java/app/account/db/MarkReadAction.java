package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import c0.a.a.j.e;
import c0.a.a.j.r;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class MarkReadAction extends Lambda implements Function1<SQLiteDatabase, Unit> {
    public final String articleId;
    public final Ref.BooleanRef result;

    public MarkReadAction(String articleId, Ref.BooleanRef result) {
        super(1);
        this.articleId = articleId;
        this.result = result;
    }

    @Override
    public Unit invoke(SQLiteDatabase database) {
        // isRead is only ever set to 1 here; nothing in this class clears it.
        r update = e.i(database, "article_metadata", new Pair<>("isRead", 1));
        update.c("articleId={aId}", new Pair<>("aId", this.articleId));
        // result is true only when update.a() returns exactly 1; any other value, including 0,
        // gives false.
        this.result.element = update.a() == 1;
        return Unit.INSTANCE;
    }
}
