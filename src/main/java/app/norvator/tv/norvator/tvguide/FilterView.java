/*
 * Builds the filter bottom sheet inside a CoordinatorLayout. It adds a dimming scrim to the parent
 * view and two floating buttons anchored above the sheet. The apply button expands or hides the
 * sheet, and the reset button asks the presenter to load filters again. The presenter is attached
 * at the end of construction and pushes filters through showFilters. showFilters sorts them by
 * type into a dates row, status and genre chip rows, and labelled RecyclerView sections. Chosen
 * filters get a chip in the shared selectedChips row, where they are looked up by a tag equal to
 * the filter name. The apply button shows how many non-date filters are chosen. Hiding the sheet
 * detaches the presenter.
 */
package app.norvator.tv.norvator.tvguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.GenreLocalizer;
import app.norvator.tv.norvator.databinding.FilterBottomSheetBinding;
import app.norvator.tv.norvator.databinding.FilterChipBinding;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.wellaria.gelsennettv.R;

import tv.norvator.norvator_components.CounterFab;

public class FilterView extends LinearLayout implements FilterContract.FilterView {

    private static final int BG_ANIMATION_DURATION = 500;
    private static final String SHEET_STATE = "sheet state";

    /**
     * Read in field initializers, which run after super(context), so getResources is already
     * usable.
     */
    private final int FAB_CONTAINER_HEIGHT = (int) getResources().getDimension(R.dimen.filter_fab_container_height);
    /**
     * The reset button slides left by this distance when the sheet opens and right by the same
     * distance when it hides.
     */
    private final int RESET_FAB_TRANSLATION = (int) getResources().getDimension(R.dimen.filter_fab_translation);

    private FilterContract.FilterPresenter presenter;
    private FilterBottomSheetBinding binding;
    private BottomSheetBehavior bottomSheetBehavior;

    private CounterFab applyFab;
    private FloatingActionButton resetFab;
    private CenterScrollLayoutManager datesLayoutManager;
    private FilterAdapter datesAdapter;

    /**
     * The scrim is created and added to parentView before initialize, because the sheet callbacks
     * and restoreSheetState capture it.
     */
    public FilterView(Context context, CoordinatorLayout coordinatorLayout, FilterContract.FilterPresenter presenter, Bundle savedInstance, ViewGroup parentView) {
        super(context);

        this.presenter = presenter;
        initialize(context, coordinatorLayout, savedInstance, createScrim(parentView));
    }

    /**
     * The order matters. The root must be in the CoordinatorLayout before BottomSheetBehavior.from
     * can find its behaviour. The behaviour must exist before the peek height is set. The buttons
     * must exist before the saved state is restored. The presenter is attached last, so
     * showFilters finds the binding and buttons ready.
     */
    private void initialize(Context context, CoordinatorLayout coordinatorLayout, Bundle savedInstance, View scrim) {

        binding = FilterBottomSheetBinding.inflate(LayoutInflater.from(context), coordinatorLayout, false);

        setupLayoutTransitions();

        coordinatorLayout.addView(binding.getRoot());

        setBottomSheetBehaviour(scrim);

        configureSheetHeight();

        setupFabs(coordinatorLayout);

        restoreSheetState(savedInstance, scrim);

        presenter.attachView(this);

        resetFab.setOnClickListener(v -> presenter.loadFilters());
    }

