/*
 * Shows each SmartTvItemVM as a row with its name, a state icon and a progress bar, and turns taps
 * into load requests. State lives in the shared list items: a tap resets CHECKED items to
 * UNCHECKED, marks the tapped item LOADING when none is loading, and reports its index to the
 * listener. Each change calls notifyItemChanged so that rebinding redraws that row.
 */
package app.norvator.tv.norvator.smartView.view

import android.graphics.drawable.Animatable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import nl.wellaria.gelsennettv.R

class TvItemAdapter(private val tvItemList: List<SmartTvItemVM>,
                    private val onItemClick: ValueListener<Int>)
    : RecyclerView.Adapter<TvItemAdapter.TvItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TvItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tv_item, parent, false)
        return TvItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: TvItemViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return tvItemList.size
    }

    inner class TvItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val stateIcon: ImageView = itemView.findViewById(R.id.tv_state_icon)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)

        lateinit var vm: SmartTvItemVM

        fun bind(position: Int) {
            vm = tvItemList[position]
            tvName.text = vm.name
            // The click handler captures the position given at bind time.
            itemView.setOnClickListener {
                // Clearing happens even when the load is then refused because another item is
                // loading.
                clearChecked()
                requestLoad(position)
            }
            updateState(position)
        }

        // Starts loading the item only when no other item is loading.
        private fun requestLoad(i: Int) {
            // For states [LOADING, UNCHECKED], tapping index 1 finds index 0, so nothing changes
            // beyond the cleared checks.
            val found = tvItemList.firstOrNull { it.state == ItemState.LOADING }
            if (found == null) {
                tvItemList[i].state = ItemState.LOADING
                notifyItemChanged(i)
                onItemClick.give(i)
            }
        }

        private fun clearChecked() {
            for ((index, item) in tvItemList.withIndex()) {
                if (item.state == ItemState.CHECKED) {
                    item.state = ItemState.UNCHECKED
                    notifyItemChanged(index)
                }
            }
        }

        private fun updateState(i: Int) {
            when (tvItemList[i].state) {
                ItemState.UNCHECKED -> {
                    progressBar.visibility = View.GONE
                    // INVISIBLE keeps the icon's space in the row, whereas the LOADING case uses
                    // GONE.
                    stateIcon.visibility = View.INVISIBLE
                }
                // Expects the icon's drawable to be Animatable, and the animation starts on every
                // bind in this state.
                ItemState.CHECKED ->  {
                    stateIcon.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    (stateIcon.drawable as Animatable).start()
                }
                ItemState.LOADING -> {
                    progressBar.visibility = View.VISIBLE
                    stateIcon.visibility = View.GONE
                }
            }
        }

    }

    /**
     * The adapter itself only moves items to LOADING and UNCHECKED.
     */
    enum class ItemState {
        LOADING,
        CHECKED,
        UNCHECKED
    }
}
