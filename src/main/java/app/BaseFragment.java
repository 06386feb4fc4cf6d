/*
 * Abstract FragmentActivity that also implements ArticleSource and adds no members of its own.
 */
package app;

import app.content.ArticleSource;

public abstract class BaseFragment extends androidx.fragment.app.FragmentActivity implements ArticleSource {
}
