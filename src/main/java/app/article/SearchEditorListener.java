/*
 * Editor listener that calls submitSearch on its SettingsFragment when the keyboard's search
 * action fires, and returns true to consume it. Any other action returns false and keeps the
 * default handling.
 */
package app.article;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class SearchEditorListener implements TextView.OnEditorActionListener {


    public  final SettingsFragment fragment;
    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.submitSearch();
            handled = true;
        }

        return handled;
    }
    public SearchEditorListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
