/*
 * Tells WorkManager whether work needing an unmetered network must wait, reading NetworkState from
 * the shared network-state tracker.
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
 * A specialized {@link ConstraintController} for tracking {@link NetworkType#UNMETERED}.
 */
public class NetworkUnmeteredController extends ConstraintController<NetworkState> {

    public NetworkUnmeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        // TEMPORARILY_UNMETERED counts as this constraint only from API 30; on older devices, such
        // work is not tracked here.
        return (workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED
                || (Build.VERSION.SDK_INT >= 30
                && workSpec.constraints.getRequiredNetworkType()
                == NetworkType.TEMPORARILY_UNMETERED));
    }

    @Override
    public boolean isConstrained(NetworkState state) {
        // Holds work back when the device is disconnected or on a metered network; a connected
        // unmetered network returns false, with no split by API level.
        return !state.isConnected() || state.isMetered();
    }
}
