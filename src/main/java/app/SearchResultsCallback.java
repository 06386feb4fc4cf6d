package app;

import android.util.Log;

import c0.a.a.a;

import com.evtatro.newsbreak.R;
import com.evtatro.newsbreak.SearchActivity;

import app.api.SearchApi;
import app.article.tags.SessionManager;
import app.news.util.ArticleUtilsKt;
import app.errors.NetworkException;
import app.model.ArticleRecord;
import app.model.ArticleStamp;
import app.task.ArticleStateTask;
import app.task.SaveSearchTask;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import z.f_2;
import z.j.a.l;
import z.j.b.g;
import z.j.b.h;
import z.j.b.i;

/**
 * Saves the current search, fetches matches and merges them into the activity's articles.
 * finishedFlag is shared: once it is true, the ready callback is not scheduled.
 */
public final class SearchResultsCallback extends h implements l<a<SearchActivity>, f_2> {
    public final SearchActivity activity;
    public final SearchActivity searchActivity;
    public final i finishedFlag;

    public SearchResultsCallback(SearchActivity activity, SearchActivity searchActivity,
            i finishedFlag) {
        super(1);
        this.activity = activity;
        this.searchActivity = searchActivity;
        this.finishedFlag = finishedFlag;
    }

    @Override
    public Object c(Object o) {
        a receiver = (a) o;
        if (receiver != null) {
            try {
                final List<ArticleRecord> list = this.activity.articles;
                if (list != null) {
                    final String userId = SearchActivity.getUserId(this.activity);
                    HashMap<String, String> searchParams = this.activity.searchParams;
                    if (searchParams == null) {
                        g.g("mSearchParams");
                        throw null;
                    }
                    // Saving starts before the request, so a later request failure does not stop
                    // it.
                    final ArticleStamp articleStamp =
                            new ArticleStamp(-1L, userId,
                                    searchParams.get(this.searchActivity.getString(
                                            R.string.search_keywords)), null, 8);
                    new SaveSearchTask(this.searchActivity, this.searchActivity)
                            .execute(articleStamp);

                    String accountId;
                    // The session id and params are read again from the activity; either being
                    // null throws before any request.
                    if ((accountId = this.activity.accountId) != null) {
                        if ((searchParams = this.activity.searchParams) != null) {
                            final JSONObject search = SearchApi.search(this.searchActivity,
                                    accountId, searchParams);
                            String key = this.activity.getString(R.string.search_results);
                            g.b(key, "getString(R.string.search_results)");
                            // A null results object, null matches or an empty array keep the list
                            // as is and skip ArticleStateTask.
                            if (!search.isNull(key)) {
                                final JSONObject jsonObject2 = search.getJSONObject(key);
                                key = this.activity.getString(R.string.search_matches);
                                g.b(key, "getString(R.string.search_matches)");
                                if (!jsonObject2.isNull(key)) {
                                    final JSONArray jsonArray = jsonObject2.getJSONArray(key);
                                    if (jsonArray.length() > 0) {
                                        // Matches are merged into the existing list, not
                                        // substituted; the merged list is stored first and then
                                        // handed to ArticleStateTask with the "search" label.
                                        final List<ArticleRecord> mergeArticles = ArticleUtilsKt.mergeArticles(
                                                list, ArticleUtilsKt.parseSearchArticles(
                                                        this.searchActivity, jsonArray));
                                        this.activity.articles = mergeArticles;
                                        final SearchActivity searchActivity = this.searchActivity;
                                        new ArticleStateTask(searchActivity, searchActivity)
                                                .execute("search", mergeArticles);
                                    }

                                }

                            }

                        } else {
                            g.g("mSearchParams");
                            throw null;
                        }

                    } else {
                        g.g("mSession");
                        throw null;
                    }
                } else {
                    g.g("mArticles");
                    throw null;
                }
            } catch (NetworkException e) {
                // the session renewal takes over, so the ready callback is skipped
                this.finishedFlag.b = true;
                SessionManager.reauthenticate(this.searchActivity,
                        new SearchSigninLauncher(this),
                        SearchActivity.getUserId(this.activity));
            } catch (Exception ex) {
                // Other failures, including JSON errors, are only logged, and the ready callback
                // still follows.
                Log.w(this.activity.getString(R.string.app_name),
                        "Can't get search results");
            } finally {
                // Runs after success and after logged failures alike; a flag that is already true
                // on entry also suppresses it.
                if (!this.finishedFlag.b) {
                    c0.a.a.d.e(receiver, new SearchReadyCallback(this));
                }

            }

            return f_2.a;
        }

        g.f("$receiver");
        throw null;
    }
}
