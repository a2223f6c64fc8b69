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
 * A specialized {@link ConstraintController} for tracking {@link NetworkType#METERED}; before
 * API 26 only the connected state is checked.
 */
public class NetworkMeteredController extends ConstraintController<NetworkState> {

    /**
     * Tag used for the warning logged on devices below API 26.
     */
    public static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    /**
     * Matches only work that requires NetworkType.METERED.
     */
    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    public boolean isConstrained(NetworkState state) {
        // Below API 26, any connected network satisfies the constraint, so work may run on an
        // unmetered network.
        if (Build.VERSION.SDK_INT < 26) {
            // We can't actually determine if the network is metered on pre-API 26 devices.
            // Only constraint which we can predict the truth of is that the network is actually
            // connected.
            Logger.get().debug(TAG,
                    "Metered network constraint is not supported before API 26, only checking for "
                            + "connected state.");
            return !state.isConnected();
        }
        // From API 26 on, the network must be both connected and metered, so unmetered Wi-Fi keeps
        // the work waiting.
        return !state.isConnected() || !state.isMetered();
    }
}
