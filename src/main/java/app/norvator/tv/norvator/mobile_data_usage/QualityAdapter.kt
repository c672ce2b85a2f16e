/*
 * Shows the quality choices as a RecyclerView list. Each row binds a RestrictionModel, shows a
 * check icon on the current one and forwards taps to the presenter's onCheck. The models list is
 * shared and changed in place by updateSelectedQuality. Both updateSelectedQuality and setDisabled
 * redraw every row.
 */
package app.norvator.tv.norvator.mobile_data_usage

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.norvator.tv.norvator.mobile_data_usage.model.QualityOptions.RestrictionModel
import nl.wellaria.gelsennettv.R

class QualityAdapter(private val presenter: DataUsageContract.Presenter, private val models: List<RestrictionModel>) : RecyclerView.Adapter<QualityAdapter.QualityViewHolder>() {

    /**
     * When true, rows still render but taps are ignored.
     */
    private var disabled = false

    override fun onBindViewHolder(holder: QualityViewHolder, position: Int) {
        val model = models[position]
        val presenter = this.presenter
        holder.bind(model, disabled) { quality -> presenter.onCheck(quality) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualityViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.quality_options, parent, false);
        return QualityViewHolder(view)
    }

    /**
     * For example, selectedBitrate 1500000 marks only the 1500000 row as actual. A value that
     * matches no type clears every check.
     */
    fun updateSelectedQuality(selectedBitrate: Int) {
        models.forEach { qualityModel ->
            qualityModel.actual = qualityModel.type == selectedBitrate
        }
        notifyDataSetChanged()
    }

    /**
     * A full redraw is needed because each row's click listener captures disabled at bind time.
     */
    fun setDisabled(value : Boolean) {
        this.disabled = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return models.size
    }

    class QualityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var title: TextView = itemView.findViewById<TextView>(R.id.quality_option_title)
        private var desc: TextView = itemView.findViewById<TextView>(R.id.quality_option_desc)
        private var checkIcon: ImageView = itemView.findViewById<ImageView>(R.id.quality_check_icon)
        private var container: View = itemView.findViewById(R.id.container)

        /**
         * Text comes from string resource ids. Hidden rows use INVISIBLE, so the icon keeps its
         * space and rows stay aligned.
         */
        fun bind(item: RestrictionModel, disabled: Boolean, check: (Int) -> Unit) {
            with(itemView.context) {
                title.text = getText(item.title)
                desc.text = getText(item.desc)
                checkIcon.visibility = if (item.actual) View.VISIBLE else View.INVISIBLE
            }
            // The listener is replaced on every bind, so a recycled holder never keeps a previous
            // item's type.
            container.setOnClickListener {
                if (!disabled) {
                    check(item.type)
                }
            }
        }
    }
}
