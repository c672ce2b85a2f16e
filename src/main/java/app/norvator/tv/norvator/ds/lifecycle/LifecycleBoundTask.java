package app.norvator.tv.norvator.ds.lifecycle;

import app.norvator.tv.norvator.ds.api.ServiceComponent;

import b.b.j_2;
import b.b.p;
import b.b.w;

/**
 * Task that you can use to relate a task to its end, i.e. by binding to it.
 */
public abstract class LifecycleBoundTask {

    protected ServiceComponent provider;

    private j_2<Boolean> onEnd;

    /**
     * The a() of w supplies the j_2 stored as onEnd, so both constructors leave the same field
     * type.
     */
    public LifecycleBoundTask(ServiceComponent provider, w<Boolean> onEnd) {
        this.provider = provider;
        this.onEnd = onEnd.a();
    }

    public LifecycleBoundTask(ServiceComponent provider, j_2<Boolean> onEnd) {
        this.provider = provider;
        this.onEnd = onEnd;
    }

    public <T> j_2<T> bindUntilEnd(j_2<T> source) {
        return source.b(onEnd);
    }

    /**
     * Streams of type p end on onEnd.b(), the same end signal that bounds j_2 sources.
     */
    public <T> p<T> bindUntilEnd(p<T> source) {
        return source.c(onEnd.b());
    }

    public j_2<Boolean> getOnEnd() {
        return onEnd;
    }
}
