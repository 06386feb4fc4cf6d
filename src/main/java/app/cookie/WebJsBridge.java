package app.cookie;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.evtatro.newsbreak.R;

import app.article.ArticleContentFragment;
import app.article.FullscreenImageDialog;

import w.k.d.r;
import w.k.d.z_2;
import z.j.b.g;

/**
 * Methods exposed to page script in the article web view. The WebView calls them on its own
 * background thread, not the UI thread.
 */
public final class WebJsBridge {


    /** Called from page script; while set, horizontal drags keep the parent views from intercepting touches. */
    @JavascriptInterface
    public final void lockWebTouches(String lockStr) {
        // Only "true", in any letter case, turns the lock on. Any other text turns it off. A null
        // argument throws.
        boolean bool=false;
        if(lockStr != null) {
            bool = Boolean.parseBoolean(lockStr);
            fragment.userVisible = bool;

        }
        else {
            g.f("lockStr");
            throw null;
        }
    }

    /**
     * Shows the image in a FullscreenImageDialog, passing the url under "url" in its arguments.
     * Nothing is shown while the fragment has no activity or manager.
     */
    @JavascriptInterface
    public final void showImage(String url) {
        z_2 transaction = null;
        if (url != null) {
            ArticleContentFragment imageDialog = fragment;
            w.k.d.e activity = imageDialog.activity;
            if (activity != null) {
                r manager = activity.H();
                if (manager != null) {
                    z_2 backStackRecord = new w.k.d.a(manager);
                    transaction = backStackRecord;
                }
            }

            z_2 pending = transaction;
            if (transaction != null) {
                Bundle args = new Bundle();
                args.putString("url", url);
                FullscreenImageDialog base = new FullscreenImageDialog();
                base.z0(args);
                // The same resource string serves as the back-stack name and the fragment tag.
                String tag = imageDialog.H(R.string.backstack_image_fragment);
                g.b(tag, "getString(R.string.backstack_image_fragment)");
                pending.c(tag);
                base.h0 = false;
                base.i0 = true;
                pending.g(0, base, tag, 1);
                base.g0 = false;
                base.d0 = pending.d();
            }

        } else {
            g.f("url");
            throw null;
        }
    }

    public WebJsBridge(ArticleContentFragment fragment) {
        this.fragment = fragment;
    }

    public final ArticleContentFragment fragment;

}
