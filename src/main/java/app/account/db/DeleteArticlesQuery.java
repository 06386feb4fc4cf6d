/*
 * Deletes the article rows whose articleId appears in the given list and does nothing when the
 * list is empty.
 */
package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.util.text.StringUtils;
import org.jetbrains.anko.db.DatabaseKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeleteArticlesQuery extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final List articles;

    @Override
    public Unit invoke(SQLiteDatabase database) {
        if (database == null) {
            Intrinsics.checkNotNullParameter(database, "$receiver");
            throw null;
        }
        // The list must be non-null, since isEmpty is called on it directly.
        if (!this.articles.isEmpty()) {
            // Each element's string form is written straight into the IN list, so each must
            // already be a valid SQL value. Example: elements 'x' and 'y' give articleId IN
            // ('x','y'). The -1 limit means no truncation, so the ... marker never appears.
            DatabaseKt.delete(database, "article", StringUtils.newBuilderWith("articleId ", "IN (").append(CollectionsKt.joinToString(this.articles, ",", "", "", -1, "...", null)).append(')').toString());
        }
        return Unit.INSTANCE;
    }

    public DeleteArticlesQuery(List list) {
        super(1);
        this.articles = list;
    }
}
