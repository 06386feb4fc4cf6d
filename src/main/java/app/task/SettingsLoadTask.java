package app.task;

import android.content.Context;
import android.os.AsyncTask;

import app.account.db.UserStore;
import app.listeners.BlockListener;
import app.model.ReaderSettings;

import java.lang.ref.WeakReference;

public final class SettingsLoadTask extends AsyncTask<Object, Object, Object> {
  public final WeakReference<Context>  contextRef;
  public final WeakReference<BlockListener> listenerRef;


  public SettingsLoadTask(Context       c,
                          BlockListener l) {
    super();

    contextRef      = new WeakReference(c);
    listenerRef     = new WeakReference(l);
  }


  @Override
  public Object doInBackground(Object... params) {
    // params[0] must be the user id as a String. A missing or null id yields null, which ends
    // in onEmpty.
    if (params.length == 0)
      return null;

    Object userId = params[0];

    Context context = contextRef.get();
    if (context == null || userId == null)
      return null;

    String sUserId   = (String)userId;

    // mask 4 leaves the third argument at its default
    return UserStore.Companion.getUserSettings(UserStore.Companion,
        context, sUserId, false, 4);
  }

  @Override
  public void onPostExecute(Object result) {
    BlockListener blockListener = listenerRef.get();

    // A non-null result must be ReaderSettings, or the cast throws.
    if (result != null) {
      if (blockListener != null)
        blockListener.onBlock((ReaderSettings)result);
    } else if (blockListener != null) {
      blockListener.onEmpty();
    }
  }
}
