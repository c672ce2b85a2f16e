package app.norvator.tv.norvator.drawer;

import android.app.Activity;
import android.os.Bundle;

/**
 * A heading row. DrawerController ignores taps on it before its null intent fields could be read.
 */
public class LabelTab implements DrawerElement {
    private final String mName;

    public LabelTab(final String name) {
        this.mName = name;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public Bundle b() {
        return null;
    }

    @Override
    public String c() {
        return mName;
    }

    @Override
    public ElementType2 d() {
        return ElementType2.LABEL;
    }

    @Override
    public Class<? extends Activity> e() {
        return null;
    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public String g() {
        return null;
    }
}
