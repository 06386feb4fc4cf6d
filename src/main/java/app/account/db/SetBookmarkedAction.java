/*
 * Writes one article's bookmark state into article_metadata as 1 or 0 and hands the requested
 * value back through the shared flag.
 */
package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.anko.db.DatabaseKt;
import org.jetbrains.anko.db.UpdateQueryBuilder;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class SetBookmarkedAction extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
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
        // true becomes 1 and false becomes 0. ArticlesBySectionQuery keeps rows with 1 out of its
        // expiry list, so clearing the flag lets an old article be listed again.
        UpdateQueryBuilder update = DatabaseKt.update(database, "article_metadata", new Pair<>("isBookmarked", Integer.valueOf(this.isBookmarked ? 1 : 0)));
        update.whereArgs("articleId={aId}", new Pair<>("aId", this.articleId));
        // The number of changed rows is not read.
        update.exec();
        // result echoes the requested flag, not anything from update.exec(), so it is set even when
        // no row has this articleId.
        this.result.element = this.isBookmarked;
        return Unit.INSTANCE;
    }
}
