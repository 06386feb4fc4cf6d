/*
 * Defines the app's SQLite schema through Anko's ManagedSQLiteOpenHelper and shares one helper
 * through a static field. Companion.getInstance locks on the companion and returns the stored
 * instance if there is one. Otherwise it builds a helper on the application context, using the
 * file newsbreak.db normally or test_newsbreak.db when test is true. Both constructors store
 * themselves in instance, so the first helper built, of either kind, is what later calls return.
 * onCreate creates eight tables at schema version 1.
 */
package app.database;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.anko.db.DatabaseKt;
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper;
import org.jetbrains.anko.db.SqlTypesKt;

import kotlin.Pair;

public final class NewsDatabase extends ManagedSQLiteOpenHelper {
    public static NewsDatabase instance;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        /**
         * The application context is used in place of ctx so that the static field holds no
         * reference to a shorter-lived context such as an activity. A null ctx is rejected by
         * Intrinsics, which throws.
         */
        public final NewsDatabase getInstance(Context ctx, boolean test) {
            NewsDatabase newsDatabase;
            if (ctx != null) {
                // The null check and the constructor's write to instance happen under one lock, so
                // two threads that both see no instance cannot each build a helper.
                synchronized (this) {
                    // The test flag matters only while instance is null; once a helper exists,
                    // both branches return it whatever file it was opened on.
                    if (!test) {
                        if (NewsDatabase.instance == null) {
                            Context applicationContext = ctx.getApplicationContext();
                            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "ctx.applicationContext");
                            newsDatabase = new NewsDatabase(applicationContext, null, 2);
                        } else {
                            newsDatabase = NewsDatabase.instance;
                        }
                    } else if (NewsDatabase.instance == null) {
                        Context applicationContext = ctx.getApplicationContext();
                        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "ctx.applicationContext");
                        newsDatabase = new NewsDatabase(applicationContext, "test_newsbreak.db", null);
                    } else {
                        newsDatabase = NewsDatabase.instance;
                    }
                }
                return newsDatabase;
            }
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            throw null;
        }
    }

    /**
     * getInstance passes i = 2, so 2 & 2 = 2 is non-zero and the file name is newsbreak.db. str is
     * ignored. Any i without bit 2 gives a null name, which SQLiteOpenHelper opens as an in-memory
     * database.
     */
    public NewsDatabase(Context context, String str, int i) {
        super(context, (i & 2) != 0 ? "newsbreak.db" : null, null, 1);
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            // The true argument makes each statement CREATE TABLE IF NOT EXISTS. The UNIQUE
            // columns, such as sessionId here, the feed title and each table's articleId, reject a
            // second row with the same value.
            DatabaseKt.createTable(db, "user", true, new Pair("uuid", SqlTypesKt.getTEXT().plus(SqlTypesKt.getPRIMARY_KEY()).plus(SqlTypesKt.getUNIQUE())), new Pair("type", SqlTypesKt.getTEXT()), new Pair("state", SqlTypesKt.getTEXT()), new Pair("expires", SqlTypesKt.getTEXT()), new Pair("sessionId", SqlTypesKt.getTEXT().plus(SqlTypesKt.getUNIQUE())));
            DatabaseKt.createTable(db, "user_settings", true, new Pair("uuid", SqlTypesKt.getTEXT().plus(SqlTypesKt.getPRIMARY_KEY()).plus(SqlTypesKt.getUNIQUE())), new Pair("fontSize", SqlTypesKt.getINTEGER()), new Pair("theme", SqlTypesKt.getTEXT()));
            DatabaseKt.createTable(db, "feed", true, new Pair("id", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getPRIMARY_KEY()).plus(SqlTypesKt.getUNIQUE())), new Pair("type", SqlTypesKt.getTEXT()), new Pair("status", SqlTypesKt.getTEXT()), new Pair("selected", SqlTypesKt.getINTEGER()), new Pair("title", SqlTypesKt.getTEXT().plus(SqlTypesKt.getUNIQUE())), new Pair("section", SqlTypesKt.getTEXT()), new Pair("endpoint", SqlTypesKt.getTEXT()), new Pair("level", SqlTypesKt.getINTEGER()));
            DatabaseKt.createTable(db, "article", true, new Pair("id", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getPRIMARY_KEY()).plus(SqlTypesKt.getUNIQUE())), new Pair("articleId", SqlTypesKt.getTEXT().plus(SqlTypesKt.getUNIQUE())), new Pair("section", SqlTypesKt.getTEXT()), new Pair("data", SqlTypesKt.getTEXT()));
            DatabaseKt.createTable(db, "article_metadata", true, new Pair("id", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getPRIMARY_KEY()).plus(SqlTypesKt.getUNIQUE())), new Pair("articleId", SqlTypesKt.getTEXT().plus(SqlTypesKt.getUNIQUE())), new Pair("lastUpdated", SqlTypesKt.getINTEGER()), new Pair("isBookmarked", SqlTypesKt.getINTEGER()), new Pair("isRead", SqlTypesKt.getINTEGER()));
            DatabaseKt.createTable(db, "article_image_metadata", true, new Pair("id", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getPRIMARY_KEY()).plus(SqlTypesKt.getUNIQUE())), new Pair("articleId", SqlTypesKt.getTEXT().plus(SqlTypesKt.getUNIQUE())), new Pair("imageContainer", SqlTypesKt.getTEXT()));
            DatabaseKt.createTable(db, "article_video_metadata", true, new Pair("id", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getPRIMARY_KEY()).plus(SqlTypesKt.getUNIQUE())), new Pair("articleId", SqlTypesKt.getTEXT().plus(SqlTypesKt.getUNIQUE())), new Pair("videoContainer", SqlTypesKt.getTEXT()));
            // Unlike the other id columns, this one uses AUTOINCREMENT in place of UNIQUE.
            DatabaseKt.createTable(db, "search_history", true, new Pair("id", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getPRIMARY_KEY()).plus(SqlTypesKt.getAUTOINCREMENT())), new Pair("uuid", SqlTypesKt.getTEXT()), new Pair("query", SqlTypesKt.getTEXT()), new Pair("lastUpdated", SqlTypesKt.getTEXT()));
            return;
        }
        Intrinsics.checkNotNullParameter(db, "db");
        throw null;
    }

    /**
     * Apart from rejecting a null db it does nothing; both constructors pass version 1 to super.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            Intrinsics.checkNotNullParameter(db, "db");
            throw null;
        }
    }

    /**
     * Used by the test branch of getInstance; the name in str is passed through unchanged.
     */
    public NewsDatabase(Context context, String str, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        super(context, str, null, 1);
        instance = this;
    }
}
