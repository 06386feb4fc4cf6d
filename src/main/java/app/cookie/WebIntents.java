/*
 * Builds view intents for two web pages. The base URL comes from one resource. The subscribe URL
 * is the platform base resource followed by the subscribe path resource. Each create method wraps
 * its URL in an ACTION_VIEW intent. All methods sit on the static Companion instance, called as
 * WebIntents.Companion.
 */
package app.cookie;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evtatro.newsbreak.R;

import kotlin.jvm.internal.Intrinsics;

public final class WebIntents {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        /**
         * The marker argument is ignored. Callers pass null.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }


        public final String getBaseWebUrl(Context ctx) {
            String url = ctx.getString(R.string.news_break_base_web_url);
            Intrinsics.checkExpressionValueIsNotNull(url, "ctx.getString(R.string.news_break_base_web_url)");
            return url;
        }

        public final String getSubscribeWebUrl(Context ctx) {
            // The two resources are joined with no separator. Example: "B" and "S" give "BS".
            return ctx.getString(R.string.fpplatform_base_web_url) + ctx.getString(R.string.news_break_subscribe_web_url);
        }

        public final Intent createBaseWebIntent(Context ctx) {
            // The create methods reject a null context with Kotlin's null-parameter exception. The
            // URL getters have no such check.
            if (ctx == null) {
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                throw null;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(this.getBaseWebUrl(ctx)));
                return intent;
            }
        }

        public final Intent createSubscribeWebIntent(Context ctx) {
            if (ctx == null) {
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                throw null;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(this.getSubscribeWebUrl(ctx)));
                return intent;
            }
        }


    }
}
