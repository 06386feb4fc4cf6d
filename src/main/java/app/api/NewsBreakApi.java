/*
 * Holds the API environment: default version V2, default strategy Only, and helpers that map a
 * version to its base URL string resource, list the real versions, order them for a strategy and
 * check a login state in JSON. With the defaults, getApiOrder() returns just [V2] and
 * getApiUrl(ctx) returns the V2 URL.
 */
package app.api;

import android.content.Context;

import com.evtatro.newsbreak.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewsBreakApi {

    public static final ApiEnvironment apiEnvironment = new ApiEnvironment();
    public static final ApiVersion defaultVersion = ApiVersion.V2;
    public static final ApiStrategy defaultStrategy = ApiStrategy.Only;

    public static final class ApiEnvironment {

        public final String getApiUrl(Context ctx) {
            return getApiUrl(ctx, defaultVersion);
        }

        public final String getApiUrl(Context ctx, ApiVersion api) {
            // A null version returns null, and None falls to the default branch, which also
            // returns null.
            if (api == null) {
                return null;
            }
            switch (api) {
                case V1:
                    return ctx.getString(R.string.NEWS_BREAK_API);
                case V2:
                    return ctx.getString(R.string.NEWS_BREAK_API2);
                default:
                    return null;
            }
        }

        public final List<ApiVersion> getAvailableVersions() {
            ArrayList<ApiVersion> versions = new ArrayList<>();
            // values() follows declaration order, so this yields [V1, V2] with None left out.
            for (ApiVersion version : ApiVersion.values()) {
                if (version != ApiVersion.None) {
                    versions.add(version);
                }
            }
            return versions;
        }

        public final List<ApiVersion> getApiOrder() {
            return getApiOrder(defaultStrategy, defaultVersion);
        }

        // Orders the API versions to try for the given strategy
        public final List<ApiVersion> getApiOrder(ApiStrategy apiStrategy, ApiVersion api) {
            switch (apiStrategy) {
                case RecentToLegacy: {
                    List<ApiVersion> recentFirst = new ArrayList<>(getAvailableVersions());
                    // Reversing the available versions gives [V2, V1], newest first.
                    Collections.reverse(recentFirst);
                    return recentFirst;
                }
                case LegacyToRecent:
                    return getAvailableVersions();
                default:
                    // Only and None try just the version passed in, which may itself be null.
                    return Collections.singletonList(api);
            }
        }

        public final boolean hasLoginState(JSONObject json, String loginState) throws JSONException {
            // True only when json has a "loginState" entry equal to loginState; a null json or an
            // absent key gives false. Objects.equals compares against the raw value, so a
            // non-string value never equals a string.
            return json != null && json.has("loginState")
                    ? Objects.equals(loginState, json.get("loginState"))
                    : false;
        }
    }

}
