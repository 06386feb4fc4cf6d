/*
 * Runs as the body of the transaction that InsertFeedsTransaction opens, taking the feed list and
 * the done flag from that object.
 */
package app.account.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.model.FeedItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Writes each feed item to the feed table, replacing on conflict, then
 * sets done once every row is written.
 */
public final class InsertFeedsAction extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final InsertFeedsTransaction transaction;

    public InsertFeedsAction(InsertFeedsTransaction transaction) {
        super(1);
        this.transaction = transaction;
    }

    @Override
    public Unit invoke(SQLiteDatabase database) {
        for (FeedItem feedItem : this.transaction.feeds) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", feedItem.type);
            contentValues.put("status", feedItem.status);
            contentValues.put("title", feedItem.title);
            contentValues.put("section", feedItem.section);
            contentValues.put("endpoint", feedItem.endpoint);
            // rank is stored in the selected column and weight in level. FeedsByTypeQuery's
            // selectedOnly filter matches selected=1.
            contentValues.put("selected", Integer.valueOf(feedItem.rank));
            contentValues.put("level", Integer.valueOf(feedItem.weight));
            // The test admits 0, so an id of 0 is written, while null or any negative id is left
            // out. With id 7 the row with id 7 is replaced; with -1 a new id is assigned.
            Long id = feedItem.id;
            // Only a known id is written; otherwise the database assigns one
            if (id != null && id.longValue() > -1) {
                contentValues.put("id", feedItem.id);
            }
            database.insertWithOnConflict("feed", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // done is reached only if no write threw, so true means the whole list went through in
        // this call.
        this.transaction.done.element = true;
        return Unit.INSTANCE;
    }
}
