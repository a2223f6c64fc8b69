/*
 * Builds an Observable that waits for one success value from a SingleSource, maps it to an
 * ObservableSource and relays all of that source's events downstream. FlatMapPublisherSubscriber
 * observes the Single first and then the mapped source. It keeps the current upstream Disposable
 * in its AtomicReference, so that dispose reaches whichever source is active. An error from the
 * Single, from the mapper or from the mapped source ends the stream with onError.
 */
package app.flow;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;

public final class SingleFlatMapPublisher<T, R> extends Observable<R> {
    public final SingleSource<T> source;
    public final Function<? super T, ? extends ObservableSource<? extends R>> mapper;

    public SingleFlatMapPublisher(SingleSource<T> source, Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(Observer<? super R> s) {
        FlatMapPublisherSubscriber<T, R> parent = new FlatMapPublisherSubscriber<>(s, this.mapper);
        // Downstream gets its Disposable before the Single is subscribed, so disposal works from
        // the first moment.
        s.onSubscribe(parent);
        this.source.subscribe(parent);
    }

    public static final class FlatMapPublisherSubscriber<T, R> extends AtomicReference<Disposable> implements Observer<R>, SingleObserver<T>, Disposable {
        public final Observer<? super R> downstream;
        public final Function<? super T, ? extends ObservableSource<? extends R>> mapper;

        public FlatMapPublisherSubscriber(Observer<? super R> downstream, Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onNext(R t) {
            this.downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            this.downstream.onError(t);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // replace does not dispose the Single's Disposable when the mapped source's one
            // arrives.
            DisposableHelper.replace(this, d);
        }

        @Override
        public void onSuccess(T value) {
            ObservableSource<? extends R> next;
            try {
                // A mapper that throws, or returns null, ends the stream with onError;
                // requireNonNull turns null into a NullPointerException carrying this message.
                next = ObjectHelper.requireNonNull(this.mapper.apply(value), "The mapper returned a null Publisher");
            } catch (Throwable e) {
                // throwIfFatal rethrows errors that the library counts as fatal instead of
                // delivering them downstream.
                Exceptions.throwIfFatal(e);
                this.downstream.onError(e);
                return;
            }
            // Subscribing this same object reuses its onNext, onError and onComplete for the
            // mapped source.
            next.subscribe(this);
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
