/*
 * Adapts a ValueListener to an RxJava Consumer, so that each value the stream emits is cast to a
 * raw List and passed to the listener's give method.
 */
package app.norvator.tv.norvator.logged_devices;

import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

import io.reactivex.functions.Consumer;

import java.util.List;

final class DeviceListConsumer implements Consumer {
    private final ValueListener listener;

    private DeviceListConsumer(ValueListener listener) {
        this.listener = listener;
    }

    static Consumer create(ValueListener listener) {
        return new DeviceListConsumer(listener);
    }

    @Override
    public void accept(Object value) {
        // The cast throws ClassCastException if the stream emits anything that is not a List.
        listener.give((List) value);
    }
}
