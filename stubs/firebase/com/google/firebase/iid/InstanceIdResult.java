// Part of the Firebase Instance ID stand-in (see FirebaseInstanceId): the identifier and token that
// getInstanceId() completes with.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
