/*
 * Builds an Observable that waits for a Completable to finish and then relays every event of a
 * second ObservableSource. One ConcatWithSubscriber observes both sources and is also the
 * Disposable handed downstream. It keeps the active upstream Disposable, so disposing it cancels
 * whichever source is running. An error from either source goes downstream and ends the sequence.
 */
package app.flow;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleConcatWithPublisher<R> extends Observable<R> {
    public final CompletableSource source;
    public final ObservableSource<? extends R> next;

    public SingleConcatWithPublisher(CompletableSource source, ObservableSource<? extends R> next) {
        this.source = source;
        this.next = next;
    }

    @Override
    public void subscribeActual(Observer<? super R> s) {
        ConcatWithSubscriber<R> parent = new ConcatWithSubscriber<>(s, this.next);
        // Downstream receives its Disposable before the source is subscribed, so it can dispose
        // before any event arrives.
        s.onSubscribe(parent);
        this.source.subscribe(parent);
    }

    public static final class ConcatWithSubscriber<R> extends AtomicReference<Disposable> implements Observer<R>, CompletableObserver, Disposable {
        public ObservableSource<? extends R> next;
        public final Observer<? super R> downstream;

        public ConcatWithSubscriber(Observer<? super R> downstream, ObservableSource<? extends R> next) {
            this.next = next;
            this.downstream = downstream;
        }

        @Override
        public void onNext(R value) {
            this.downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public void onComplete() {
            // The first completion switches over to the next source; the second one ends the stream.
            ObservableSource<? extends R> n = this.next;
            if (n == null) {
                this.downstream.onComplete();
                return;
            }
            // Clearing next before subscribing sends the second onComplete, which comes from the
            // next source, into the branch above instead of subscribing again.
            this.next = null;
            n.subscribe(this);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // replace swaps in the next source's Disposable without disposing the finished
            // Completable's one.
            DisposableHelper.replace(this, d);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed((Disposable) get());
        }
    }
}
