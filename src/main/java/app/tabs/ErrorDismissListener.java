/*
 * Dismiss-button handler for ErrorDialog. It notifies the dialog's DismissListener first, then
 * sets the panel to GONE and clears isShown, leaving errorView inflated so the next show reuses
 * it.
 */
package app.tabs;

import android.view.View;

public final class ErrorDismissListener
    implements View.OnClickListener {
  public final ErrorDialog  owner;

  @Override
  public final void onClick(View v) {
    owner.errorListener.onDismiss();
    if (owner.isShown) {
      if (owner.errorLayout != null)
        owner.errorLayout.setVisibility(View.GONE);
    }
    owner.isShown  = false;
  }

  public ErrorDismissListener(ErrorDialog dialog) {
    owner = dialog;
  }
}
