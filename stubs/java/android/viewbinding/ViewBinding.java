// Stand-in for com.android.databinding:viewbinding, which is not served: the one interface
// that data binding 9.x's ViewDataBinding implements.
package android.viewbinding;

public interface ViewBinding {
    android.view.View getRoot();
}
