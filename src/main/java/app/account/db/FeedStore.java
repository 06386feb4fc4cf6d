/*
 * Keeps static helpers that save, read and delete feed sections through NewsDatabase, plus two
 * in-memory list helpers. Each database entry point first clears the flags whose mask bits are
 * set, then locks on the companion instance and asks NewsDatabase.Companion.getInstance(context,
 * flag) for a database to pass a callback to use. The save, section and list callbacks write their
 * outcome into a Ref holder that is read once use returns. The delete count comes from use's
 * return value instead. mergeFeeds and removeNested work only on the lists they are given, and
 * both match items by their section string.
 */
package app.account.db;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import app.model.FeedItem;
import app.model.SectionItem;
import app.database.NewsDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FeedStore {

    /**
     * Singleton that also serves as the monitor for the four database entry points; mergeFeeds, a
     * synchronized instance method, uses the same monitor when it is called on this instance.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        /**
         * Bit 4 of mask forces databaseFlag to false. False is returned unless
         * InsertFeedsTransaction changes the recorded result.
         */
        public static boolean saveFeeds$default(Companion companion, Context context, List list, boolean databaseFlag, int mask) {
            if ((mask & 4) != 0) {
                databaseFlag = false;
            }
            boolean saved;
            synchronized (companion) {
                kotlin.jvm.internal.Ref.BooleanRef result = new kotlin.jvm.internal.Ref.BooleanRef();
                result.element = false;
                NewsDatabase.Companion.getInstance(context, databaseFlag).use(new InsertFeedsTransaction(list, result));
                saved = result.element;
            }
            return saved;
        }

        /**
         * A null section throws before the database is touched. Null is returned if
         * FeedBySectionQuery records nothing.
         */
        public static SectionItem getSection$default(Companion companion, Context context, String section, boolean databaseFlag, int mask) {
            if ((mask & 4) != 0) {
                databaseFlag = false;
            }
            synchronized (companion) {
                if (section == null) {
                    Intrinsics.checkNotNullParameter(section, "section");
                    throw null;
                }
                kotlin.jvm.internal.Ref.ObjectRef result = new kotlin.jvm.internal.Ref.ObjectRef<>();
                result.element = null;
                NewsDatabase.Companion.getInstance(context, databaseFlag).use(new FeedBySectionQuery(result, section));
                return (SectionItem) result.element;
            }
        }

        /**
         * Returns null for a null context without touching the database. The holder starts as the
         * empty list, so a query that records nothing yields an empty list, not null. Mask 4
         * clears queryFlag and mask 8 clears databaseFlag, so mask 12 clears both.
         */
        public static List getFeeds$default(Companion companion, Context context, String section, boolean queryFlag, boolean databaseFlag, int mask) {
            if ((mask & 4) != 0) {
                queryFlag = false;
            }
            if ((mask & 8) != 0) {
                databaseFlag = false;
            }
            List entries;
            synchronized (companion) {
                if (context == null) {
                    entries = null;
                } else {
                    kotlin.jvm.internal.Ref.ObjectRef result = new kotlin.jvm.internal.Ref.ObjectRef<>();
                    result.element = kotlin.collections.EmptyList.INSTANCE;
                    NewsDatabase.Companion.getInstance(context, databaseFlag).use(new FeedsByTypeQuery(queryFlag, section, result));
                    entries = (List) result.element;
                }
            }
            return entries;
        }

        /**
         * Mask bit 2 replaces section with the empty string. A null or empty section skips the
         * database and returns 0, so a call using only defaults deletes nothing.
         */
        public static int deleteFeeds$default(Companion companion, Context context, String section, boolean databaseFlag, int mask) {
            if ((mask & 2) != 0) {
                section = "";
            }
            int count = 0;
            if ((mask & 4) != 0) {
                databaseFlag = false;
            }
            synchronized (companion) {
                if (section != null && section.length() > 0) {
                    count = ((Number) NewsDatabase.Companion.getInstance(context, databaseFlag).use(new DeleteFeedsAction(section))).intValue();
                }
            }
            return count;
        }

        /**
         * The result follows the order of list2, and items of list with no match in list2 are
         * dropped. For list [a, b] and list2 [b', c] the result is [b, c], where b has been passed
         * to b'.copyTo with false.
         */
        public final synchronized List<SectionItem> mergeFeeds(List<SectionItem> list, List<SectionItem> list2) {
            ArrayList merged;
            merged = new ArrayList();
            for (SectionItem sectionItem : list2) {
                // findByPath returns the first match, so when list repeats a section only its
                // first item is reused.
                FeedItem existing = findByPath(sectionItem.section, list);
                if (existing != null) {
                    sectionItem.copyTo(existing, false);
                    merged.add((SectionItem) existing);
                } else {
                    merged.add(sectionItem);
                }
            }
            return merged;
        }

        /**
         * A linear scan that returns the first item whose section equals path, using null-safe
         * equality. A null path, no match, or any exception thrown during the scan, such as from a
         * null element, gives null.
         */
        public final FeedItem findByPath(String path, List<? extends FeedItem> items) {
            if (path == null) {
                return null;
            }
            try {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    FeedItem feedItem = items.get(i);
                    if (Intrinsics.areEqual(feedItem.section, path)) {
                        return feedItem;
                    }
                }
                return null;
            } catch (Exception ignored) {
                return null;
            }
        }

        // Drops every item whose path lies under a weight-0 item of lower weight.
        public final List<SectionItem> removeNested(List<SectionItem> list) {
            // Only weight-0 items can act as roots.
            ArrayList roots = new ArrayList();
            for (SectionItem item : list) {
                if (item.weight == 0) {
                    roots.add(item);
                }
            }
            ArrayList result = new ArrayList();
            for (SectionItem sectionItem : list) {
                FeedItem candidate = sectionItem;
                boolean nested;
                Iterator iterator = roots.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        nested = false;
                        break;
                    }
                    FeedItem root = (SectionItem) iterator.next();

                    // A root is skipped for an item with the same section or with a weight not
                    // above the root's. Because roots weigh 0, only items with positive weight can
                    // be dropped.
                    if (!(candidate == null || root == null || Intrinsics.areEqual(candidate.section, root.section) || candidate.weight <= root.weight)) {
                        // The added slash means root "news" catches "news/world" but not
                        // "newsletter/x". The match is case-sensitive.
                        if (kotlin.text.StringsKt.startsWith(candidate.section, root.section + "/", false)) {
                            nested = true;
                            break;
                        }
                    }
                }
                if (true ^ nested) {
                    result.add(sectionItem);
                }
            }
            return result;
        }
    }
}
