/*
 * Refreshes articles that are already in the pager with details from the API. It collects the id
 * of every record in articles and fetches all of their details in one call with the activity's
 * session id. For each returned JSON object it builds a new record that keeps the local read,
 * bookmark and update values, then replaces the pager item at the matching entry of positions. API
 * failures are only logged as warnings; any other throwable propagates unchanged.
 */
package app;

import android.util.Log;

import com.evtatro.newsbreak.ArticleActivity;
import com.evtatro.newsbreak.R;

import app.api.ArticleDetailsApi;
import app.errors.AppException;
import app.errors.StorageException;
import app.errors.ValidationException;
import app.feed.FeedPagerAdapter;
import app.model.ArticleRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AnkoAsyncContext;

public final class ArticleApiFetchCallback extends Lambda<Unit> implements Function1<AnkoAsyncContext<ArticleActivity>, Unit> {
   /**
    * Records to refresh; entry i lines up with entry i of positions and with item i of the API
    * reply.
    */
   public final List articles;
   public final ArticleActivity activity;
   public final ArticleActivity context;
   /**
    * Pager positions held as Numbers, one per article, in the same order as articles.
    */
   public final List positions;

   public ArticleApiFetchCallback(ArticleActivity activity, List articles, ArticleActivity context, List positions) {
      super(1);
      this.activity = activity;
      this.articles = articles;
      this.context = context;
      this.positions = positions;
   }

   @Override
   public Unit invoke(AnkoAsyncContext<ArticleActivity> receiver) {
      try {
         if (receiver == null) {
            // A null receiver fails the Kotlin null check, which throws before the throw null is
            // reached.
            Intrinsics.checkNotNullParameter(null, "$receiver");
            throw null;
         }
         try {
            Iterable articleList = this.articles;
            // collectionSizeOrDefault presizes the list to the collection's size, or to 10 when
            // the iterable is not a Collection.
            ArrayList<String> articleIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(articleList, 10));
            for (ArticleRecord record : (Iterable<ArticleRecord>) articleList) {
               articleIds.add(record.getArticleId());
            }
            JSONArray details = ArticleDetailsApi.fetchArticleDetails(this.context, this.activity.getMSessionId(), articleIds);
            if (details != null) {
               int length = details.length();

               // The loop is bounded by the reply's length, not the list's, so the reply is taken
               // to be in request order and no longer than articles; local records past the
               // reply's length keep their current pager item.
               for(int index = 0; index < length; ++index) {
                  JSONObject detailsJson = details.optJSONObject(index);
                  String articleId = detailsJson.getString("article_id");
                  int position = ((Number)positions.get(index)).intValue();
                  ArticleRecord localArticle = (ArticleRecord)articles.get(index);
                  Intrinsics.checkExpressionValueIsNotNull(articleId, "articleId");
                  // The numeric id is parsed from the string id, so "42" gives 42; a non-numeric
                  // id throws NumberFormatException, which none of the catches below take.
                  long id = Long.parseLong(articleId);
                  String section = this.activity.getMFeedSection();
                  // Read, bookmark and update values come from the local record; the section
                  // comes from the activity and the contents from the fetched JSON.
                  boolean bookmarked = localArticle.bookmarked;
                  boolean read = localArticle.read;
                  long lastUpdated = localArticle.lastUpdated;
                  String contents = detailsJson.toString();
                  Intrinsics.checkExpressionValueIsNotNull(contents, "detailsJson.toString()");
                  // read and bookmarked become 1 or 0, and contents holds the whole detail object
                  // as JSON text.
                  ArticleRecord updatedArticle = new ArticleRecord(id, articleId, section, read ? 1 : 0, bookmarked ? 1 : 0, lastUpdated, contents);
                  FeedPagerAdapter pagerAdapter = this.activity.getMPagerAdapter();
                  if (pagerAdapter != null) {
                     pagerAdapter.replaceArticle(position, updatedArticle);
                  }
               }
            }
         } catch (ValidationException validationException) {
            // The warning is tagged with the application info name; a null or empty validation
            // message falls back to the fixed api-param text.
            String name = this.activity.getApplicationInfo().name;
            String message = validationException.getMessage();
            Log.w(name, message == null || message.length() == 0
                  ? this.activity.getString(R.string.exception_api_param_error) : validationException.getMessage());
         } catch (StorageException storageException) {
            Log.w(this.activity.getApplicationInfo().name, this.activity.getString(R.string.log_error_network_unavailable));
         } catch (AppException apiException) {
            Log.w(this.activity.getApplicationInfo().name, this.activity.getString(R.string.log_error_api_unavailable));
         }
         return Unit.INSTANCE;
      } catch (Throwable thrown) {
         // The outer try routes every other throwable, including a JSONException from getString,
         // through rethrow so callers see the original type.
         throw rethrow(thrown);
      }
   }

   // passes checked exceptions such as JSONException on unchanged
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to the type variable does nothing at runtime, so a checked throwable is thrown
      // without a throws clause and the method never returns normally.
      throw (T) thrown;
   }
}
