/*
 * Builds a Flowable that runs a Completable and, once it completes, relays a Publisher's items
 * with backpressure. ThenPublisherSubscriber is handed to the Completable first, and its
 * Disposable onSubscribe signals the downstream subscriber. Downstream may then request items
 * before the Publisher is subscribed; those requests are summed in requested and passed on when
 * the Publisher's Subscription arrives. cancel disposes the Completable and cancels the
 * Publisher's Subscription.
 */
package app.flow;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class SingleThenPublisher<R> extends Flowable<R> {
    public final Publisher<? extends R> other;
    public final CompletableSource source;

    public SingleThenPublisher(CompletableSource source, Publisher<? extends R> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void subscribeActual(Subscriber<? super R> s) {
        // Downstream onSubscribe is not called here; it happens in onSubscribe(Disposable) once
        // the Completable supplies its Disposable.
        this.source.subscribe(new ThenPublisherSubscriber<>(s, this.other));
    }

    public static final class ThenPublisherSubscriber<R> extends AtomicReference<Subscription> implements FlowableSubscriber<R>, CompletableObserver, Subscription {
        public final Subscriber<? super R> downstream;
        public Publisher<? extends R> other;
        /**
         * Running total of demand requested by downstream before the Publisher's Subscription
         * exists.
         */
        public final AtomicLong requested;
        public Disposable upstream;

        public ThenPublisherSubscriber(Subscriber<? super R> actual, Publisher<? extends R> other) {
            this.downstream = actual;
            this.other = other;
            this.requested = new AtomicLong();
        }

        @Override
        public void onSubscribe(Subscription d) {
            // deferredSetOnce stores the Subscription once and forwards any amount already
            // requested, so early requests are not lost.
            SubscriptionHelper.deferredSetOnce(this, this.requested, d);
        }

        @Override
        public void onNext(R r) {
            this.downstream.onNext(r);
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public void onComplete() {
            // The first completion switches over to the publisher; the second one ends the stream.
            Publisher<? extends R> p = this.other;
            if (p == null) {
                this.downstream.onComplete();
                return;
            }
            // Clearing other first sends the Publisher's own completion into the branch above.
            this.other = null;
            p.subscribe(this);
        }

        @Override
        public void request(long n) {
            // Before the Subscription exists, deferredRequest adds n to requested; afterwards it
            // forwards n straight to the Subscription.
            SubscriptionHelper.deferredRequest(this, this.requested, n);
        }

        @Override
        public void cancel() {
            this.upstream.dispose();
            SubscriptionHelper.cancel(this);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second Disposable, so downstream's onSubscribe runs at most once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }
    }
}
