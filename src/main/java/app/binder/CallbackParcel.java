package app.binder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

/**
 * {@link Parcelable} that delivers result callbacks through a
 * {@link IResultReceiver} created on first write.
 *
 */
@SuppressLint("BanParcelableUsage")
public class CallbackParcel implements Parcelable {
  public IResultReceiver binder;
  /**
   * This is always null, so send() never posts and instead calls onResult on whichever thread
   * invoked it.
   */
  public final Handler handler = null;

  /**
   * Default {@link IResultReceiver.Stub} handler.
   *
   */
  public class CallbackStub extends IResultReceiver.Stub {
    /**
     * Forwards callback onto the {@link Handler}, or delivers it directly without one.
     *
     * @param code callback code
     * @param data callback data to deliver
     */
    @Override
    public void send(int code, Bundle data) {
      CallbackParcel parcel = CallbackParcel.this;
      Handler target = parcel.handler;
      if (target != null) {
        target.post(parcel.new CallbackTask(code, data));
      } else {
        parcel.onResult(code, data);
      }
    }
  }

  /**
   * {@link Runnable} that delivers a callback to {@link #onResult(int, Bundle)}.
   *
   */
  public class CallbackTask implements Runnable {
    public final int code;
    public final Bundle data;

    /**
     * Constructor.
     *
     * @param code callback code
     * @param data callback data to deliver
     */
    public CallbackTask(int code, Bundle data) {
      this.code = code;
      this.data = data;
    }

    @Override
    public void run() {
      onResult(code, data);
    }
  }

  public static final Creator<CallbackParcel> CREATOR = new Creator<CallbackParcel>() {
    @Override
    public CallbackParcel createFromParcel(Parcel src) {
      return new CallbackParcel(src);
    }

    @Override
    public CallbackParcel[] newArray(int size) {
      return new CallbackParcel[size];
    }
  };

  /**
   * Constructor.
   *
   * @param src source parcel
   */
  public CallbackParcel(Parcel src) {
    // A parcel rebuilt from a Parcel keeps the received binder. Writing it again sends that same
    // binder on rather than creating a local stub.
    binder = IResultReceiver.Stub.asInterface(src.readStrongBinder());
  }

  @Override
  public int describeContents() {
    // Only a binder is written and no file descriptors, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The lock ensures concurrent writes create a single stub. Every later write sends that same
    // binder, and its callbacks reach this object's onResult.
    synchronized (this) {
      if (binder == null) {
        binder = new CallbackStub();
      }

      dest.writeStrongBinder(binder.asBinder());
    }
  }

  /**
   * Method to override that handles callback data.
   *
   * @param code result code
   * @param data data to deliver
   */
  public void onResult(int code, Bundle data) {}
}
