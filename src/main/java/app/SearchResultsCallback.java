/*
 * Runs the background step of a search. It records the query in search history, calls the search
 * API, and merges any matches into the activity's article list. The shared finishedFlag decides
 * how the step ends: whenever it is still false on exit, the finally block posts
 * SearchReadyCallback to the UI thread, even after errors. A NetworkException sets the flag and
 * signs the user out through SearchSigninLauncher instead. Any other exception, JSON errors
 * included, is only logged.
 */
package app;

import android.util.Log;

import com.evtatro.newsbreak.R;
import com.evtatro.newsbreak.SearchActivity;

import app.api.SearchApi;
import app.article.tags.SessionManager;
import app.news.util.ArticleUtilsKt;
import app.errors.NetworkException;
import app.model.ArticleRecord;
import app.model.ArticleStamp;
import app.task.ArticleInsertTask;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

public final class SearchResultsCallback extends Lambda<Unit> implements Function1<AnkoAsyncContext<SearchActivity>, Unit> {
    public final SearchActivity activity;
    /**
     * Serves as the context for strings, tasks and API calls, while activity supplies the state;
     * the two can be the same instance.
     */
    public final SearchActivity searchActivity;
    /**
     * Shared by reference, so setting element here is also seen by whoever created this callback.
     */
    public final Ref.BooleanRef finishedFlag;

    public SearchResultsCallback(SearchActivity activity, SearchActivity searchActivity,
            Ref.BooleanRef finishedFlag) {
        super(1);
        this.activity = activity;
        this.searchActivity = searchActivity;
        this.finishedFlag = finishedFlag;
    }

    @Override
    public Unit invoke(AnkoAsyncContext<SearchActivity> receiver) {
        if (receiver != null) {
            try {
                // A null article list, session id or searchParams throws inside the try; the
                // generic catch logs it and the ready callback is still posted.
                final List<ArticleRecord> articles = this.activity.articles;
                if (articles != null) {
                    final String userId = this.activity.userId;
                    HashMap<String, String> searchParams = this.activity.searchParams;
                    if (searchParams == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mSearchParams");
                        throw null;
                    }
                    // The history entry is built from userId and the keywords value in
                    // searchParams, and its save task starts before the API call, so the query is
                    // recorded even when the search then fails.
                    final ArticleStamp articleStamp =
                            new ArticleStamp(-1L, userId,
                                    searchParams.get(this.searchActivity.getString(
                                            R.string.search_keywords)), null, 8);
                    new app.task.SearchHistorySaveTask(this.searchActivity, this.searchActivity)
                            .execute(articleStamp);

                    String sessionId;
                    if ((sessionId = this.activity.getSessionId()) != null) {
                        if ((searchParams = this.activity.searchParams) != null) {
                            final JSONObject search = SearchApi.search(this.searchActivity,
                                    sessionId, searchParams);
                            String key = this.activity.getString(R.string.search_results);
                            Intrinsics.checkExpressionValueIsNotNull(key, "getString(R.string.search_results)");
                            // A null results object, null matches or an empty array keep the list
                            // as is and skip ArticleInsertTask.
                            if (!search.isNull(key)) {
                                final JSONObject results = search.getJSONObject(key);
                                key = this.activity.getString(R.string.search_matches);
                                Intrinsics.checkExpressionValueIsNotNull(key, "getString(R.string.search_matches)");
                                if (!results.isNull(key)) {
                                    final JSONArray matches = results.getJSONArray(key);
                                    if (matches.length() > 0) {
                                        // Matches are merged into the existing list, not
                                        // substituted; the merged list is stored first and then
                                        // handed to ArticleInsertTask with the "search" label.
                                        final List<ArticleRecord> mergedArticles = ArticleUtilsKt.mergeArticles(
                                                articles, ArticleUtilsKt.parseSearchArticles(
                                                        this.searchActivity, matches));
                                        // The field is assigned before execute, so the activity
                                        // already holds the merged list when the insert task is
                                        // handed it.
                                        this.activity.articles = mergedArticles;
                                        final SearchActivity searchActivity = this.searchActivity;
                                        new ArticleInsertTask(searchActivity, searchActivity)
                                                .execute("search", mergedArticles);
                                    }

                                }

                            }

                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mSearchParams");
                            throw null;
                        }

                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mSession");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mArticles");
                    throw null;
                }
            } catch (NetworkException e) {
                // the session renewal takes over, so the ready callback is skipped
                this.finishedFlag.element = true;
                SessionManager.Companion.signOut(this.searchActivity,
                        new SearchSigninLauncher(this),
                        this.activity.userId);
            } catch (Exception ex) {
                // Logged with the app name as tag; finishedFlag stays unchanged here, so the ready
                // callback still follows.
                Log.w(this.activity.getString(R.string.app_name),
                        "Can't get search results");
            } finally {
                if (!this.finishedFlag.element) {
                    // uiThread hands SearchReadyCallback to the UI thread through the receiver.
                    AsyncKt.uiThread(receiver, new SearchReadyCallback(this));
                }

            }

            return Unit.INSTANCE;
        }

        // A null receiver fails the Kotlin null check.
        Intrinsics.checkNotNullParameter(null, "$receiver");
        throw null;
    }
}
