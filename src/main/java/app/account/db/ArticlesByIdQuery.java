/*
 * Loads articles for a quoted, comma-separated id string and hands them back in the order the ids
 * were given. The ids are bound as parameters of an IN clause on the article/metadata join. Each
 * row is placed at its id's position, and positions with no matching row are dropped before the
 * list is stored in the caller's ObjectRef.
 */
package app.account.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.ArticleRecord;
import app.util.text.StringUtils;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ArticlesByIdQuery extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public final String ids;
    public final Ref.ObjectRef result;

    @Override
    public Unit invoke(SQLiteDatabase database) {
        if (database == null) {
            Intrinsics.checkNotNullParameter(database, "$receiver");
            throw null;
        }
        ArrayList arrayList = new ArrayList();
        // A null or empty id string skips the query entirely, so the holder receives an empty
        // list.
        if (this.ids != null && this.ids.length() != 0) {
            List parts = StringsKt.split(this.ids, new String[]{","}, false, 0);
            ArrayList idList = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            for (String part : (List<String>) parts) {
                // Quotes are stripped after splitting, so "a","b" becomes the ids a and b.
                idList.add(StringsKt.replace(part, "\"", "", false));
            }
            // One slot per requested id, so the results keep the requested order
            arrayList = new ArrayList(Collections.nCopies(idList.size(), null));
            // Two ids give the placeholder text ?,? and the ids are bound to those slots through
            // selectionArgs.
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < idList.size(); i++) {
                if (i > 0) {
                    placeholders.append(',');
                }
                placeholders.append('?');
            }
            String[] selectionArgs = new String[idList.size()];
            for (int i = 0; i < idList.size(); i++) {
                selectionArgs[i] = (String) idList.get(i);
            }
            Cursor rawQuery = database.rawQuery("select distinct " + StringUtils.concatStrings(StringUtils.concatStrings(StringUtils.concatStrings(StringUtils.concatStrings(StringUtils.concatStrings("a.id,a.articleId", ",section"), ",isRead"), ",isBookmarked"), ",lastUpdated"), ",data") + " from article as a inner join article_metadata as am on a.articleId=am.articleId where a.articleId in (" + placeholders + ");", selectionArgs);
            while (rawQuery.moveToNext()) {
                // Cursor columns 0 to 6 follow the select order: id, articleId, section, isRead,
                // isBookmarked, lastUpdated, data.
                ArticleRecord articleRecord = new ArticleRecord(rawQuery.getLong(0), rawQuery.getString(1), rawQuery.getString(2), rawQuery.getInt(3), rawQuery.getInt(4), rawQuery.getLong(5), rawQuery.getString(6));
                // indexOf finds the first position of an id, so a repeated id fills only its first
                // slot; later copies stay null and are dropped.
                int indexOf = idList.indexOf(articleRecord.getArticleId());
                if (indexOf >= 0) {
                    arrayList.set(indexOf, articleRecord);
                }
            }
            rawQuery.close();
        }
        Ref.ObjectRef objectRef = this.result;
        // Example: ids a, b, c with no row for b leave [A, null, C], which is stored as [A, C].
        ArrayList found = new ArrayList();
        for (Object next : arrayList) {
            if (next != null) {
                found.add(next);
            }
        }
        objectRef.element = found;
        return Unit.INSTANCE;
    }

    public ArticlesByIdQuery(String str, Ref.ObjectRef objectRef) {
        super(1);
        this.ids = str;
        this.result = objectRef;
    }
}
