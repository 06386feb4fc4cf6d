/*
 * Fetches either a section feed or an author search, returning a JSON array. Both paths send the
 * API key and, when sessionId is non-empty, the session parameter. When searching is true, the
 * section string is sent as the search author and only each match's "fields" object is kept.
 * Otherwise the IDs of the articles already held are sent for de-duplication, and the section is
 * appended to the section URL.
 */
package app.api;

import android.content.Context;

import com.evtatro.newsbreak.R;

import app.model.Article;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeedApi {

    public static JSONArray fetchFeed(
            Context ctx,
            String sessionId,
            String section,
            List<? extends Article> articles,
            Boolean searching,
            int page
    ) throws Exception {
        // Collect params
        HashMap<String, String> params = new HashMap<>();
        params.put(ctx.getString(R.string.news_break_api_key), ctx.getString(R.string.NEWS_BREAK_SECRET));
        if (!sessionId.isEmpty()) {
            params.put(ctx.getString(R.string.session_id), sessionId);
        }
        // Determine the request type and handle each case
        if (Boolean.TRUE.equals(searching)) {
            if (!section.isEmpty()) {
                // Add parameters
                params.put(ctx.getString(R.string.search_author), section);
                // Page numbers of 1 or lower send no page parameter; only page 2 onward adds it.
                if (page > 1) params.put(ctx.getString(R.string.search_page), String.valueOf(page));
                // Get the URL
                String url = ctx.getString(R.string.news_break_search_url);
                // Execute
                JSONObject response = ApiClient.parseObject(
                        ApiClient.sendRequest(ctx, "GET", url, params)
                );
                // Handle results
                String results = ctx.getString(R.string.search_results);
                // A missing or null results object, or missing matches below, returns null rather
                // than an empty array.
                if (response.isNull(results)) return null;
                JSONObject resultsData = response.getJSONObject(results);
                // Parse matches
                String matches = ctx.getString(R.string.search_matches);
                if (resultsData.isNull(matches)) return null;
                JSONArray matchData = resultsData.getJSONArray(matches);
                // Combine matches
                JSONArray fields = new JSONArray();
                // Matches without a "fields" object are skipped, so three matches where one lacks
                // fields give a two-element array.
                for (int index = 0; index < matchData.length(); index++) {
                    JSONObject matched = matchData.getJSONObject(index);
                    if (matched == null) continue;
                    if (matched.isNull("fields")) continue;
                    fields.put(matched.getJSONObject("fields"));
                }
                // Return
                return fields;
            }
            // Searching with an empty section sends no request and returns null.
            return null;
        }
        if (articles != null && !articles.isEmpty()) {
            // De-duplicate with IDs
            String ids = "";
            for (Article article : articles) {
                // IDs are joined as in the details call: article IDs 7 and 9 build ",7,9", which
                // is sent as "7,9".
                ids = ids + "," + article.getArticleId();
            }
            // Add params, removing any commas from the start
            params.put(ctx.getString(R.string.feed_dedupe_ids), ids.replaceFirst("^,+", ""));
        }
        // The section name is appended directly to the section URL, so an empty section requests
        // the base URL itself.
        String url = ctx.getString(R.string.news_break_section_url) + section;
        return ApiClient.parseArray(ApiClient.sendRequest(ctx, "GET", url, params));
    }

}