    /**
     * Starts transparent and GONE. Because it is clickable, it consumes taps meant for the content
     * behind the open sheet.
     */
    private View createScrim(ViewGroup parentView) {
        View scrim = new View(getContext());
        scrim.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrim.setAlpha(0);
        scrim.setClickable(true);
        scrim.setVisibility(GONE);
        scrim.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black50));
        parentView.addView(scrim);
        return scrim;
    }

    /**
     * A null bundle starts the sheet hidden. A bundle whose saved state is expanded reopens the
     * sheet at once, setting the button translation directly instead of animating it. Any other
     * saved state leaves the sheet alone, and a missing key counts as hidden.
     */
    private void restoreSheetState(Bundle savedInstance, View scrim) {

        if (savedInstance == null){
            hideSheet();
        } else if (savedInstance.getInt(SHEET_STATE, BottomSheetBehavior.STATE_HIDDEN) == BottomSheetBehavior.STATE_EXPANDED) {

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            showScrim(scrim);
            resetFab.setTranslationX(resetFab.getX() - RESET_FAB_TRANSLATION);
            applyFab.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_done_white, null));
        }
    }

    private void setBottomSheetBehaviour(View scrim) {

        bottomSheetBehavior = BottomSheetBehavior.from(binding.getRoot());

        // Only the expanded, hidden and collapsed states act here. Dragging and settling change
        // nothing, and a collapsed sheet is sent on to hidden.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    showScrim(scrim);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    hideSheet();
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    hideScrim();

                    applyFab.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_filter, null));
                    // Undoes the left shift that showSheet and restoreSheetState apply.
                    resetFab.animate()
                            .translationXBy(RESET_FAB_TRANSLATION)
                            .start();

                    // This is the one place where the view detaches from the presenter. Showing
                    // the sheet again does not reattach it here.
                    presenter.detachView();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                //do nothing
            }

            private void hideScrim() {
                scrim.animate()
                        .alpha(0f)
                        .setDuration(BG_ANIMATION_DURATION)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                scrim.setVisibility(GONE);
                                scrim.animate()
                                        .setListener(null);
                            }
                        });
            }
        });
    }

    /**
     * The scrim is made visible before the fade so the alpha change can be seen. Any listener left
     * from hideScrim is cleared here before the fade starts.
     */
    private void showScrim(View scrim) {
        scrim.setVisibility(VISIBLE);
        scrim.animate()
                .setListener(null)
                .alpha(1f)
                .setDuration(BG_ANIMATION_DURATION);
    }

    /**
     * The context must be an Activity, or the cast fails. The content takes half the display
     * height, so a 1920-pixel display gives 960. A peek height of 0 means a collapsed sheet shows
     * nothing, and the callback turns collapsed into hidden.
     */
    private void configureSheetHeight() {
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);

        binding.filterContent.getLayoutParams().height = displaySize.y / 2;
        bottomSheetBehavior.setPeekHeight(0);
    }

    private void setupLayoutTransitions() {

        // One transition is shared by the three chip rows. Parent-hierarchy animation is off, so
        // the sheet itself does not animate when a chip is added or removed.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setAnimateParentHierarchy(false);

        binding.genreChips.setLayoutTransition(layoutTransition);
        binding.selectedChips.setLayoutTransition(layoutTransition);
        binding.statusChips.setLayoutTransition(layoutTransition);
    }

    private void setupFabs(CoordinatorLayout coordinatorLayout) {
        applyFab = new CounterFab(coordinatorLayout.getContext());
        resetFab = new FloatingActionButton(coordinatorLayout.getContext());

        styleFabs();

        setFabContainer(coordinatorLayout);

        // Collapsed or hidden opens the sheet, and expanded hides it. Taps while the sheet is
        // dragging or settling are ignored.
        applyFab.setOnClickListener(v -> {
            switch (bottomSheetBehavior.getState()) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                case BottomSheetBehavior.STATE_HIDDEN:
                    showSheet();
                    break;

                case BottomSheetBehavior.STATE_EXPANDED:
                    hideSheet();
                    break;
            }
        });
    }

    private void styleFabs() {
        resetFab.setUseCompatPadding(true);
        resetFab.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_delete_white, null));
        resetFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.filter_reset_button)));

        applyFab.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_filter, null));
        applyFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.filter_apply_button)));
    }

    /**
     * A fixed-height wrapper with a generated id is anchored to the sheet's top end. Both buttons
     * are anchored to the top of the wrapper, so they ride just above the sheet as it moves.
     */
    private void setFabContainer(CoordinatorLayout coordinatorLayout) {
        FrameLayout fabWrapper = new FrameLayout(coordinatorLayout.getContext());
        fabWrapper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, FAB_CONTAINER_HEIGHT));
        int fabContainerId = View.generateViewId();
        fabWrapper.setId(fabContainerId);

        coordinatorLayout.addView(fabWrapper);
        coordinatorLayout.addView(resetFab);
        coordinatorLayout.addView(applyFab);

        anchorTo((CoordinatorLayout.LayoutParams) applyFab.getLayoutParams(), fabContainerId);
        anchorTo((CoordinatorLayout.LayoutParams) resetFab.getLayoutParams(), fabContainerId);
        anchorTo((CoordinatorLayout.LayoutParams) fabWrapper.getLayoutParams(), View.NO_ID);
    }

    /**
     * NO_ID means anchor to the bottom sheet at TOP|END. Any other id anchors to that view at TOP.
     */
    private void anchorTo(CoordinatorLayout.LayoutParams layoutParams, int id) {
        layoutParams.setAnchorId(id != View.NO_ID ? id : R.id.bottomSheet);
        layoutParams.anchorGravity = id != View.NO_ID ? Gravity.TOP : (Gravity.TOP | Gravity.END);
    }

    @Override
    public void showFilters(List<Filter> filters) {

        List<Filter> categories = null, owners = null;

        List<Filter> recordingDates = null;

        List<Filter> dates = null, views = null;

        // Chosen non-date filters raise the apply button's count on top of its current value, so
        // refresh must reset it before a full reload. Status and genre chips are added at once.
        // The other groups are collected and laid out afterwards. Types not listed in the switch
        // are skipped.
        for (Filter filter : filters) {
            if (filter.isChoosen() && filter.getType() != Filter.FilterType.DAYS_DATE) {
                applyFab.increase();
            }

            switch (filter.getType()) {
                case DAYS_DATE:
                    if (dates == null) dates = new ArrayList<>();
                    dates.add(filter);
                    continue;

                case SCHEDULED:
                case UNWATCHED:
                    if (views == null) views = new ArrayList<>();
                    views.add(filter);
                    continue;

                case AVAILABILITY:
                case FAVOURITES:
                case RECORDABLE:
                    addStatusChip(filter);
                    continue;

                case GENRE:
                    addGenreChip(filter);
                    continue;

                case CATEGORY:
                    if (categories == null) categories = new ArrayList<>();
                    categories.add(filter);
                    continue;

                case OWNER:
                    if (owners == null) owners = new ArrayList<>();
                    owners.add(filter);
                    continue;

                case OLDER_THAN_MONTH:
                case LAST_WEEK:
                case LAST_MONTH:
                case MONTHS_DATE:
                    if (recordingDates == null) recordingDates = new ArrayList<>();
                    recordingDates.add(filter);
                    continue;
            }
        }

        showFilterGroups(dates, recordingDates, views, owners, categories);
    }

    /**
     * Sections are appended to filterSections in a fixed order: dates, owners, categories,
     * recording dates, then views. Owners appear only when there are at least two, and the other
     * groups appear when they are not empty.
     */
    private void showFilterGroups(List<Filter> dates, List<Filter> recordingDates, List<Filter> views, List<Filter> owners, List<Filter> categories) {
        if (dates != null && dates.isEmpty() == false) {
            setupDatesRow(dates);
        }

        if (owners != null && owners.size() > 1) {
            addFilterSection(owners, getResources().getString(R.string.owners_label));
        }

        if (categories != null && categories.isEmpty() == false) {
            addFilterSection(categories, getResources().getString(R.string.categories_label));
        }

        if (recordingDates != null && recordingDates.isEmpty() == false) {
            addFilterSection(recordingDates, getResources().getString(R.string.recording_dates_filter_label));
        }

        if (views != null && views.isEmpty() == false) {
            addFilterSection(views, getResources().getString(R.string.view_label));
        }
    }

    private void addFilterSection(List<Filter> filters, String headerName) {
        addHeader(headerName);
        addChipRow(filters);
    }

    private void addHeader(String headerName) {
        TextView headerView = new TextView(getContext());
        headerView.setText(headerName);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.space));
        headerView.setLayoutParams(layoutParams);

        binding.filterSections.addView(headerView);
    }

    /**
     * Each section gets its own wrapping flexbox RecyclerView. Every chosen filter in it also gets
     * a removable copy in the selected row.
     */
    private void addChipRow(List<Filter> filters) {
        RecyclerView chipsRow = new RecyclerView(getContext());

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.space));
        chipsRow.setLayoutParams(layoutParams);

        chipsRow.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        // The adapter reports positions in this same list, so the lambda maps each position back
        // to its Filter.
        chipsRow.setAdapter(new FilterAdapter(filters, position -> onChipToggled(filters.get(position), position, chipsRow)));

        binding.filterSections.addView(chipsRow);
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).isChoosen()) {
                addRecyclerChip(filters.get(i), i, chipsRow);
            }
        }
    }

    /**
     * Runs for both positions reported by the adapter's selectChip. A newly chosen filter gains a
     * selected chip, and the filter it replaced loses its chip, which is found by name tag. The
     * count is then rebuilt from the presenter's full list.
     */
    private void onChipToggled(Filter filter, int position, RecyclerView recyclerRow) {
        if (filter.isChoosen()) {
            addRecyclerChip(filter, position, recyclerRow);
        } else if (binding.selectedChips.findViewWithTag(filter.getName()) != null) {
            binding.selectedChips.removeView(binding.selectedChips.findViewWithTag(filter.getName()));
        }

        updateCount();
    }

    /**
     * The selected copy has a drawable and removes itself when tapped. It clears the filter and
     * refreshes that row's chip with payload 1, which tells the adapter that only the chosen state
     * changed. It then recounts and removes its own view. The tag check stops a second tap from
     * acting twice.
     */
    private void addRecyclerChip(Filter filter, int position, RecyclerView recyclerRow) {
        FilterChipBinding chipBinding = bindChip(filter, createChipModel(filter, filter.getName()));
        chipBinding.setOnClick(() -> {
            if (filter.isChoosen() && binding.selectedChips.findViewWithTag(filter.getName()) != null) {
                filter.setChoosen(false);
                recyclerRow.getAdapter().notifyItemChanged(position, 1);
                updateCount();
                binding.selectedChips.removeView(binding.selectedChips.findViewWithTag(filter.getName()));
            }
        });
        binding.selectedChips.addView(chipBinding.getRoot());
    }

    private FilterChipBinding bindChip(Filter filter, FilterChipModel chipModel) {
        // Inflated with filterContent only to get layout params, and not attached. The name tag is
        // how selectedChips later finds this view.
        FilterChipBinding chipBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.filter_chip, binding.filterContent, false);
        chipBinding.setFilterVM(chipModel);
        chipBinding.setShowDrawable(true);
        chipBinding.getRoot().setTag(filter.getName());
        return chipBinding;
    }

    /**
     * Counts chosen filters other than DAYS_DATE across the presenter's list and writes the total
     * to the apply button, replacing any earlier count.
     */
    private void updateCount() {
        Observable.fromIterable(presenter.getFilters())
                .filter((Predicate<Filter>) f -> f.isChoosen() && f.getType() != Filter.FilterType.DAYS_DATE)
                .toList()
                .subscribe((io.reactivex.functions.BiConsumer<List, Throwable>) (filters, throwable) -> applyFab.setCount(filters.size()));
    }

    private void setupDatesRow(List<Filter> dates) {
        binding.datesHeader.setVisibility(VISIBLE);
        binding.datesList.setVisibility(VISIBLE);
        datesLayoutManager = new CenterScrollLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        // The dates listener only centres the tapped date. For a date tap, selectChip reports only
        // the new position.
        datesAdapter = new FilterAdapter(dates, position -> datesLayoutManager.scrollToCenter(position));

        binding.datesList.setLayoutManager(datesLayoutManager);
        binding.datesList.setAdapter(datesAdapter);

        datesLayoutManager.scrollToCenter(datesAdapter.getSelectedPosition());
    }


    @Override
    public void restoreState(Bundle savedState) {
        if (presenter.getFilters().size() > 0)
            savedState.putParcelableArrayList("filters", presenter.getFilters());
        savedState.putInt(SHEET_STATE, bottomSheetBehavior.getState());
    }

    //chips
    private void addStatusChip(Filter filter) {
        binding.statusHeader.setVisibility(VISIBLE);
        // Only called for AVAILABILITY, FAVOURITES and RECORDABLE, so label is always set to one
        // of the three strings.
        int label = 0;
        switch (filter.getType()) {
            case AVAILABILITY:
                label = (R.string.available);
                break;
            case FAVOURITES:
                label = (R.string.tab_title_favourite);
                break;
            case RECORDABLE:
                label = (R.string.available_for_recording);
                break;
        }
        String labelName = getResources().getString(label);
        // Overwrites the filter's name with the localised label, so later tag lookups use that
        // label. The chip text upper-cases its first character, turning "available" into
        // "Available".
        filter.setName(labelName);
        String chipName = Character.toUpperCase(labelName.charAt(0)) + labelName.substring(1);

        Pair<FilterChipBinding, FilterChipModel> viewAndModel = createChip(filter, chipName);
        viewAndModel.first.setOnClick(() -> toggleFilter(filter, viewAndModel.first, viewAndModel.second, binding.statusChips));
        addChipView(viewAndModel.first, binding.statusChips, filter.isChoosen());
    }

    private void addGenreChip(Filter filter) {
        binding.genreHeader.setVisibility(VISIBLE);
        binding.genreChips.setVisibility(VISIBLE);
        // The chip text is the translated genre, but the tag stays the raw filter name from
        // bindChip.
        Pair<FilterChipBinding, FilterChipModel> viewAndModel = createChip(filter, GenreLocalizer.translateGenre(getContext(), filter.getName()));
        viewAndModel.first.setOnClick(() -> toggleFilter(filter, viewAndModel.first, viewAndModel.second, binding.genreChips));
        addChipView(viewAndModel.first, binding.genreChips, filter.isChoosen());
    }

    private Pair<FilterChipBinding, FilterChipModel> createChip(Filter filter, String chipName) {
        FilterChipModel chipModel = createChipModel(filter, chipName);
        FilterChipBinding statusChip = bindChip(filter, chipModel);
        return new Pair<>(statusChip, chipModel);
    }

    private FilterChipModel createChipModel(Filter filter, String chipName) {
        FilterChipModel chipModel = new FilterChipModel();
        chipModel.setName(chipName);
        chipModel.setChoosen(filter.isChoosen());
        return chipModel;
    }

    /**
     * A chosen chip starts in the selected row instead of its own row.
     */
    private void addChipView(FilterChipBinding dataBinding, ViewGroup statusRow, boolean isChoosen) {
        if (isChoosen) {
            binding.selectedChips.addView(dataBinding.getRoot());
        } else
            statusRow.addView(dataBinding.getRoot());
    }

    /**
     * Deselecting lowers the count and drops the chip from the selected row. It then runs
     * showFilters on this filter alone, which builds a fresh unchosen chip in the status or genre
     * row; the old view is not reused. Selecting raises the count and moves the existing view into
     * the selected row.
     */
    private void toggleFilter(Filter filter, FilterChipBinding statusChip, FilterChipModel chipModel, ViewGroup statusRow) {
        boolean wasChoosen = chipModel.isChoosen();
        chipModel.setChoosen(!wasChoosen);
        filter.setChoosen(!wasChoosen);
        if (wasChoosen) {
            applyFab.decrease();
            if (binding.selectedChips.findViewWithTag(filter.getName()) != null)
                binding.selectedChips.removeView(statusChip.getRoot());
            showFilters(Collections.singletonList(filter));
        } else {
            applyFab.increase();
            statusRow.removeView(statusChip.getRoot());
            binding.selectedChips.addView(statusChip.getRoot());
        }
    }

    @Override
    public void refresh() {
        binding.selectedChips.removeAllViews();
        binding.genreChips.removeAllViews();
        binding.statusChips.removeAllViews();
        binding.datesList.removeAllViews();

        binding.filterSections.removeAllViews();
        applyFab.setCount(0);
    }

    public void hideSheet() {
        // The sheet callback handles the scrim, icons, button slide and presenter detach once the
        // sheet reaches the hidden state.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Expands the sheet, recentres the dates row on the chosen date if a row exists, slides the
     * reset button left, and shows the done icon.
     */
    public void showSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (datesAdapter != null)
            datesLayoutManager.scrollToCenter(datesAdapter.getSelectedPosition());
        resetFab.animate()
                .translationXBy(-RESET_FAB_TRANSLATION)
                .start();
        applyFab.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_done_white, null));
    }

    @Override
    public String translate(String key) {
        return GenreLocalizer.translateGenre(getContext(), key);
    }

    @Override
    public String getString4(int id) {
        return getResources().getString(id);
    }

    @Override
    public FilterContract.FilterPresenter getPresenter() {
        return presenter;
    }
}
