package app.account.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtatro.newsbreak.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.model.ArticleRecord;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RecentSectionQuery extends Lambda implements Function1<SQLiteDatabase, Unit> {
    public final Context $context;
    public final Integer $limit;
    public final Boolean $ordered;
    public final ArrayList $results;
    public final String $section;

    @Override
    public Unit invoke(SQLiteDatabase database) {
        if (database == null) {
            Intrinsics.throwParameterIsNullException("$receiver");
            throw null;
        }
        Calendar instance = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "Calendar.getInstance()");
        long timeInMillis = instance.getTimeInMillis() - ((long) this.$context.getResources().getInteger(R.integer.feed_clear_millis));
        List mapList;
        int offset = 0;
        int size;
        // Reads page after page until a page holds fewer than ten rows
        do {
            Cursor query;
            if (this.$limit == null) {
                c0.a.a.j.i where = c0.a.a.j.e.f(database, "article as a inner join article_metadata as am on a.articleId = am.articleId", "a.id", "a.articleId", "section", "isRead", "isBookmarked", "lastUpdated", "data");
                where.e("section={section} AND am.lastUpdated >= {time}", new Pair[]{new Pair("section", this.$section), new Pair("time", Long.valueOf(timeInMillis))});
                where.c("lastUpdated", c0.a.a.j.k.DESC);
                where.b(offset, 10);
                if (Intrinsics.areEqual(this.$ordered, Boolean.TRUE)) {
                    where.c("lastUpdated", c0.a.a.j.k.DESC);
                    c0.a.a.j.h mappingFor = f.d.a.b.d.n.p.w(ArticleRecord.class);
                    query = where.a();
                    try {
                        mapList = c0.a.a.j.l.a(query, mappingFor);
                    } catch (Throwable th) {
                        f.d.a.b.d.n.p.x(query, th);
                        throw th;
                    }
                } else {
                    c0.a.a.j.h mappingFor = f.d.a.b.d.n.p.w(ArticleRecord.class);
                    query = where.a();
                    try {
                        mapList = c0.a.a.j.l.a(query, mappingFor);
                    } catch (Throwable th) {
                        f.d.a.b.d.n.p.x(query, th);
                        throw th;
                    }
                }
            } else {
                c0.a.a.j.i where = c0.a.a.j.e.f(database, "article as a inner join article_metadata as am on a.articleId = am.articleId", "a.id", "a.articleId", "section", "isRead", "isBookmarked", "lastUpdated", "data");
                where.e("section={section} AND am.lastUpdated >= {time}", new Pair[]{new Pair("section", this.$section), new Pair("time", Long.valueOf(timeInMillis))});
                where.c("lastUpdated", c0.a.a.j.k.DESC);
                where.b(offset, this.$limit);
                if (Intrinsics.areEqual(this.$ordered, Boolean.TRUE)) {
                    where.c("lastUpdated", c0.a.a.j.k.DESC);
                    c0.a.a.j.h mappingFor = f.d.a.b.d.n.p.w(ArticleRecord.class);
                    query = where.a();
                    try {
                        mapList = c0.a.a.j.l.a(query, mappingFor);
                    } catch (Throwable th) {
                        f.d.a.b.d.n.p.x(query, th);
                        throw th;
                    }
                } else {
                    c0.a.a.j.h mappingFor = f.d.a.b.d.n.p.w(ArticleRecord.class);
                    query = where.a();
                    try {
                        mapList = c0.a.a.j.l.a(query, mappingFor);
                    } catch (Throwable th) {
                        f.d.a.b.d.n.p.x(query, th);
                        throw th;
                    }
                }
            }
            f.d.a.b.d.n.p.x(query, null);
            this.$results.addAll(mapList);
            size = mapList.size();
            offset += size;
        } while (size == 10);
        return Unit.INSTANCE;
    }

    public RecentSectionQuery(Context context, Integer num, String str, Boolean bool, ArrayList arrayList) {
        super(1);
        this.$context = context;
        this.$limit = num;
        this.$section = str;
        this.$ordered = bool;
        this.$results = arrayList;
    }
}
