package app.norvator.tv.norvator.tvstick;

import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.vod.VodAsset;

import b.b.d.e_2;

/**
 * Forwards each accepted value to a ValueListener. A value that is not a VodAsset throws
 * ClassCastException at the cast.
 */
final class VodItemConsumer<T> implements e_2<T> {
    private final ValueListener listener;

    private VodItemConsumer(ValueListener listener) {
        this.listener = listener;
    }

    static e_2 of(ValueListener listener) {
        return new VodItemConsumer(listener);
    }

    @Override
    public void accept(T result) {
        listener.give((VodAsset) result);
    }
}
