/*
 * Shared item-click listener whose handler does nothing. It holds no state, so the single INSTANCE
 * can serve any number of lists.
 */
package app.article;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpItemClickListener implements AdapterView.OnItemClickListener {
    public static final NoOpItemClickListener INSTANCE = new NoOpItemClickListener();

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
    }
}
