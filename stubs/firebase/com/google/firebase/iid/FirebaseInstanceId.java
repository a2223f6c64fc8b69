// Stands in for Firebase Instance ID, whose library and back end this build cannot reach. The real
// service issues an identifier for this installation of the app and a messaging token for it; with
// no back end to register with, this one makes a random identifier once per process and answers it
// both as the instance id and as the token, the token at once and the instance id as a completed
// Play services Task, as the real getInstanceId() answers once registered.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return id;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return id;
            }
        });
    }
}
