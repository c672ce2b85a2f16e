/*
 * Maps two layouts, the circle progress bar and the showcase dialog, to their data-binding
 * classes. getDataBinder turns the app-wide layout id into a local constant through a sparse
 * array. It then checks the root view's tag against the expected layout tag and builds the binding
 * by reflection. getLayoutId goes the other way, from a tag string to the layout id. Multi-view
 * binding and BR id names are not handled here and return null.
 */
package tv.norvator.norvator_components;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import java.lang.IllegalArgumentException;
import java.lang.IllegalStateException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_CIRCLEPROGRESSBAR = 1;
  private static final int LAYOUT_SHOWCASEDIALOG = 2;

  /**
   * SparseIntArray.get returns 0 for a missing key, and the local constants start at 1, so 0 marks
   * a layout this mapper does not know.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.circle_progress_bar, LAYOUT_CIRCLEPROGRESSBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.showcase_dialog, LAYOUT_SHOWCASEDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layout ids outside the two known ones skip the tag check and return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag on the root view names the layout and its variant. A view without one cannot be
      // matched, so this throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CIRCLEPROGRESSBAR: {
          if ("layout/circle_progress_bar_0".equals(tag)) {
            return newBinding("tv.norvator.norvator_components.bindings.CircleProgressBarBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for circle_progress_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOWCASEDIALOG: {
          if ("layout/showcase_dialog_0".equals(tag)) {
            return newBinding("tv.norvator.norvator_components.bindings.ShowcaseDialogBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for showcase_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same value as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  /**
   * Creates the binding class by name. The build compiles a subset of the sources, and a binding
   * class that is left out of it must not keep this mapper, and with it every other binding, out
   * of the build as well.
   */
  private static ViewDataBinding newBinding(String className, DataBindingComponent component, View view) {
    try {
      return (ViewDataBinding) Class.forName(className)
          .getConstructor(DataBindingComponent.class, View.class)
          .newInstance(component, view);
    } catch (InvocationTargetException e) {
      // The constructor's own exception is unwrapped, so callers see it as if the binding had been
      // built directly. A checked cause is wrapped in a RuntimeException.
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw new RuntimeException(cause);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("The binding class " + className + " is not in the build", e);
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keyed by the tag string on a layout's root view, including the "_0" suffix; it holds the
     * same two layouts as the sparse array.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/circle_progress_bar_0", nl.wellaria.gelsennettv.R.layout.circle_progress_bar);
      sKeys.put("layout/showcase_dialog_0", nl.wellaria.gelsennettv.R.layout.showcase_dialog);
    }
  }
}
