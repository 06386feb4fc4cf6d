package app.cookie;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.evtatro.newsbreak.R;

import app.article.ArticleContentFragment;
import app.article.FullscreenImageDialog;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

public final class WebJsBridge {


    /** Called from page script; while set, horizontal drags keep the parent views from intercepting touches. */
    @JavascriptInterface
    public final void lockWebTouches(String lockStr) {
        boolean locked=false;
        if(lockStr != null) {
            // parseBoolean gives true only for "true", ignoring case. Any other text, such as "1"
            // or "yes", gives false and unlocks.
            locked = Boolean.parseBoolean(lockStr);
            fragment.setTouchLocked(locked);

        }
        else {
            // A null string is rejected with Kotlin's null-parameter exception and leaves the lock
            // unchanged.
            Intrinsics.checkNotNullParameter(lockStr, "lockStr");
            throw null;
        }
    }

    @JavascriptInterface
    public final void showImage(String url) {
        FragmentTransaction transaction = null;
        if (url != null) {
            ArticleContentFragment contentFragment = fragment;
            FragmentActivity activity = contentFragment.getActivity();
            if (activity != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                if (manager != null) {
                    transaction = manager.beginTransaction();
                }
            }

            // With no activity or no fragment manager, the call does nothing.
            if (transaction != null) {
                Bundle args = new Bundle();
                // The dialog receives the image URL under the key "url".
                args.putString("url", url);
                FullscreenImageDialog imageDialog = new FullscreenImageDialog();
                imageDialog.setArguments(args);
                String tag = contentFragment.getString(R.string.backstack_image_fragment);
                Intrinsics.checkExpressionValueIsNotNull(tag, "getString(R.string.backstack_image_fragment)");
                // Putting the transaction on the back stack means a back press or popBackStack
                // removes the dialog again.
                transaction.addToBackStack(tag);
                // DialogFragment.show(transaction, tag) adds the dialog to the transaction and
                // commits it.
                imageDialog.show(transaction, tag);
            }

        } else {
            Intrinsics.checkNotNullParameter(url, "url");
            throw null;
        }
    }

    public WebJsBridge(ArticleContentFragment fragment) {
        this.fragment = fragment;
    }

    public final ArticleContentFragment fragment;

}
