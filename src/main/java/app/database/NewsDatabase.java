package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import c0.a.a.j.e;
import c0.a.a.j.g;
import c0.a.a.j.q;

import z.c;

public final class NewsDatabase extends g {
    public static NewsDatabase instance;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(z.j.b.e marker) {
        }

        /**
         * Synchronized on the companion so concurrent first calls build one instance. Once
         * instance is set, test is ignored and the existing database is returned.
         */
        public final NewsDatabase getInstance(Context ctx, boolean test) {
            NewsDatabase newsDatabase;
            if (ctx != null) {
                synchronized (this) {
                    if (!test) {
                        if (NewsDatabase.instance == null) {
                            // The application context is kept so the shared instance does not hold
                            // a shorter-lived context.
                            Context applicationContext = ctx.getApplicationContext();
                            z.j.b.g.b(applicationContext, "ctx.applicationContext");
                            newsDatabase = new NewsDatabase(applicationContext, null, 2);
                        } else {
                            newsDatabase = NewsDatabase.instance;
                        }
                    } else if (NewsDatabase.instance == null) {
                        Context applicationContext2 = ctx.getApplicationContext();
                        z.j.b.g.b(applicationContext2, "ctx.applicationContext");
                        // The test file is separate from "newsbreak.db" only if no instance exists
                        // yet.
                        newsDatabase = new NewsDatabase(applicationContext2, "test_newsbreak.db", null);
                    } else {
                        newsDatabase = NewsDatabase.instance;
                    }
                }
                return newsDatabase;
            }
            z.j.b.g.f("ctx");
            throw null;
        }
    }

    /**
     * When bit 2 of i is set, the name is "newsbreak.db"; getInstance passes 2. Without that bit,
     * null is passed as the name.
     */
    public NewsDatabase(Context context, String str, int i) {
        super(context, (i & 2) != 0 ? "newsbreak.db" : null, null, 1);
        // Every construction replaces the shared instance, even outside getInstance.
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            e.c(db, "user", true, new c("uuid", q.b.a(q.c).a(q.e)), new c("type", q.b), new c("state", q.b), new c("expires", q.b), new c("sessionId", q.b.a(q.e)));
            e.c(db, "user_settings", true, new c("uuid", q.b.a(q.c).a(q.e)), new c("fontSize", q.a), new c("theme", q.b));
            e.c(db, "feed", true, new c("id", q.a.a(q.c).a(q.e)), new c("type", q.b), new c("status", q.b), new c("selected", q.a), new c("title", q.b.a(q.e)), new c("section", q.b), new c("endpoint", q.b), new c("level", q.a));
            e.c(db, "article", true, new c("id", q.a.a(q.c).a(q.e)), new c("articleId", q.b.a(q.e)), new c("section", q.b), new c("data", q.b));
            e.c(db, "article_metadata", true, new c("id", q.a.a(q.c).a(q.e)), new c("articleId", q.b.a(q.e)), new c("lastUpdated", q.a), new c("isBookmarked", q.a), new c("isRead", q.a));
            e.c(db, "article_image_metadata", true, new c("id", q.a.a(q.c).a(q.e)), new c("articleId", q.b.a(q.e)), new c("imageContainer", q.b));
            e.c(db, "article_video_metadata", true, new c("id", q.a.a(q.c).a(q.e)), new c("articleId", q.b.a(q.e)), new c("videoContainer", q.b));
            // Unlike the other id columns, this one uses q.d in place of q.e.
            e.c(db, "search_history", true, new c("id", q.a.a(q.c).a(q.d)), new c("uuid", q.b), new c("query", q.b), new c("lastUpdated", q.b));
            return;
        }
        z.j.b.g.f("db");
        throw null;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            z.j.b.g.f("db");
            throw null;
        }
    }

    public NewsDatabase(Context context, String str, z.j.b.e marker) {
        // Version 1, matching the other constructor.
        super(context, str, null, 1);
        instance = this;
    }
}
