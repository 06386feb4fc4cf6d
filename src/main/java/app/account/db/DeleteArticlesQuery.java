package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.util.text.StringUtils;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeleteArticlesQuery extends Lambda implements Function1<SQLiteDatabase, Unit> {
    public final List $articles;

    @Override
    public Unit invoke(SQLiteDatabase database) {
        if (database == null) {
            Intrinsics.throwParameterIsNullException("$receiver");
            throw null;
        }
        if (!this.$articles.isEmpty()) {
            c0.a.a.j.e.d(database, "article", StringUtils.newBuilderWith("articleId ", "IN (").append(CollectionsKt.joinToString$default(this.$articles, ",", null, null, 0, null, null, 62)).append(')').toString());
        }
        return Unit.INSTANCE;
    }

    public DeleteArticlesQuery(List list) {
        super(1);
        this.$articles = list;
    }
}
