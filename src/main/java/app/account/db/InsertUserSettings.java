/*
 * Database callback that inserts one user_settings row from a uuid and a settings map. Only the
 * fontSize and theme keys are read, so other keys are ignored. A null database throws.
 */
package app.account.db;

import kotlin.jvm.internal.Intrinsics;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public final class InsertUserSettings extends kotlin.jvm.internal.Lambda<Long> implements kotlin.jvm.functions.Function1<SQLiteDatabase, Long> {
    public final String uuid;
    public final Map settings;


    @Override
    public Long invoke(SQLiteDatabase database) {
        if (database != null) {
            kotlin.Pair<String, ? extends Object>[] pairs = new kotlin.Pair[3];
            pairs[0] = new kotlin.Pair("uuid", this.uuid);
            // Map.get gives null for a missing key, so the column is passed a null value.
            pairs[1] = new kotlin.Pair("fontSize", this.settings.get("fontSize"));
            pairs[2] = new kotlin.Pair("theme", this.settings.get("theme"));
            return Long.valueOf(org.jetbrains.anko.db.DatabaseKt.insert(database, "user_settings", pairs));
        }
        Intrinsics.checkNotNullParameter(null, "$receiver");
        throw null;
    }

    public InsertUserSettings(String str, Map map) {
        super(1);
        this.uuid = str;
        this.settings = map;
    }
}
