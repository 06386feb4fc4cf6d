/*
 * Background task that deletes the stored articles under the "search" key and then calls the
 * listener's onStarted on the UI thread. The context and listener are held weakly: if the context
 * has been collected the delete is skipped, and if the listener has been collected the callback is
 * skipped.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;

import app.account.db.ArticleQueries;
import app.listeners.LifecycleListener;

import java.lang.ref.WeakReference;

public final class SearchArticlesClearTask extends AsyncTask<Object, Object, Object> {
  public final WeakReference<Context>  contextRef;
  public final WeakReference<LifecycleListener> listenerRef;

  public SearchArticlesClearTask(Context         context,
                     LifecycleListener listener) {
    super();

    // Weak references let the context and listener be collected while the task is still pending.
    contextRef    = new WeakReference(context);
    listenerRef   = new WeakReference(listener);
  }

  @Override
  public Object  doInBackground(Object... params) {
    Context context = contextRef.get();
    if (context != null) {
      ArticleQueries.Companion.deleteArticles(context, "search");
    }

    return null;
  }

  @Override
  public void onPostExecute(Object result) {
    LifecycleListener lifecycleListener = listenerRef.get();
    if (lifecycleListener != null) {
      // onStarted still runs when the refresh was skipped, as long as the listener is alive.
      lifecycleListener.onStarted();
    }
  }
}
