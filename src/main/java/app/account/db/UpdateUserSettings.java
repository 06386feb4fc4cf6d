/*
 * Database callback that sets fontSize and theme from the settings map on the user_settings rows
 * whose uuid matches. It returns the number of rows the update changed, and a null database
 * throws.
 */
package app.account.db;

import kotlin.jvm.internal.Intrinsics;

import android.database.sqlite.SQLiteDatabase;

import app.util.text.StringUtils;

import java.util.Map;

public final class UpdateUserSettings extends kotlin.jvm.internal.Lambda<Integer> implements kotlin.jvm.functions.Function1<SQLiteDatabase, Integer> {
    public final Map settings;
    public final String uuid;


    @Override
    public Integer invoke(SQLiteDatabase database) {
        if (database != null) {
            kotlin.Pair<String, ? extends Object>[] pairs = new kotlin.Pair[2];
            // Missing keys give null, so that column is set to null rather than left as it was.
            pairs[0] = new kotlin.Pair("fontSize", this.settings.get("fontSize"));
            pairs[1] = new kotlin.Pair("theme", this.settings.get("theme"));
            org.jetbrains.anko.db.UpdateQueryBuilder update = org.jetbrains.anko.db.DatabaseKt.update(database, "user_settings", pairs);
            // single quotes are doubled so the value cannot leave the SQL string literal
            update.whereArgs(StringUtils.newBuilder("uuid='").append(String.valueOf(uuid).replace("'", "''")).append('\'').toString());
            return Integer.valueOf(update.exec());
        }
        Intrinsics.checkNotNullParameter(null, "$receiver");
        throw null;
    }

    public UpdateUserSettings(Map map, String str) {
        super(1);
        this.settings = map;
        this.uuid = str;
    }
}
