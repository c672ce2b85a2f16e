/*
 * Wraps a ValueListener as an RxJava Consumer: every emitted value is cast to List and forwarded
 * to give. LoggedDevicesPresenter uses it for the removal result.
 */
package app.norvator.tv.norvator.logged_devices;

import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

import io.reactivex.functions.Consumer;

import java.util.List;

final class DeviceListSubscriber implements Consumer {
    private final ValueListener listener;

    private DeviceListSubscriber(ValueListener listener) {
        this.listener = listener;
    }

    static Consumer create(ValueListener listener) {
        return new DeviceListSubscriber(listener);
    }

    @Override
    public void accept(Object value) {
        // If the emitted value is not a List, the cast throws ClassCastException.
        listener.give((List) value);
    }
}
