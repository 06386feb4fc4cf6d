/*
 * Runs a search by merging caller-supplied parameters over the API key and optional session
 * parameters, then sends a GET request to the search URL and returns the parsed JSON object.
 */
package app.api;

import android.content.Context;

import com.evtatro.newsbreak.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SearchApi {

    public static JSONObject search(
            Context ctx, String sessionId,
            Map<String, String> searchParams
    ) throws Exception {
        // Collect the params
        HashMap<String, String> params = new HashMap<>();
        params.put(ctx.getString(R.string.news_break_api_key), ctx.getString(R.string.NEWS_BREAK_SECRET));
        if (!sessionId.isEmpty()) {
            params.put(ctx.getString(R.string.session_id), sessionId);
        }
        // Add search params, throwing an exception if incomplete
        if (searchParams.isEmpty()) throw new Exception(
                ctx.getString(R.string.exception_search_params_incomplete)
        );
        // Caller entries are added last, so a key equal to the API key or session parameter name
        // replaces that value. An empty map is rejected above with a plain Exception before any
        // request is made.
        for (Map.Entry<String, String> entry : searchParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        // Get the URL
        String url = ctx.getString(R.string.news_break_search_url);
        // Execute
        return ApiClient.parseObject(
                ApiClient.sendRequest(ctx, "GET", url, params)
        );
    }

}
