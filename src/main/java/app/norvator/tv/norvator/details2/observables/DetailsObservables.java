/*
 * Holds observable data-binding fields for one details item: position, title and subtitle with
 * icons, visibility of the primary and secondary areas, an expanded flag, a ratio and progress.
 * The fields are final, so a binding keeps the same instances and changes arrive through their set
 * calls.
 */
package app.norvator.tv.norvator.details2.observables;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;

public class DetailsObservables {
    public final ObservableInt position = new ObservableInt();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<Drawable> icon = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableField<Drawable> subtitleIcon = new ObservableField<>();

    /**
     * Both areas are visible by default; expanded starts false, and the numeric fields start at 0.
     */
    public final ObservableBoolean primaryVisible = new ObservableBoolean(true);
    public final ObservableBoolean secondaryVisible = new ObservableBoolean(true);

    public final ObservableBoolean expanded = new ObservableBoolean(false);

    public final ObservableFloat ratio = new ObservableFloat();

    public final ObservableInt progress = new ObservableInt();
}
