/*
 * Click handler that removes the view with a given id from a parent group, if one is found, and
 * then calls the optional refresh callback.
 */
package app.tabs;

import android.view.View;
import android.view.ViewGroup;

import app.listeners.RefreshListener;

public final class RemoveViewListener implements View.OnClickListener {
  public final ViewGroup      parent;
  public final int            viewId;
  public final RefreshListener callback;

  @Override
  public final void onClick(View v) {
    try {
      View view = parent.findViewById(viewId);
      if (view != null) {
        parent.removeView(view);
      }
    } catch (Exception exception) {
      // a view that cannot be removed is left in place
    }

    // The refresh runs whether the view was removed, was missing or failed to be removed.
    RefreshListener refreshListener = callback;
    if (refreshListener != null)
      refreshListener.onRefresh();
  }

  public RemoveViewListener(ViewGroup group, int id, RefreshListener listener) {
    super();
    parent = group;
    viewId = id;
    callback = listener;
  }
}
