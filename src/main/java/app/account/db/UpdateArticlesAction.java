/*
 * Rewrites stored articles in the same four tables that the insert action fills, matching each one
 * by articleId, as the body of UpdateArticlesTransaction's database transaction. An update changes
 * only rows that already exist, so a record with no stored row writes nothing and the loop still
 * goes on to set done.
 */
package app.account.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.model.ArticleRecord;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UpdateArticlesAction extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final UpdateArticlesTransaction transaction;

    public UpdateArticlesAction(UpdateArticlesTransaction transaction) {
        super(1);
        this.transaction = transaction;
    }

    @Override
    public Unit invoke(SQLiteDatabase database) {
        // For an empty list nothing is updated and done is still set.
        for (ArticleRecord articleRecord : this.transaction.articles) {
            ContentValues articleValues = new ContentValues();
            articleValues.put("articleId", articleRecord.getArticleId());
            articleValues.put("section", articleRecord.resolveSection(this.transaction.section));
            articleValues.put("data", articleRecord.getJsonContent().toString());
            // articleId is written with the same value it is matched on, so the key does not move.
            database.updateWithOnConflict("article", articleValues, "articleId=?", new String[]{articleRecord.getArticleId()}, SQLiteDatabase.CONFLICT_REPLACE);
            Calendar instance = Calendar.getInstance();
            long timeInMillis = instance.getTimeInMillis();
            ContentValues metadataValues = new ContentValues();
            metadataValues.put("articleId", articleRecord.getArticleId());
            // Only lastUpdated is refreshed in metadata, so isRead and isBookmarked keep their
            // values. The new time moves the article past ArticlesBySectionQuery's expiry cutoff
            // again.
            metadataValues.put("lastUpdated", Long.valueOf(timeInMillis));
            // The row counts each update returns are not read, so a missing row goes unnoticed.
            database.updateWithOnConflict("article_metadata", metadataValues, "articleId=?", new String[]{articleRecord.getArticleId()}, SQLiteDatabase.CONFLICT_REPLACE);
            ContentValues imageValues = new ContentValues();
            imageValues.put("articleId", articleRecord.getArticleId());
            imageValues.put("imageContainer", articleRecord.getImageContainers().toString());
            database.updateWithOnConflict("article_image_metadata", imageValues, "articleId=?", new String[]{articleRecord.getArticleId()}, SQLiteDatabase.CONFLICT_REPLACE);
            ContentValues videoValues = new ContentValues();
            videoValues.put("articleId", articleRecord.getArticleId());
            videoValues.put("videoContainer", articleRecord.getVideos().toString());
            database.updateWithOnConflict("article_video_metadata", videoValues, "articleId=?", new String[]{articleRecord.getArticleId()}, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // done is set after the loop. A throw on any record ends the transaction without success
        // and leaves done false.
        this.transaction.done.element = true;
        return Unit.INSTANCE;
    }
}
