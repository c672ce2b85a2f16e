/*
 * Builds the description and credits section of a details screen. Callers first turn raw data into
 * ActionItem lists with textToCredits, namesToCredits or personsToCredits, register each list
 * under a label with putCredits, and then call applyColors, which stores the branding and program,
 * draws every stored label with its items into the grid and colors the static texts. The inner
 * container stays hidden until rendering finds at least one credit list. clearCredits empties both
 * the stored lists and the grid, so the next program starts from nothing.
 */
package app.norvator.tv.norvator.details2.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import app.norvator.tv.norvator.databinding.CreditActionButtonBinding;
import app.norvator.tv.norvator.databinding.CreditActionTextBinding;
import app.norvator.tv.norvator.databinding.CreditLabelBinding;
import app.norvator.tv.norvator.databinding.DetailsDescriptionContainerBinding;
import app.norvator.tv.norvator.ds.models.ActionItem;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.program.Credit;
import app.norvator.tv.norvator.ds.models.program.Program;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.wellaria.gelsennettv.R;

public class DescriptionContainerViewImp extends LinearLayout implements DescriptionView {
    DetailsDescriptionContainerBinding binding;
    private BrandingSettings colorsVM;
    private Program program;
    /**
     * Insertion-ordered, so credit rows appear in the order each label was first put; putting an
     * existing label again replaces its list but keeps its original position.
     */
    private LinkedHashMap<String, List<ActionItem>> assetCredits = new LinkedHashMap<>();

    public DescriptionContainerViewImp(Context context) {
        super(context);
        initViews(context);
    }


    public DescriptionContainerViewImp(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DescriptionContainerViewImp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context ctx) {
        // The inflated layout is attached to this view, and the credits container stays hidden
        // until renderCredits finds something to show.
        binding = DetailsDescriptionContainerBinding.inflate(LayoutInflater.from(ctx), this, true);
        binding.detailsDescriptionContainer.setVisibility(GONE);
        binding.invalidateAll();
    }

    @Override
    public List<ActionItem> textToCredits(String credits) {
        // Empty text becomes the localized not-available string, so the row is never blank; the
        // single item has no value or listener and so renders as plain text.
        credits = credits.isEmpty() ? getResources().getString(R.string.not_available) : credits;

        List<ActionItem> actionItems = new ArrayList<>();
        actionItems.add(new ActionItem(credits, null, null));
        return actionItems;
    }

    @Override
    public List<ActionItem> namesToCredits(String[] items, String[] labelItems, ValueListener<String> onCreditClickedListener) {
        List<ActionItem> actionItems = new ArrayList<>();
        for (int index = 0; index < items.length; index++) {
            // With no labels each name doubles as its own label, e.g. items {"A","B"} with labels
            // null give items labelled A and B; given labels are read by the same index, so they
            // must be at least as long as items.
            String label = (labelItems == null || labelItems.length == 0) ? items[index] : labelItems[index];
            actionItems.add(new ActionItem(label, items[index], onCreditClickedListener));
        }
        return actionItems;
    }

    @Override
    public List<ActionItem> personsToCredits(List<Credit> persons) {
        List<ActionItem> actionItems = new ArrayList<>();
        for (int i = 0; i < persons.size(); i++) {
            Credit data = persons.get(i);
            String role = data.getRoleName();
            // The role is appended in parentheses only when present, e.g. person A with role
            // Director gives "A (Director)", and with an empty or null role just "A".
            String personText = data.getPersonName() + (TextUtils.isEmpty(role) ? "" : " (" + role + ")");
            actionItems.add(new ActionItem(personText, null, null));
        }
        return actionItems;
    }

    @Override
    public void putCredits(String creditLabel, List<ActionItem> creditItems) {
        // Empty lists are dropped so no label row is drawn without items.
        if (!creditItems.isEmpty()) assetCredits.put(creditLabel, creditItems);
    }

    @Override
    public void setDescription(String description) {
        if (description.isEmpty()) {
            binding.description.setVisibility(View.GONE);
            binding.dividerTop.setVisibility(View.GONE);
        } else {
            binding.description.setText(description);
        }
    }

