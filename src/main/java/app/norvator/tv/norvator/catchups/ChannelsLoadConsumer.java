/*
 * Adapts a ValueListener into an RxJava Consumer so a listener, such as CatchupsPresenter's
 * channel callback, can be passed directly to subscribe. Each accepted value is forwarded
 * unchanged to give. Instances come only from of, because the constructor is private.
 */
package app.norvator.tv.norvator.catchups;

import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ChannelsLoadConsumer implements Consumer<List<List<String>>> {
    private final ValueListener<List<List<String>>> listener;

    private ChannelsLoadConsumer(ValueListener<List<List<String>>> listener) {
        this.listener = listener;
    }

    static Consumer<List<List<String>>> of(ValueListener<List<List<String>>> listener) {
        return new ChannelsLoadConsumer(listener);
    }

    @Override
    public void accept(List<List<String>> v) {
        listener.give(v);
    }
}
