/*
 * Observable model behind one filter chip, holding its label and chosen flag. Each setter notifies
 * data binding, so any view bound to the model redraws when setName or setChoosen is called.
 */
package app.norvator.tv.norvator.tvguide;

import android.databinding.BaseObservable;

public class FilterChipModel extends BaseObservable {

    private boolean isChoosen;

    private String name;

    public boolean isChoosen() {
        return isChoosen;
    }

    public void setChoosen(boolean choosen) {
        isChoosen = choosen;
        notifyPropertyChanged(51);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(79);
    }
}
