// Stand-in for Firebase Instance ID (firebase-iid): InstanceIdResult, the id and token of this
// app instance.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