    @Override
    public void clearCredits() {
        assetCredits.clear();
        binding.descriptionGrid.removeAllViews();
    }

    @Override
    public void applyColors(BrandingSettings colorsVM, Program program) {
        // Fields are set before rendering because renderCredits and both add helpers read program
        // for every color lookup, and applyTextColors reads both fields.
        this.program = program;
        this.colorsVM = colorsVM;
        renderCredits(binding.descriptionGrid, assetCredits, colorsVM);
        applyTextColors();
    }

    private void applyTextColors() {
        binding.divider.setBackgroundColor(colorsVM.dividerColorDef(program));
        binding.description.setTextColor(colorsVM.descriptionColorDef(program));
        binding.dividerTop.setBackgroundColor(colorsVM.dividerColorDef(program));
        binding.otherLabel.setTextColor(colorsVM.titleColorDef(program));
    }

    private void renderCredits(GridLayout container, LinkedHashMap<String, List<ActionItem>> assetCredits, BrandingSettings colorsVM) {
        // A null or empty map hides the whole container instead of leaving an empty frame.
        if (assetCredits != null && !assetCredits.isEmpty()) {
            binding.detailsDescriptionContainer.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each entry adds two grid children: the label view inflated straight into the grid,
            // then a wrapping flexbox row holding that entry's items.
            for (Map.Entry<String, List<ActionItem>> entry : assetCredits.entrySet()) {
                CreditLabelBinding label = DataBindingUtil.inflate(inflater, R.layout.single_asset_credit_label, container, true);
                label.label.setTextColor(colorsVM.creditsLabelColorDef(program));
                label.setVariable(66, entry.getKey());
                FlexboxLayout creditNamesContainer = new FlexboxLayout(container.getContext());
                creditNamesContainer.setFlexDirection(FlexDirection.ROW);
                creditNamesContainer.setFlexWrap(FlexWrap.WRAP);
                for (ActionItem actionItem : entry.getValue()) {
                    // Items with a click action become buttons, the rest plain text views, each
                    // colored with its clickable or non-clickable branding color.
                    if (actionItem.getOnClickAction() != null) {
                        addCreditActionButton(actionItem, inflater, creditNamesContainer, colorsVM);
                    } else {
                        addCreditActionText(actionItem, inflater, creditNamesContainer, colorsVM);
                    }
                }
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                // Zero width with horizontal fill gravity lets the grid stretch the row across the
                // cell's available width instead of sizing it to its content, so long name lists
                // wrap inside the flexbox.
                layoutParams.width = 0;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                layoutParams.setGravity(Gravity.FILL_HORIZONTAL);

                container.addView(creditNamesContainer, layoutParams);
            }
        } else {
            binding.detailsDescriptionContainer.setVisibility(View.GONE);
        }
    }

    private void addCreditActionText(ActionItem actionItem, LayoutInflater inflater, FlexboxLayout container, BrandingSettings colorsVM) {
        CreditActionTextBinding itemBinding = DataBindingUtil.inflate(inflater, R.layout.single_asset_credit_action_text_view, container, true);
        itemBinding.setVariable(172, actionItem);
        itemBinding.textView.setTextColor(colorsVM.creditsNotClickableColorDef(program));
    }

    private void addCreditActionButton(ActionItem actionItem, LayoutInflater inflater, FlexboxLayout container, BrandingSettings colorsVM) {
        CreditActionButtonBinding itemBinding = DataBindingUtil.inflate(inflater, R.layout.single_asset_credit_action_button, container, true);
        itemBinding.setVariable(172, actionItem);
        itemBinding.textView.setTextColor(colorsVM.creditsClickableColorDef(program));
    }

    @Override
    public void applyBackground(BrandingSettings colorsVM, Program program) {
        // Only the root background is set here; it does not depend on applyColors and can be
        // called before or after it.
        binding.getRoot().setBackgroundColor(colorsVM.descriptionContainerBgColorDef(program));
    }
}
