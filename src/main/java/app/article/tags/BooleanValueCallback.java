/*
 * Adapts the result of a WebView ValueCallback to a CheckListener by parsing the received string
 * as a boolean.
 */
package app.article.tags;

import android.webkit.ValueCallback;

import app.listeners.CheckListener;

import kotlin.jvm.internal.Intrinsics;

public final class BooleanValueCallback<T> implements ValueCallback<T> {
    public final CheckListener listener;

    public BooleanValueCallback(CheckListener checkListener) {
        this.listener = checkListener;
    }

    @Override
    public void onReceiveValue(Object obj) {
        String str = (String) obj;
        CheckListener checkListener = this.listener;
        if (checkListener != null) {
            if (str != null) {
                // parseBoolean gives true only for "true" in any letter case, and every other
                // string, such as "1", gives false. When there is no listener, the value is
                // ignored.
                checkListener.onChecked(Boolean.parseBoolean(str));
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }
}
