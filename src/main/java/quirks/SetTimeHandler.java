/*
 * Wraps a lock's set-time Completable so that, on older padlock protocol versions, a successful
 * set-time is followed by a time read whose failures are swallowed. resolve checks the shared
 * feature switch and the lock's protocol version and type. It then returns a SetTimeResult holding
 * either the original Completable or a deferred chain built by buildCompletable. SetTimeArgs
 * carries the lock and Completable in, and SetTimeErrorIgnorer is the do-nothing error callback.
 */
package quirks;

import co.bratezo.ble.lock.IglooLock;
import co.bratezo.ble.lock.LockType;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SetTimeHandler implements FlagAware<SetTimeHandler.SetTimeArgs, SetTimeHandler.SetTimeResult> {

    @NotNull
    public SetTimeResult resolve(@NotNull SetTimeArgs args) {
        Intrinsics.checkNotNullParameter(args, "args");

        // With the switch off, the original Completable is returned unwrapped.
        if (!isEnabled()) {
            return new SetTimeResult(args.getSetTimeCompletable());
        }
        // Only protocol major 1 with minor 0 to 2 on a padlock qualifies. For example, a 1.2
        // padlock is wrapped, while a 1.3 padlock, a 2.0 padlock or a 1.0 deadbolt gets the
        // original.
        boolean shouldFixCompletable = args.getAccessory().getProtocolMajorVersion() == 1 && args.getAccessory().getProtocolMinorVersion() <= 2 && args.getAccessory().getLockType() == LockType.PADLOCK;
        if (shouldFixCompletable) {
            // defer rebuilds the chain on each subscription, so nothing, including the getTime
            // call, is assembled until a subscriber arrives.
            Completable fixedCompletable = Completable.defer(() -> buildCompletable(args));
            Intrinsics.checkNotNullExpressionValue(fixedCompletable, "defer {\n                …  )\n                    }");
            return new SetTimeResult(fixedCompletable);
        }
        return new SetTimeResult(args.getSetTimeCompletable());
    }

    public boolean isEnabled() {
        return FlagAwareHelper.isEnabled(this);
    }

    /**
     * Empty completion callback; running it has no effect on the chain.
     */
    public static final void noOp() {
    }

    // Follows the set-time call with a time read whose errors are ignored.
    public static final CompletableSource buildCompletable(SetTimeArgs args) {
        // andThen subscribes to the read only after set-time completes, so a set-time error ends
        // the chain with that error and no read is made. Errors from the read go to the ignorer
        // and are then turned into normal completion by onErrorComplete. ignoreElement discards
        // the value the read emits.
        return args.getSetTimeCompletable()
                .doOnComplete(() -> noOp())
                .andThen(
                        args.getAccessory()
                                .getTime(null)
                                .ignoreElement()
                                .doOnError(error -> invokeWith(SetTimeErrorIgnorer.INSTANCE, error))
                                .onErrorComplete()
                );
    }

    /**
     * Calls the one-argument function with the given value; used here to hand read errors to
     * SetTimeErrorIgnorer.
     */
    public static final void invokeWith(Function1 unaryFunction, Object arg1) {
        unaryFunction.invoke(arg1);
    }

    /**
     * Lock and set-time Completable passed to resolve; equality and hash cover both fields.
     */
    public static final class SetTimeArgs {
        @NotNull
        public final IglooLock accessory;
        @NotNull
        public final Completable setTimeCompletable;

        public SetTimeArgs(@NotNull IglooLock accessory, @NotNull Completable setTimeCompletable) {
            Intrinsics.checkNotNullParameter(accessory, "accessory");
            Intrinsics.checkNotNullParameter(setTimeCompletable, "setTimeCompletable");
            this.accessory = accessory;
            this.setTimeCompletable = setTimeCompletable;
        }

        @NotNull
        public final IglooLock getAccessory() {
            return this.accessory;
        }

        @NotNull
        public final Completable getSetTimeCompletable() {
            return this.setTimeCompletable;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SetTimeArgs)) {
                return false;
            }
            SetTimeArgs that = (SetTimeArgs) obj;
            if (!Intrinsics.areEqual(this.accessory, that.accessory)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.setTimeCompletable, that.setTimeCompletable)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return (this.accessory.hashCode() * 31) + this.setTimeCompletable.hashCode();
        }

        @NotNull
        public String toString() {
            return "Args(accessory=" + this.accessory + ", setTimeCompletable=" + this.setTimeCompletable + ')';
        }
    }

    /**
     * Holds the Completable that callers subscribe to in place of the original.
     */
    public static final class SetTimeResult {
        @NotNull
        public final Completable fixedCompletable;

        public SetTimeResult(@NotNull Completable fixedCompletable) {
            Intrinsics.checkNotNullParameter(fixedCompletable, "fixedCompletable");
            this.fixedCompletable = fixedCompletable;
        }

        @NotNull
        public final Completable getFixedCompletable() {
            return this.fixedCompletable;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SetTimeResult)) {
                return false;
            }
            SetTimeResult that = (SetTimeResult) obj;
            if (!Intrinsics.areEqual(this.fixedCompletable, that.fixedCompletable)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.fixedCompletable.hashCode();
        }

        @NotNull
        public String toString() {
            return "ReturnVals(fixedCompletable=" + this.fixedCompletable + ')';
        }
    }


    /**
     * Kotlin one-argument lambda used as a singleton error callback; it has no side effects.
     */
    public static final class SetTimeErrorIgnorer
            extends Lambda
            implements Function1 {

        public static final SetTimeErrorIgnorer INSTANCE =
                new SetTimeErrorIgnorer();

        public SetTimeErrorIgnorer() {
            super(1);
        }

        /**
         * Generic bridge: it casts the argument to Throwable, which throws ClassCastException for
         * anything else, then calls the typed overload and returns Unit.
         */
        @Override
        public Object invoke(Object p1) {
            Throwable error = (Throwable) p1;
            invoke(error);

            return Unit.INSTANCE;
        }

        public void invoke(Throwable error) {
        }
    }

}
