package app.norvator.tv.norvator.ds.lifecycle;

import app.norvator.tv.norvator.ds.api.ServiceComponent;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Task that you can use to relate a task to its end, i.e. by binding to it.
 */
public abstract class LifecycleBoundTask {

    protected ServiceComponent provider;

    private Maybe<Boolean> onEnd;

    /**
     * The toMaybe() of Single supplies the Maybe stored as onEnd, so both constructors leave the same field
     * type.
     */
    public LifecycleBoundTask(ServiceComponent provider, Single<Boolean> onEnd) {
        this.provider = provider;
        this.onEnd = onEnd.toMaybe();
    }

    public LifecycleBoundTask(ServiceComponent provider, Maybe<Boolean> onEnd) {
        this.provider = provider;
        this.onEnd = onEnd;
    }

    public <T> Maybe<T> bindUntilEnd(Maybe<T> source) {
        return source.takeUntil(onEnd);
    }

    /**
     * Streams of type Observable end on onEnd.toObservable(), the same end signal that bounds Maybe sources.
     */
    public <T> Observable<T> bindUntilEnd(Observable<T> source) {
        return source.takeUntil(onEnd.toObservable());
    }

    public Maybe<Boolean> getOnEnd() {
        return onEnd;
    }
}
