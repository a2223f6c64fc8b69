/*
 * Keeps one process-wide count of BLE scans started in the last 30 seconds and reports whether
 * another may start. The companion lazily creates the single shared instance with double-checked
 * locking on its own monitor, and every later caller gets that same instance. scheduleDecrement
 * raises the count at once and starts an RxJava timer that lowers it again after 30 seconds.
 * isUnderLimit only reads the count, so checking the limit and taking a slot are two separate
 * calls.
 */
package app.connectivity;

import android.annotation.SuppressLint;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Process-level rate limiter.
 *
 * <p>Helps reduce the likelihood that the app can cause more than 5 BLE scans within a 30-second
 * window.
 */
public final class ScanCounter {

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * When bit 1 of defaults is set, the given counter is replaced by a fresh AtomicInteger
     * starting at 0. The marker argument is never read.
     */
    public static ScanCounter getOrCreate$default(Companion companion, AtomicInteger scanCount, int defaults,
                                                  Object marker) {
      if ((defaults & 1) != 0) {
        scanCount = new AtomicInteger(0);
      }

      return companion.getOrCreate(scanCount);
    }

    /**
     * The first read skips the lock once an instance exists. The second read inside the lock stops
     * two racing threads from each creating one. scanCount is used only on the first creation; on
     * every later call it is ignored.
     */
    public final ScanCounter getOrCreate(AtomicInteger scanCount) {
      Intrinsics.checkNotNullParameter(scanCount, "scanCount");
      ScanCounter counter = ScanCounter.getInstance();
      if (counter == null) {
        synchronized (this) {
          counter = ScanCounter.getInstance();
          if (counter == null) {
            counter = new ScanCounter(scanCount, null);
            ScanCounter.setInstance(counter);
          }
        }
      }
      return counter;
    }
  }

  public static final Companion Companion = new Companion(null);

  public final AtomicInteger scanCount;

  /**
   * Volatile so that an instance published inside the lock is seen fully by the unlocked first
   * read.
   */
  public static volatile ScanCounter instance;

  public ScanCounter(AtomicInteger scanCount) {
    this.scanCount = scanCount;
  }

  public ScanCounter(AtomicInteger scanCount, DefaultConstructorMarker marker) {
    this(scanCount);
  }

  public final boolean isUnderLimit() {
    // For example, after five scheduleDecrement calls within 30 seconds the count is 5, so this
    // returns false until the first timer fires and lowers it to 4.
    return this.scanCount.get() < 5;
  }

  @SuppressLint("CheckResult")
  public final void scheduleDecrement() {
    // The slot is counted as soon as this is called. The matching decrement happens only when the
    // timer emits.
    this.scanCount.getAndIncrement();
    io.reactivex.Observable observable = io.reactivex.Observable.timer(30L, TimeUnit.SECONDS);
    // Gives the slot taken above back once the 30-second timer fires.
    final class DecrementCounter extends Lambda implements Function1 {
      public DecrementCounter() {
        super(1);
      }

      public final void onTimer(Long tick) {
        ScanCounter.getScanCount(ScanCounter.this).getAndDecrement();
      }

      @Override
      public Object invoke(Object value) {
        onTimer((Long) value);
        return Unit.INSTANCE;
      }
    }
    Function1 decrement = new DecrementCounter();
    // The Disposable returned by subscribe is not kept, so nothing here can cancel the timer once
    // it is scheduled.
    observable.subscribe(value -> invokeCallback(decrement, value));
  }

  public static final ScanCounter getInstance() {
    return instance;
  }

  public static final void setInstance(ScanCounter counter) {
    instance = counter;
  }

  public static final AtomicInteger getScanCount(ScanCounter counter) {
    return counter.scanCount;
  }

  public static final void invokeCallback(Function1 callback, Object value) {
    Intrinsics.checkNotNullParameter(callback, "$tmp0");
    callback.invoke(value);
  }

}
