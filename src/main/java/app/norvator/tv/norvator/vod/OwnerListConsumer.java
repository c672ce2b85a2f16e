/*
 * Adapts a ValueListener to an RxJava Consumer that passes each emitted value, unchecked-cast to a
 * list of owners, straight to the listener. The elements are not type-checked when the cast runs.
 */
package app.norvator.tv.norvator.vod;

import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.owner.Owner;

import io.reactivex.functions.Consumer;

import java.util.List;

final class OwnerListConsumer<T> implements Consumer<T> {
    private final ValueListener listener;

    private OwnerListConsumer(ValueListener listener) {
        this.listener = listener;
    }

    static Consumer of(ValueListener listener) {
        return new OwnerListConsumer<>(listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void accept(T owners) {
        listener.give((List<Owner>) owners);
    }
}
