/*
 * Defers handing each WorkSpec to the greedy scheduler until its next run time, keeping at most
 * one pending runnable per work id. Rescheduling a work id cancels and replaces its earlier
 * runnable, and cancel removes it. When a runnable fires, it logs and passes the spec to
 * workScheduler.schedule.
 */
package app.scheduler;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;

import java.util.HashMap;
import java.util.Map;

import androidx.work.impl.model.WorkSpec;

/**
 * Tracks work that needs to be scheduled later.
 */
public class DelayedWorkTracker {

    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

    public final androidx.work.impl.background.greedy.GreedyScheduler workScheduler;
    public final RunnableScheduler handler;
    /**
     * Keyed by work id; holds the runnable most recently scheduled for that id.
     */
    public final Map<String, Runnable> pendingRunnables;

    public DelayedWorkTracker(@androidx.annotation.NonNull androidx.work.impl.background.greedy.GreedyScheduler workScheduler,
                              @androidx.annotation.NonNull RunnableScheduler runnableScheduler) {
        this.workScheduler = workScheduler;
        this.handler = runnableScheduler;
        this.pendingRunnables = new HashMap<>();
    }

    public void schedule(final WorkSpec workSpec) {
        // Removing and cancelling any earlier runnable first means rescheduling the same id never
        // leaves two timers that could both fire.
        Runnable runnable = pendingRunnables.remove(workSpec.id);
        if (runnable != null) {
            handler.cancel(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(TAG,
                        String.format("Scheduling work %s", workSpec.id));
                workScheduler.schedule(workSpec);
            }
        };

        pendingRunnables.put(workSpec.id, runnable);
        long now = System.currentTimeMillis();
        // Delay is the next run time minus the current wall clock. For example, a next run time of
        // 10000 and a current time of 4000 give a delay of 6000 ms.
        long delay = workSpec.calculateNextRunTime() - now;
        handler.scheduleWithDelay(delay, runnable);
    }

    public void cancel(@androidx.annotation.NonNull String workSpecId) {
        // Unknown ids are ignored, so cancelling twice or cancelling unscheduled work does
        // nothing.
        Runnable runnable = pendingRunnables.remove(workSpecId);
        if (runnable != null) {
            handler.cancel(runnable);
        }
    }
}
