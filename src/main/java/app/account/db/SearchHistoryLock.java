/*
 * Declares only an empty companion singleton, with no fields or methods.
 */
package app.account.db;

public final class SearchHistoryLock {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }
}
