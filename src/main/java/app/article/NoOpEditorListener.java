/*
 * Shared editor-action listener that ignores every action and returns false, so the default
 * keyboard handling still runs.
 */
package app.article;

import android.view.KeyEvent;
import android.widget.TextView;

public final class NoOpEditorListener implements TextView.OnEditorActionListener {
    public static final NoOpEditorListener INSTANCE = new NoOpEditorListener();

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return false;
    }
}
