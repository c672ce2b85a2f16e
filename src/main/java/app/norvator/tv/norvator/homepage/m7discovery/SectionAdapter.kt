/*
 * Feeds discovery sections into a RecyclerView. Every holder is a bare FrameLayout, and each bind
 * builds a new section view from the section's type and swaps it in as the frame's only child.
 * Bound data is read from the adapter's own sections list, filled by setSections. The item count
 * comes from ListAdapter's submitted list, so callers need both calls to keep them aligned.
 */
package app.norvator.tv.norvator.homepage.m7discovery

import android.content.Context
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.FrameLayout

import app.norvator.tv.norvator.ds.models.home.DiscoveryPageElements
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.ChannelSectionView as EpgByClassSectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionAdapter as FavoriteChannelsSectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.ChannelSectionView2 as ProgramSelectionSectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.RecordingsSectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.VodSectionView2 as RentalsSectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView3 as SuperGenreSectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView4 as TopTvSectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.TvSectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.VodSectionView
import app.norvator.tv.norvator.homepage.m7discovery.channellist.DiscoverySectionView as EpgSectionView
import app.norvator.tv.norvator.homepage.m7discovery.markersection.DiscoverySectionGridView

class SectionAdapter : ListAdapter<DiscoverySection, SectionAdapter.SectionViewHolder>(SectionDiffCallback()) {
    /**
     * Indexed by onBindViewHolder position; a position beyond its size throws
     * IndexOutOfBoundsException.
     */
    private val sections = arrayListOf<DiscoverySection>()

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val context = holder.itemView.context
        val section = sections[position]
        // Section views are never reused; a new one is inflated for every bind, even on a recycled
        // holder.
        val sectionView = createSectionView(context, section)

        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
        sectionView.layoutParams = ViewGroup.LayoutParams(-1, -2)

        val holderItemView = holder.itemView as ViewGroup
        // Clearing first keeps a recycled frame from stacking the previous section's view under
        // the new one.
        holderItemView.removeAllViews()
        holderItemView.addView(sectionView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // viewType is ignored, since the content is chosen at bind time.
        return SectionViewHolder(FrameLayout(parent.context))
    }

    fun setSections(sections: List<DiscoverySection>){

        // Replaces rather than appends, copying the elements so later changes to the caller's list
        // are not seen here.
        this.sections.clear()
        this.sections.addAll(sections)
    }

    inner class SectionViewHolder(view: ViewGroup) : RecyclerView.ViewHolder(view) {
        init {
            view.layoutParams = ViewGroup.LayoutParams(-1, -2)
        }
    }

    /**
     * Used as an expression with no else, so every DiscoveryPageElements value must have a branch,
     * and adding one without a branch here fails to compile; several branches use the aliased
     * imports above.
     */
    private fun createSectionView(context: Context, section: DiscoverySection) = section.run {
        when (type) {
            DiscoveryPageElements.FEED -> VodSectionView(context, section)
            DiscoveryPageElements.MARKERS -> DiscoverySectionGridView(context, section)
            DiscoveryPageElements.REPLAY -> TvSectionView(context, section)
            DiscoveryPageElements.NPVR -> RecordingsSectionView(context, section)
            DiscoveryPageElements.CHAN_FEED -> DiscoverySectionView(context, section)
            DiscoveryPageElements.CHAN_FAVES -> FavoriteChannelsSectionView(context, section)
            DiscoveryPageElements.EPG -> EpgSectionView(context, section)
            DiscoveryPageElements.TOP_TV -> TopTvSectionView(context, section)
            DiscoveryPageElements.SUPER_GENRE -> SuperGenreSectionView(context, section)
            DiscoveryPageElements.PROG_SELECTION -> ProgramSelectionSectionView(context, section)
            DiscoveryPageElements.RENTALS -> RentalsSectionView(context, section)
            DiscoveryPageElements.EPG_BY_CLASS -> EpgByClassSectionView(context, section)
        }
    }


    class SectionDiffCallback : DiffUtil.ItemCallback<DiscoverySection>() {
        /**
         * Identity is full equality, so any changed field makes DiffUtil treat the section as
         * removed and reinserted; areContentsTheSame is only reached for equal items and then
         * always returns true.
         */
        override fun areItemsTheSame(oldItem: DiscoverySection, newItem: DiscoverySection): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: DiscoverySection, newItem: DiscoverySection): Boolean {
            return oldItem == newItem
        }

    }
}
