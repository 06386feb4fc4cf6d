/*
 * Signs a user in by POSTing credentials to one of two endpoints: a Google ID token, or a
 * subscriber email and password. Each request also sends the API key, and each returns the parsed
 * JSON object response. Both calls go through the shared Companion instance and take no session.
 */
package app.api;

import android.content.Context;

import com.evtatro.newsbreak.R;

import app.errors.AppException;
import app.errors.NetworkException;
import app.errors.StorageException;

import java.util.HashMap;

import org.json.JSONObject;

public final class SignInApi {

    /**
     * The single shared instance through which both sign-in calls are made.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        public final JSONObject signInGoogle(
                Context ctx, String idToken, boolean caslAgreed
        ) throws StorageException, NetworkException, AppException {
            // Collect params
            HashMap<String, String> params = new HashMap<>();
            params.put(ctx.getString(R.string.news_break_api_key), ctx.getString(R.string.NEWS_BREAK_SECRET));
            // A null token is sent as an empty string, so the token parameter is always present.
            params.put(ctx.getString(R.string.signin_google_id_token), idToken == null ? "" : idToken);
            // The client type is fixed to the Android value from resources.
            params.put(ctx.getString(R.string.signin_google_client_type), ctx.getString(R.string.signin_google_client_type_android));
            // The consent flag is sent as one of two string resources, chosen by caslAgreed.
            params.put(ctx.getString(R.string.signin_google_casl_agreed), caslAgreed ? ctx.getString(R.string.signin_google_casl_agreed_yes) : ctx.getString(R.string.signin_google_casl_agreed_no));
            // Get the URL
            String url = ctx.getString(R.string.news_break_signin_google);
            // Execute
            return ApiClient.parseObject(
                    ApiClient.sendRequest(ctx, "POST", url, params)
            );
        }

        public final JSONObject signInSubscriber(
                Context ctx, String email, String password
        ) throws StorageException, NetworkException, AppException {
            // Collect params
            HashMap<String, String> params = new HashMap<>();
            params.put(ctx.getString(R.string.news_break_api_key), ctx.getString(R.string.NEWS_BREAK_SECRET));
            // Email and password are put as given; only the Google token gets a null check.
            params.put(ctx.getString(R.string.signin_subscriber_email), email);
            params.put(ctx.getString(R.string.signin_subscriber_password), password);
            // Get the URL
            String url = ctx.getString(R.string.news_break_signin_subscriber);
            // Execute
            return ApiClient.parseObject(
                    ApiClient.sendRequest(ctx, "POST", url, params)
            );
        }

    }

}
