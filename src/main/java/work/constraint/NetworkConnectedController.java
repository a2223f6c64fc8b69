/*
 * Tells WorkManager whether work that requires a connected network must wait, judged from the
 * NetworkState reported by the shared network-state tracker.
 */
package work.constraint;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;

import androidx.work.impl.constraints.trackers.Trackers;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * A specialized {@link ConstraintController} for tracking {@link NetworkType#CONNECTED}.
 */
public class NetworkConnectedController extends ConstraintController<NetworkState> {

    public NetworkConnectedController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        // Only work whose required type is exactly CONNECTED is tracked here.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    public boolean isConstrained(NetworkState state) {
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 on, the network must also be validated.
            return !state.isConnected() || !state.isValidated();
        }
        // Below API 26, validation is ignored, so a connected but unvalidated network returns
        // false and lets work run; on API 26 and up, the same network returns true.
        return !state.isConnected();
    }
}
