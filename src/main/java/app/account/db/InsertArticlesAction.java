/*
 * Saves each article record across four tables keyed by articleId: the article body, its metadata,
 * its image containers and its video containers. It reads the article list, the section passed to
 * resolveSection and the done flag from the InsertArticlesTransaction that built it, which runs it
 * inside one database transaction.
 */
package app.account.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.model.ArticleRecord;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class InsertArticlesAction extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final InsertArticlesTransaction transaction;

    public InsertArticlesAction(InsertArticlesTransaction transaction) {
        super(1);
        this.transaction = transaction;
    }

    @Override
    public Unit invoke(SQLiteDatabase database) {
        // An empty list writes nothing but still sets done.
        for (ArticleRecord articleRecord : this.transaction.articles) {
            ContentValues articleValues = new ContentValues();
            articleValues.put("articleId", articleRecord.getArticleId());
            articleValues.put("section", articleRecord.resolveSection(this.transaction.section));
            articleValues.put("data", articleRecord.getJsonContent().toString());
            // With CONFLICT_REPLACE a row clashing with an existing one is replaced, so section
            // and data take the new values.
            database.insertWithOnConflict("article", null, articleValues, SQLiteDatabase.CONFLICT_REPLACE);
            Calendar instance = Calendar.getInstance();
            // These are the same milliseconds that ArticlesBySectionQuery compares lastUpdated
            // against when it picks expired ids.
            long timeInMillis = instance.getTimeInMillis();
            ContentValues metadataValues = new ContentValues();
            metadataValues.put("articleId", articleRecord.getArticleId());
            metadataValues.put("isRead", 0);
            metadataValues.put("isBookmarked", 0);
            metadataValues.put("lastUpdated", Long.valueOf(timeInMillis));
            // With CONFLICT_IGNORE an existing metadata row is left as is, so isRead,
            // isBookmarked and lastUpdated survive a reinsert; the zeros only seed new rows.
            database.insertWithOnConflict("article_metadata", null, metadataValues, SQLiteDatabase.CONFLICT_IGNORE);
            ContentValues imageValues = new ContentValues();
            imageValues.put("articleId", articleRecord.getArticleId());
            imageValues.put("imageContainer", articleRecord.getImageContainers().toString());
            // Image and video rows are replaced like the article row, so their containers carry
            // the latest record.
            database.insertWithOnConflict("article_image_metadata", null, imageValues, SQLiteDatabase.CONFLICT_REPLACE);
            ContentValues videoValues = new ContentValues();
            videoValues.put("articleId", articleRecord.getArticleId());
            videoValues.put("videoContainer", articleRecord.getVideos().toString());
            database.insertWithOnConflict("article_video_metadata", null, videoValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // done is set only after every record is written. If any step throws, the transaction ends
        // without success and done stays false.
        this.transaction.done.element = true;
        return Unit.INSTANCE;
    }
}
