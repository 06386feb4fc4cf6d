package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import c0.a.a.j.e;
import c0.a.a.j.r;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class SetBookmarkedAction extends Lambda implements Function1<SQLiteDatabase, Unit> {
    public final String articleId;
    public final boolean isBookmarked;
    public final Ref.BooleanRef result;

    public SetBookmarkedAction(boolean isBookmarked, String articleId, Ref.BooleanRef result) {
        super(1);
        this.isBookmarked = isBookmarked;
        this.articleId = articleId;
        this.result = result;
    }

    @Override
    public Unit invoke(SQLiteDatabase database) {
        // The flag is stored as 1 or 0 since SQLite has no boolean type.
        r update = e.i(database, "article_metadata", new Pair<>("isBookmarked", Integer.valueOf(this.isBookmarked ? 1 : 0)));
        update.c("articleId={aId}", new Pair<>("aId", this.articleId));
        update.a();
        // result echoes the requested flag, not anything from update.a(), so it is set even when
        // no row has this articleId.
        this.result.element = this.isBookmarked;
        return Unit.INSTANCE;
    }
}
