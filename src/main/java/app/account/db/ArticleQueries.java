/*
 * Groups the article queries behind one synchronized companion. Each public method builds one of
 * the query lambdas in this package and hands it, with a fresh result list or ObjectRef, to
 * NewsDatabase's use. It then returns what the lambda filled in, so no two calls share a result.
 * deleteArticles chains two lambdas: a lookup whose ids feed DeleteArticlesQuery. toQuotedIdList
 * builds the comma-separated, double-quoted id string in the form ArticlesByIdQuery splits apart
 * again.
 */
package app.account.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.database.NewsDatabase;
import app.model.ArticleRecord;
import app.util.text.StringUtils;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ArticleQueries {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }

        /**
         * Default-argument bridge: bit 4 of the mask replaces bool with false and bit 8 replaces
         * num with null; no other bit is checked, so context and str are always passed through. It
         * locks the companion object itself, the same monitor the synchronized methods use.
         * RecentSectionQuery then appends rows into the new list.
         */
        public static List<ArticleRecord> loadRecent$default(Companion companion, Context context, String str, Boolean bool, Integer num, int i) {
            if ((i & 4) != 0) {
                bool = Boolean.FALSE;
            }
            if ((i & 8) != 0) {
                num = null;
            }
            ArrayList<ArticleRecord> arrayList;
            synchronized (companion) {
                arrayList = new ArrayList<>();
                NewsDatabase.Companion.getInstance(context, false).use(new RecentSectionQuery(context, num, str, bool, arrayList));
            }
            return arrayList;
        }

        /**
         * Both context and section must be non-null. SectionArticlesQuery reads pages of ten when
         * num is null, or one page of num rows otherwise.
         */
        public final synchronized List<ArticleRecord> getSectionArticles(Context context, String str, Boolean bool, Integer num) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "ctx");
                throw null;
            }
            if (str == null) {
                Intrinsics.checkNotNullParameter(str, "section");
                throw null;
            }
            ArrayList<ArticleRecord> arrayList = new ArrayList<>();
            NewsDatabase.Companion.getInstance(context, false).use(new SectionArticlesQuery(context, num, str, bool, arrayList));
            return arrayList;
        }

        public final synchronized List<ArticleRecord> getArticlesByIds(Context context, String str) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "ctx");
                throw null;
            }
            // The holder starts as an empty list; ArticlesByIdQuery overwrites it with the records
            // it finds.
            Ref.ObjectRef objectRef = new Ref.ObjectRef();
            objectRef.element = EmptyList.INSTANCE;
            NewsDatabase.Companion.getInstance(context, false).use(new ArticlesByIdQuery(str, objectRef));
            return (List) objectRef.element;
        }

        /**
         * Example: records with ids a and b build ,"a" and then ,"a","b"; removePrefix drops the
         * leading comma to give "a","b". A null list falls back to the empty string, and an empty
         * list also yields the empty string.
         */
        public final String toQuotedIdList(List<ArticleRecord> list) {
            String str = "";
            String ids;
            if (list != null) {
                ids = "";
                for (ArticleRecord articleRecord : list) {
                    ids = StringUtils.newBuilderWith(ids, ",\"").append(articleRecord.getArticleId()).append('"').toString();
                }
            } else {
                ids = null;
            }
            return StringsKt.removePrefix(ids != null ? ids : str, ",");
        }

        public final synchronized void deleteArticles(Context context, String str) {
            Ref.ObjectRef objectRef = new Ref.ObjectRef();
            objectRef.element = EmptyList.INSTANCE;
            // For "search" the query hands its ids back instead of filling objectRef
            Object searchIds = NewsDatabase.Companion.getInstance(context, false).use(new ArticlesBySectionQuery(str, context, objectRef));
            // The delete takes the returned value when the lookup returns a List, otherwise
            // whatever the lookup left in objectRef. If objectRef was never set it is still the
            // empty list, and DeleteArticlesQuery then deletes nothing.
            NewsDatabase.Companion.getInstance(context, false).use(new DeleteArticlesQuery(searchIds instanceof List ? (List) searchIds : (List) objectRef.element));
        }
    }
}
