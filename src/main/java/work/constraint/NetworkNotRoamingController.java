/*
 * Tells WorkManager whether work that requires a non-roaming network must wait, using NetworkState
 * from the shared network-state tracker; roaming is only judged from API 24 on.
 */
package work.constraint;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;

import androidx.work.impl.constraints.trackers.Trackers;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Tracks network state to criteria {@link NetworkType#NOT_ROAMING}.
 */
public class NetworkNotRoamingController extends ConstraintController<NetworkState> {

    public static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(
            Context context,
            TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        // Tracks only work whose required network type is NOT_ROAMING.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isConstrained(NetworkState state) {
        // Below API 24, the roaming flag is not consulted: a debug message is logged on every
        // check and only connectivity decides.
        if (Build.VERSION.SDK_INT < 24) {
            Logger.get().debug(TAG,
                    "Not-roaming network constraint is not supported before API 24, only checking "
                            + "for connected state.");
            return !state.isConnected();
        }
        // Example: a connected device that is roaming gives isNotRoaming false, so this returns
        // true and the work waits.
        return !state.isConnected() || !state.isNotRoaming();
    }
}
