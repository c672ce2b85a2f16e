/*
 * Adapts a ValueListener to an RxJava Consumer that passes each emitted value, unchecked-cast to a
 * list of categories, straight to the listener. The element type is not checked at runtime, so a
 * mismatch shows up only when the listener reads the elements.
 */
package app.norvator.tv.norvator.vod;

import app.norvator.tv.norvator.ds.models.category.Category;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

import io.reactivex.functions.Consumer;

import java.util.List;

final class CategoryListConsumer<T> implements Consumer<T> {
    private final ValueListener listener;

    private CategoryListConsumer(ValueListener listener) {
        this.listener = listener;
    }

    static Consumer of(ValueListener listener) {
        return new CategoryListConsumer<>(listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void accept(T categories) {
        listener.give((List<Category>) categories);
    }
}
