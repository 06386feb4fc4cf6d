package app.account.db;

import android.content.Context;

import app.database.NewsDatabase;
import app.model.ReaderSettings;
import app.model.Session;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;

public final class UserStore {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public static Session getUser(Companion companion, Context context, boolean instanceFlag, int defaultsMask) {
            // The mask marks which arguments were left at their defaults
            if ((defaultsMask & 2) != 0) {
                // Bit 2 is instanceFlag, the second argument after context; when omitted it falls
                // back to false.
                instanceFlag = false;
            }
            Session user;
            // Locking on the companion lets only one of these lookups run at a time; the reference
            // starts null, so null comes back if the query sets nothing.
            synchronized (companion) {
                Ref.ObjectRef resultRef = new Ref.ObjectRef();
                resultRef.element = null;
                NewsDatabase.Companion.getInstance(context, instanceFlag).use(new UserFetchQuery(resultRef));
                user = (Session) resultRef.element;
            }
            return user;
        }

        public static ReaderSettings getUserSettings(Companion companion, Context context, String uuid, boolean instanceFlag, int defaultsMask) {
            // The mask marks which arguments were left at their defaults
            if ((defaultsMask & 4) != 0) {
                // Bit 4 is instanceFlag, the third argument after context and uuid; when
                // omitted it falls back to false.
                instanceFlag = false;
            }
            ReaderSettings settings;
            synchronized (companion) {
                Ref.ObjectRef resultRef = new Ref.ObjectRef();
                resultRef.element = null;
                NewsDatabase.Companion.getInstance(context, instanceFlag).use(new UserSettingsQuery(resultRef, uuid));
                settings = (ReaderSettings) resultRef.element;
            }
            return settings;
        }
    }
}
