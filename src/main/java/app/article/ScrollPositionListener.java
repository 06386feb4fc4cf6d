/*
 * Saves the vertical scroll of an article so it can be keyed per article. On each scroll change it
 * reads the scroll view's scrollY and compares it with the fragment's saved value. When they
 * differ and the article has an id, it writes the value to the app-name SharedPreferences under
 * the scroll key prefix followed by the id. It then records that value on the fragment, so
 * callbacks at an unchanged position skip the write.
 */
package app.article;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.evtatro.newsbreak.R;

import app.ViewIds;
import app.model.Article;
import app.util.text.StringUtils;

public final class ScrollPositionListener implements ViewTreeObserver.OnScrollChangedListener {

    public final ArticleContentFragment fragment;

    @Override
    public final void onScrollChanged() {

        ScrollView scrollView = fragment.getView().findViewById(ViewIds.articleVerticalScroll);
        Integer scrollY = scrollView != null ? scrollView.getScrollY() : null;
        int savedScrollY = fragment.getSavedScrollY();

        // Example: saved 240 and current 240 skips the write, while current 300 stores 300. A
        // missing scroll view gives null, which passes this test, but the next check stops any
        // write.
        if (scrollY == null || savedScrollY != scrollY) {

            Article article = fragment.getArticle();
            String id = article != null ? article.getArticleId() : null;

            if (id != null && scrollY != null) {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    SharedPreferences sharedPreferences =
                            activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences != null ? sharedPreferences.edit() : null;
                    SharedPreferences.Editor putInt =
                            edit != null ? edit.putInt(StringUtils.appendBoth(new StringBuilder(), fragment.getScrollKeyPrefix(), id), scrollY) : null;
                    if (putInt != null) {
                        // apply() updates the in-memory preferences at once and writes them to
                        // disk in the background.
                        putInt.apply();
                    }
                    // The saved value changes only while an activity is attached. If none is, the
                    // fragment keeps the old value, and the next scroll change tries again.
                    fragment.setSavedScrollY(scrollY);
                }
            }
        }
    }

    public ScrollPositionListener(ArticleContentFragment fragment) {
        this.fragment = fragment;
    }
}
