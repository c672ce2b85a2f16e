/*
 * Builds the list of filters the user can pick from and reports the chosen ones through
 * onFilterAction. With no saved state, one OWNER filter is made per owner. CATEGORY filters follow
 * once the category groups arrive from vodApi; they are de-duplicated by name and ordered by
 * translated name. A Bundle holding saved filters replaces all of this. When the first constructor
 * is used, owners must be assigned before attachView unless the bundle has saved filters, or the
 * lateinit read fails.
 */
package app.norvator.tv.norvator.vod.filter

import android.os.Bundle

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.category.Category
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.FilterContract

import java.text.Collator

class OwnerFilterPresenter : FilterContract.FilterPresenter {
    lateinit var view: FilterContract.FilterView

    private val serviceComponent: ServiceComponent
    private val onFilterAction: ValueListener<List<Filter>>
    /**
     * Replaced outright by the restored list when saved state exists.
     */
    private var filters: ArrayList<Filter> = arrayListOf()
    private val savedState: Bundle?
    lateinit var owners: List<Owner>

    constructor(serviceComponent: ServiceComponent, onFilterAction: ValueListener<List<Filter>>, savedState: Bundle?) {
        this.serviceComponent = serviceComponent
        this.onFilterAction = onFilterAction
        this.savedState = savedState
    }

    constructor(serviceComponent: ServiceComponent, onFilterAction: ValueListener<List<Filter>>, owners: List<Owner>) {
        this.serviceComponent = serviceComponent
        this.onFilterAction = onFilterAction
        this.owners = owners
        this.savedState = null
    }

    override fun attachView(view: FilterContract.FilterView) {
        this.view = view
        // The view is set first because restoring calls view.showFilters and, while sorting,
        // view.translate.
        restoreState(savedState)
    }

    private fun restoreState(bundle: Bundle?) {
        val savedFilters = bundle?.getParcelableArrayList<Filter>(FilterContract.FILTERS)
        if (savedFilters != null) {
            this.filters = savedFilters
            view.showFilters(filters)
        } else {
            addOwnerFilters()
            // Owner filters are in the list before this request; the view is shown only after
            // categories arrive, and on error nothing is shown.
            serviceComponent.vodApi.getCategoryGroups(OwnerUtils.getIds(owners))
                    .subscribe({ categories ->
                        addCategoryFilters(categories)
                        view.showFilters(filters)
                    }, { })
        }
    }

    private fun addCategoryFilters(list: List<List<Category>>) {
        // Uses the default locale, so the order follows locale rules rather than plain code-point
        // order.
        val collator = Collator.getInstance()
        // distinctBy keeps the first category with a given name across all groups.
        val categories = list.flatten()
                .distinctBy { it.name }
                .sortedWith(Comparator { p0, p1 ->
                    val categoryName0 = view.translate(p0.name)
                    val categoryName1 = view.translate(p1.name)
                    collator.compare(categoryName0, categoryName1)
                })

        categories.forEach {
            val filter = Filter(Filter.FilterType.CATEGORY)
            // The raw name is stored, not the translated one used for sorting.
            filter.name = it.name
            filters.add(filter)
        }
    }

    private fun addOwnerFilters() {
        owners.forEach {
            val filter = Filter(Filter.FilterType.OWNER)
            filter.name = it.name
            // The ownerId is what lets VodListPresenter2 match a filter to a loaded owner.
            filter.ownerId = it.id
            filters.add(filter)
        }
    }

    override fun getFilters(): ArrayList<Filter> {
        return filters
    }

    override fun loadFilters() {
        val action: List<Filter> =
                filters.filter {
                    it.isChoosen
                }
        this.onFilterAction.give(action)
    }

    override fun detachView() {
        for (filter in this.filters) {
            // Selections are cleared on the same objects getFilters returns, so later loadFilters
            // calls pass nothing until the user selects again.
            filter.isChoosen = false
        }
        this.view.refresh()
        this.view.showFilters(filters)
    }

}
