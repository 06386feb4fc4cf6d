/*
 * Sets isRead to 1 for one article's metadata row and reports back through the shared flag.
 * Nothing here sets the flag back to 0.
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

public final class MarkReadAction extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final String articleId;
    public final Ref.BooleanRef result;

    public MarkReadAction(String articleId, Ref.BooleanRef result) {
        super(1);
        this.articleId = articleId;
        this.result = result;
    }

    @Override
    public Unit invoke(SQLiteDatabase database) {
        // Only isRead is written, so bookmark state and lastUpdated stay as they are.
        UpdateQueryBuilder update = DatabaseKt.update(database, "article_metadata", new Pair<>("isRead", 1));
        update.whereArgs("articleId={aId}", new Pair<>("aId", this.articleId));
        // result is true only when update.exec() returns exactly 1; any other value, including 0,
        // gives false.
        this.result.element = update.exec() == 1;
        return Unit.INSTANCE;
    }
}
