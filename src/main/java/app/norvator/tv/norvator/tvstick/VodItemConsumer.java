/*
 * Adapts a ValueListener to an RxJava Consumer: each emitted item is cast to VodAsset and given to
 * the listener, and an item of another type fails with a ClassCastException.
 */
package app.norvator.tv.norvator.tvstick;

import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.vod.VodAsset;

import io.reactivex.functions.Consumer;

final class VodItemConsumer<T> implements Consumer<T> {
    private final ValueListener listener;

    private VodItemConsumer(ValueListener listener) {
        this.listener = listener;
    }

    static Consumer of(ValueListener listener) {
        return new VodItemConsumer(listener);
    }

    @Override
    public void accept(T result) {
        listener.give((VodAsset) result);
    }
}
