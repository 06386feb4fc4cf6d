package app.account.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public final class InsertUserSettings extends z.j.b.h implements z.j.a.l<SQLiteDatabase, Long> {
    public final String uuid;
    public final Map settings;


    @Override
    public Object c(Object obj) {
        SQLiteDatabase database = (SQLiteDatabase) obj;
        if (database != null) {
            z.c<String, ? extends Object>[] pairs = new z.c[3];
            String uuid = this.uuid;
            pairs[0] = new z.c("uuid", uuid);
            // Only fontSize and theme are read from settings. Other keys are ignored, and a
            // missing key gives null.
            Object fontSize = this.settings.get("fontSize");
            pairs[1] = new z.c("fontSize", fontSize);
            Object theme = this.settings.get("theme");
            pairs[2] = new z.c("theme", theme);
            return Long.valueOf(c0.a.a.j.e.e(database, "user_settings", pairs));
        }
        // A null database ends in a thrown exception.
        z.j.b.g.f("$receiver");
        throw null;
    }

    public InsertUserSettings(String str, Map map) {
        super(1);
        this.uuid = str;
        this.settings = map;
    }
}
