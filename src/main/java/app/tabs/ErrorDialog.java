/*
 * Shows an error panel inside a host activity's view group and writes its title and message into a
 * Bundle so they survive state saves. attach must run first: it stores the activity, casts it to
 * DismissListener for the dismiss button and finds the parent group. show stores the text,
 * inflates the layout on first use, fills it and makes it visible. ErrorDismissListener hides it
 * on dismiss, and hide removes it so the next show inflates again. Calling show while visible only
 * updates the stored text and bundle.
 */
package app.tabs;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.listeners.DismissListener;

import com.evtatro.newsbreak.R;

import androidx.core.content.res.ResourcesCompat;

public final class ErrorDialog {
  public DismissListener    errorListener;

  public boolean            isShown;
  public Activity           activity;
  public ViewGroup          parent;
  public View               errorLayout;
  public View               errorView;
  public String             errorTitle    = "";
  public String             errorMessage  = "";
  public Bundle             savedState;

  public Button             dismissButton;
  public Button             retryButton;

  /**
   * In mask, bit 2 clears title and bit 4 clears message; neither is read afterwards, because the
   * saved values are the stored errorTitle and errorMessage.
   */
  public final static Bundle saveState$default(ErrorDialog obj,
                                               Bundle      res, String title, String message, int mask) {
    if ((mask & 2) != 0)
      title = null;

    if ((mask & 4) != 0)
      message = null;

    // Keys are resolved from string resources. A failed lookup or put is only logged, and the
    // bundle is still returned; a null bundle comes back as null.
    try {
      if (res != null)
        res.putString(obj.activity.getString(R.string.state_error_title), obj.errorTitle);

      if (res != null)
        res.putString(obj.activity.getString(R.string.state_error_message), obj.errorMessage);
    } catch (Exception exception) {
      Log.w(obj.activity.getString(R.string.app_name), "Can't save error state to bundle");
    }

    return res;
  }

  public final static ErrorDialog attach$default(final ErrorDialog obj,
                                                 Activity              activity,
                                                 int parentId,
                                                 Bundle                savedState,
                                                 int                   mask) {
    // Bit 4 replaces savedState with null, which is how attach passes no bundle.
    if ((mask & 4) != 0)
      savedState = null;

    // Throws ClassCastException if the activity does not implement DismissListener.
    obj.errorListener = (DismissListener) activity;
    obj.activity = activity;
    // hide calls removeView on this group, so the id must match a view in the activity.
    obj.parent = activity.findViewById(parentId);
    obj.savedState = savedState;
    return obj;
  }

  public final ErrorDialog attach(Activity activity, int parentId) {
    return attach$default(this, activity, parentId, null, 4);
  }

  public final Bundle saveState(Bundle res) {
    return saveState$default(this, res, null, null, 6);
  }

  public final void show(Bundle   res,
                         String   title,
                         String   message) {
    // The text is stored and written to res even when the panel is already visible, but the
    // on-screen views are only filled when a hidden panel is shown.
    errorTitle = title;
    errorMessage = message;
    saveState$default(this, res, null, null, 6);
    if (!isShown) {
      // Inflated once into parent with attachToRoot true, so the views are found through the
      // activity. Later shows reuse errorView until hide removes it.
      if (errorView == null) {
        LayoutInflater inflater = activity.getLayoutInflater();
        inflater.inflate(R.layout.dialog_error, parent, true);
        errorView = activity.findViewById(R.id.dialogError);
        errorLayout = activity.findViewById(R.id.dialogErrorLayout);
      }

      try {
        View dialogView = errorView;
        TextView titleView = dialogView != null ? dialogView.findViewById(R.id.dialogErrorTitle) : null;
        if (titleView != null)
          titleView.setText(errorTitle);
      } catch (Exception exception) {
        Log.w(activity.getString(R.string.app_name), "Can't set error title");
      }

      try {
        View dialogView = errorView;
        TextView messageView = dialogView != null ? dialogView.findViewById(R.id.dialogErrorMessage) : null;
        if (messageView != null)
          messageView.setText(errorMessage);
      } catch (Exception exception) {
        Log.w(activity.getString(R.string.app_name), "Can't set error title");
      }

      View dialogView = errorView;
      // Buttons are looked up on each show because errorView may have been inflated again after
      // hide.
      dismissButton = dialogView != null ? dialogView.findViewById(R.id.dialogErrorDismiss) : null;
      dialogView = errorView;
      retryButton = dialogView != null ? dialogView.findViewById(R.id.dialogErrorRetry) : null;
      if (dismissButton != null)
        dismissButton.setOnClickListener(new ErrorDismissListener(this));

      if (retryButton != null)
        retryButton.setVisibility(View.GONE);

      // Also copies the text into the bundle given to attach; a null savedState is skipped.
      saveState$default(this, savedState, null, null, 6);
      Typeface typeface = ResourcesCompat.getFont(activity, R.font.lato_regular);
      if (dismissButton != null)
        dismissButton.setTypeface(typeface);

      if (retryButton != null)
        retryButton.setTypeface(typeface);

      if (errorLayout != null) {
        errorLayout.setVisibility(View.VISIBLE);
      }

      isShown = true;
    }
  }

  /**
   * Removes the layout and marks the dialog hidden, so the next show inflates it again.
   */
  public final void hide() {
    // errorLayout is not cleared here; the next show assigns it again after inflating.
    parent.removeView(errorLayout);
    errorView = null;
    isShown = false;
  }
}
