/*
 * Runs a page script in the article's web content. The script is a string resource formatted with
 * the touch point and the touched view's width and height. Mode 0 uses the gallery-at-position
 * script and mode 1 the touch-if-image script. touchListener and view are kept as Object and cast
 * to ArticleTouchListener and View when run. On KitKat and later the script is evaluated with a
 * BooleanValueCallback; older versions load it as a javascript: URL.
 */
package app.article;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.evtatro.newsbreak.R;

import app.ViewIds;
import app.article.tags.BooleanValueCallback;

import kotlin.jvm.internal.Intrinsics;

public final class TouchPositionRunnable implements Runnable {

    public final int x;

    public final int y;

    public final Object view;
    /**
     * Set by ArticleTouchListener: 0 on press, 1 on a release that was not a drag.
     */
    public final int mode;

    public final Object touchListener;

    @Override
    public final void run() {
        switch (mode){
            case 0: {
                WebView webView = ((ArticleTouchListener) touchListener).fragment.getView().findViewById(ViewIds.articleWebContent);
                // Throws if the fragment's view has no web content view, so no script is sent.
                Intrinsics.checkExpressionValueIsNotNull(webView, "articleWebContent");
                String script =
                        ((ArticleTouchListener) touchListener).fragment.getString(R.string.js_article_gallery_at_position, x, y, ((View) view).getWidth(), ((View) view).getHeight());
                Intrinsics.checkExpressionValueIsNotNull(script, "getString(\n             \u2026                        )");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Wrapping the script in an immediately invoked function keeps its declared
                    // variables local to this call.
                    webView.evaluateJavascript("(function() {" + script + "})()", new BooleanValueCallback(null));
                } else {
                    webView.loadUrl("javascript:" + script);
                }
                break;
            }
            case 1:
            {
                WebView webView = ((ArticleTouchListener) touchListener).fragment.getView().findViewById(ViewIds.articleWebContent);
                Intrinsics.checkExpressionValueIsNotNull(webView, "articleWebContent");
                String script =
                        ((ArticleTouchListener) touchListener).fragment.getString(R.string.js_touch_if_image_at_position, x, y, ((View) view).getWidth(), ((View) view).getHeight());
                Intrinsics.checkExpressionValueIsNotNull(script, "getString(\n             \u2026                        )");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("(function() {" + script + "})()", new BooleanValueCallback(null));
                } else {
                    webView.loadUrl("javascript:" + script);
                }
                break;
            }
            default:
                // Any mode other than 0 or 1 throws a NullPointerException.
                throw null;
        }

    }

    public TouchPositionRunnable(int mode, int x, int y, Object touchListener,Object view) {
        this.mode = mode;
        this.x = x;
        this.y = y;
        this.touchListener = touchListener;
        this.view = view;
    }
}
