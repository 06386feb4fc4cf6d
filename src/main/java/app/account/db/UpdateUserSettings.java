package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import app.util.text.StringUtils;

import java.util.Map;

public final class UpdateUserSettings extends z.j.b.h implements z.j.a.l<SQLiteDatabase, Integer> {
    public final Map settings;
    public final String uuid;


    @Override
    public Object c(Object obj) {
        SQLiteDatabase database = (SQLiteDatabase) obj;
        if (database != null) {
            z.c<String, ? extends Object>[] pairs = new z.c[2];
            // Only fontSize and theme are taken, and a missing key gives null.
            Object fontSize = this.settings.get("fontSize");
            pairs[0] = new z.c("fontSize", fontSize);
            Object theme = this.settings.get("theme");
            pairs[1] = new z.c("theme", theme);
            // The condition built below turns a null uuid into the text null via String.valueOf,
            // giving uuid='null'.
            c0.a.a.j.r update = c0.a.a.j.e.i(database, "user_settings", pairs);
            // single quotes are doubled so the value cannot leave the SQL string literal
            update.b(StringUtils.newBuilder("uuid='").append(String.valueOf(uuid).replace("'", "''")).append('\'').toString());
            return Integer.valueOf(update.a());
        }
        // A null database throws before settings are read.
        z.j.b.g.f("$receiver");
        throw null;
    }

    public UpdateUserSettings(Map map, String str) {
        super(1);
        this.settings = map;
        this.uuid = str;
    }
}
