package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public final class QuerySearchEntries extends z.j.b.h implements z.j.a.l<SQLiteDatabase, z.f_2> {
    public final z.j.b.k result;
    public final String uuid;
    public final String keywords;

    @Override
    public Object c(Object obj) {
        SQLiteDatabase database = (SQLiteDatabase) obj;
        if (database == null) {
            z.j.b.g.f("$receiver");
            throw null;
        }
        z.j.b.k resultRef = this.result;
        c0.a.a.j.i query = c0.a.a.j.e.f(database, "search_history", "query");
        z.c<String, ? extends Object>[] pairs = new z.c[2];
        String uuidValue = uuid;
        pairs[0] = new z.c<>("uuid", uuidValue);
        // The keywords are wrapped in % so they match anywhere in the query column. Any % or _
        // inside them also acts as a LIKE wildcard, and null becomes "%null%".
        String pattern = "%" + keywords + "%";
        pairs[1] = new z.c<>("keywords", pattern);
        query.e("uuid={uuid} AND query like {keywords}", pairs);
        query.c("lastUpdated", c0.a.a.j.k.DESC);
        query.e_3 = String.valueOf(5);
        query.d = true;
        c0.a.a.j.h<String> parser = c0.a.a.j.l.a_5;
        Cursor cursor = query.a();
        List entries;
        try {
            // If parsing fails, the error is rethrown after the cursor is passed on, and result
            // keeps its previous value.
            entries = c0.a.a.j.l.a(cursor, parser);
        } catch (Throwable error) {
            f.d.a.b.d.n.p.x(cursor, error);
            throw error;
        }
        f.d.a.b.d.n.p.x(cursor, null);
        resultRef.b = entries;
        return z.f_2.a;
    }

    public QuerySearchEntries(z.j.b.k resultRef, String str, String str2) {
        super(1);
        this.result = resultRef;
        this.uuid = str;
        this.keywords = str2;
    }
}
