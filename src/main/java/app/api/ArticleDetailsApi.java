/*
 * Fetches details for a list of article IDs and returns them as a JSON array. It builds the API
 * key parameter and an optional session parameter, then appends the comma-joined IDs to the
 * details URL and sends a GET request.
 */
package app.api;

import android.content.Context;

import com.evtatro.newsbreak.R;

import app.errors.ValidationException;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public final class ArticleDetailsApi {

    public static JSONArray fetchArticleDetails(
            Context ctx,
            String sessionId,
            List<String> articleIds
    ) throws Exception {
        // Require the context
        if (ctx == null) {
            // A null context returns null instead of throwing, since every resource lookup below
            // depends on it.
            return null;
        }
        // Collect the params
        HashMap<String, String> params = new HashMap<>();
        params.put(ctx.getString(R.string.news_break_api_key), ctx.getString(R.string.NEWS_BREAK_SECRET));
        if (!sessionId.isEmpty()) {
            params.put(ctx.getString(R.string.session_id), sessionId);
        }
        // Check
        if (articleIds.isEmpty()) {
            // An empty ID list is rejected with a ValidationException before any request is sent.
            throw new ValidationException(ctx.getString(R.string.exception_article_id_missing));
        }
        // Get the URL
        String url = ctx.getString(R.string.news_break_articles_details_url);
        // Join
        String ids = "";
        for (String id : articleIds) {
            // Each ID gets a leading comma, so [a, b] builds ",a,b"; the request strips the
            // leading commas and appends "a,b" to the URL.
            ids = ids + "," + id;
        }
        // Execute, removing any commas from the start of the IDs
        return ApiClient.parseArray(
                ApiClient.sendRequest(ctx, "GET", url + ids.replaceFirst("^,+", ""), params)
        );
    }

}
