/*
 * Supplies the drawer list rows. Each DrawerElement becomes a row through a data-bound ViewHolder,
 * which is created once per row view and kept in that view's tag for reuse. Binding wraps the
 * element in a DrawerItemState and applies the selected text color and checked state. Only
 * activity, logout and self-care elements are clickable; label and divider rows are not.
 */
package app.norvator.tv.norvator.drawer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.DrawerListElementBinding;
import app.norvator.tv.norvator.drawer.DrawerElement.ElementType2;

import java.util.List;

import nl.wellaria.gelsennettv.R;

public class DrawerAdapter extends BaseAdapter {

	private final List<DrawerElement> mDrawerElements;
	private final Context mCtx;

	/**
	 * Selected rows get the selected color and the check mark, and other rows get the unselected
	 * color. Because both branches set the color, a recycled row never keeps the previous
	 * element's look.
	 */
	public void setSelectedState(View view, boolean selected) {
		if (selected) {
			((CheckedTextView) view).setTextColor(ContextCompat.getColor(mCtx, R.color.selected_drawer_element));
		} else {
			((CheckedTextView) view).setTextColor(ContextCompat.getColor(mCtx, R.color.not_selected_drawer_element));
		}

		((CheckedTextView) view).setChecked(selected);
	}

	DrawerAdapter(Context context, List<DrawerElement> drawerElements) {
		this.mDrawerElements = drawerElements;
		this.mCtx = context;
	}

	@Override
	public int getCount() {
		return mDrawerElements.size();
	}

	@Override
	public Object getItem(int i) {
		return mDrawerElements.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids change whenever the list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A recycled view already carries its holder in the tag, so inflation happens only for new
		// rows.
		if (view == null) {
			holder = new ViewHolder(this, viewGroup);
			view = holder.getRootView();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.bind(mDrawerElements.get(i));

		return view;
	}

	public class ViewHolder {

		DrawerListElementBinding binding;

		public ViewHolder(DrawerAdapter adapter, ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			binding = DrawerListElementBinding.inflate(layoutInflater, parent, false);
			binding.setAdapter(adapter);
		}

		public View getRootView() {
			return binding.elementLayout;
		}

		void bind(DrawerElement element) {
			// The drawer-icons flavor flag is passed in so the state can decide whether an icon is
			// shown.
			DrawerItemState itemState = new DrawerItemState(element, ExApplication.getFlavorConstants().isFeatureDrawerIcons());
			setSelectedState(binding.checkedText, itemState.selected);
			binding.setElement(itemState);
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returns false because label and divider rows are disabled; isEnabled decides this for
		// each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return mDrawerElements.get(position).getType() == ElementType2.ACTIVITY
				|| mDrawerElements.get(position).getType() == ElementType2.LOGOUT
				|| mDrawerElements.get(position).getType() == ElementType2.SELFCARE;
	}
}
