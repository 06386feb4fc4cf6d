/*
 * Holds the stored user session fields and decides whether the user counts as signed in. The five
 * fields mirror the user table columns that UserFetchQuery reads and UserUpdateQuery writes. uuid
 * and state must be non-null at construction, while type, expires and sessionId may be null.
 * isSignedIn checks the local session id before the cookies held by the app's cookie manager.
 */
package app.model;

import android.content.Context;

import com.evtatro.newsbreak.R;

import app.api.ApiVersion;
import app.news.util.CookieUtilsKt;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.URI;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class Session {
    public String uuid;
    public String type;
    public String state;
    public String expires;
    public String sessionId;

    public Session(String aUuid, String aType, String aState, String aExpires, String aSessionId) {
        if (aUuid == null) {
            Intrinsics.checkNotNullParameter(aUuid, "aUuid");
            throw null;
        }
        if (aState == null) {
            Intrinsics.checkNotNullParameter(aState, "aState");
            throw null;
        }
        uuid = aUuid;
        type = aType;
        state = aState;
        expires = aExpires;
        sessionId = aSessionId;
    }

    // Signed in when a session id is stored, any cookie is held, or the API host has a "remember_web" cookie
    public final boolean isSignedIn(Context context) {
        CookieManager cookieManager = CookieUtilsKt.getCookieManager(context);
        String apiUrl;
        // The switch is on the constant V2, so the NEWS_BREAK_API2 string resource is always the
        // one used.
        switch (ApiVersion.V2) {
            case V1:
                apiUrl = context.getString(R.string.NEWS_BREAK_API);
                break;
            case V2:
                apiUrl = context.getString(R.string.NEWS_BREAK_API2);
                break;
            default:
                apiUrl = null;
                break;
        }
        // The cookie URI is resolved before the session check, so this lookup runs even when a
        // session id ends the method early.
        URI cookieUri = CookieUtilsKt.findCookieUri(context, apiUrl);
        if (this.sessionId != null && this.sessionId.length() > 0) {
            return true;
        }
        // Any stored cookie, for any host, is enough here. A null manager or store falls through
        // to the remember_web check.
        if (cookieManager != null) {
            CookieStore cookieStore = cookieManager.getCookieStore();
            if (cookieStore != null) {
                Collection cookies = cookieStore.getCookies();
                if (cookies != null && !cookies.isEmpty()) {
                    return true;
                }
            }
        }
        // A null URI leaves no cookie to check, so the result is false.
        return cookieUri != null && CookieUtilsKt.findCookie(context, cookieUri, "remember_web") != null;
    }
}
