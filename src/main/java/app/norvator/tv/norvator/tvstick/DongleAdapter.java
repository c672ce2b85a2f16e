/*
 * Adapts a map from dongle to a Boolean flag into rows of a single-choice list. The constructor
 * snapshots the map's keys into mKeys, which fixes the row order, and each position looks up its
 * flag in the map by that key. getView reuses rows through a ViewHolder that keeps the row
 * binding, shows the casting icon only where the flag is true, and sets the dongle's friendly
 * name.
 */
package app.norvator.tv.norvator.tvstick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.norvator.tv.norvator.databinding.SingleChoiceItemBinding;

import java.util.ArrayList;
import java.util.HashMap;

import nl.wellaria.gelsennettv.R;

import tv.norvator.bettercast.BettercastIPDongle;

class DongleAdapter extends BaseAdapter {
    private final HashMap<BettercastIPDongle, Boolean> list;
    /**
     * Key snapshot taken in the constructor; its order is the map's iteration order at that
     * moment, which for a HashMap is not insertion order.
     */
    private final ArrayList<BettercastIPDongle> mKeys;
    private final LayoutInflater mInflater;

    @Override
    public Object getItem(int i) {
        // Returns the Boolean flag, not the dongle; getDongle gives the dongle at a position.
        return getChecked(i);
    }

    DongleAdapter(Context context, HashMap<BettercastIPDongle, Boolean> list) {
        this.list = list;
        this.mKeys = new ArrayList<>(list.keySet());
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public Boolean getChecked(int i) {
        return list.get(mKeys.get(i));
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        final BettercastIPDongle dongle = getDongle(position);

        // A holder is created and tagged only for a freshly inflated row; recycled rows reuse the
        // one in their tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.dialog_single_choice_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The flag is unboxed here, so every key must map to a non-null Boolean.
        if (list.get(dongle)) {
            holder.binding.castingImage.setImageResource(R.drawable.casting_on);
            holder.binding.castingImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            holder.binding.castingImage.setVisibility(View.INVISIBLE);
        }

        holder.binding.nameView.setText(dongle.getFriendlyName());

        return view;
    }

    BettercastIPDongle getDongle(int position) {
        return mKeys.get(position);
    }

    class ViewHolder {
        SingleChoiceItemBinding binding;

        public ViewHolder(View view) {
            binding = SingleChoiceItemBinding.bind(view);
        }
    }
}
