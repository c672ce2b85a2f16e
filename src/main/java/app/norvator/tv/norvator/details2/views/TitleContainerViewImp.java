/*
 * Fills the title block of a details screen. Most setters go through bindText, which sets text and
 * color and hides the view when the text is empty, so absent fields take no space. Prices, the
 * promo flag and the owner logo go through data-binding variables. clearFields resets texts and
 * those variables between uses.
 */
package app.norvator.tv.norvator.details2.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.databinding.DetailsTitleContainerBinding;
import app.norvator.tv.norvator.details2.MoreInformationActivity;
import app.norvator.tv.norvator.ds.models.vod.UViewVod;

import nl.wellaria.gelsennettv.R;

import tv.norvator.norvator_components.CenteredImageSpan;

public class TitleContainerViewImp extends LinearLayout implements TitleContainerView {
    DetailsTitleContainerBinding binding;

    public TitleContainerViewImp(Context context) {
        super(context);
        bindViews(context);
    }

    public TitleContainerViewImp(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews(context);
    }


    public TitleContainerViewImp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews(context);
    }

    private void bindViews(Context ctx) {
        binding = DetailsTitleContainerBinding.inflate(LayoutInflater.from(ctx), this, true);
        // Optional fields start hidden and only appear once a setter gives them non-empty text.
        binding.subtitle.setVisibility(GONE);
        binding.preTitle.setVisibility(GONE);
        binding.description.setVisibility(GONE);
        binding.genreLabel.setVisibility(GONE);
        binding.genreText.setVisibility(GONE);
        binding.invalidateAll();
    }

    @Override
    public void setOwnerLogo(String ownerLogo) {
        binding.setOwnerIconUrl(ownerLogo);
    }

    @Override
    public void setPromoLabel(int visibility) {
        // The argument is used as a string resource id, with zero meaning no label; the text is
        // lowercased and then capitalized, e.g. "SPECIAL OFFER" becomes "Special offer". Nothing
        // here hides the label again; clearFields does.
        if (visibility != 0) {
            String visibilityTitle = getResources().getString(visibility).toLowerCase();
            visibilityTitle = visibilityTitle.substring(0, 1).toUpperCase() + visibilityTitle.substring(1);
            binding.promoLabel.setVisibility(VISIBLE);
            binding.promoLabel.setText(visibilityTitle);
        }
    }

    @Override
    public void setSubtitle(String subtitle, int color) {
        bindText(binding.preTitle, subtitle, color);
    }

    @Override
    public void setBadgeText(String text, int color, int resId) {
        // A zero icon id shows plain text; any other id draws that vector icon after the text.
        if (resId == 0) {
            bindText(binding.title, text, color);
        } else {
            setTextWithIcon(text, color, resId);
        }
    }

    @Override
    public void setSecondaryInfo(String info, int color) {
        bindText(binding.subtitle, info, color);
    }

    @Override
    public void setSummary(String description, int color, int numberOfDays) {
        bindText(binding.description, description, color);
    }


    @Override
    public void showMoreInfo(Bundle intentExtras, int color) {
        bindText(binding.moreInfo, getResources().getString(R.string.more_information), color);
        // The intent is built now, so a later click opens the activity with the extras given to
        // this call.
        Intent intent = new Intent(getContext(), MoreInformationActivity.class);
        intent.putExtras(intentExtras);
        binding.setMoreInformationClickListener(onView -> getContext().startActivity(intent));
    }

    @Override
    public void clearFields() {
        binding.description.setText("");
        binding.preTitle.setText("");
        binding.subtitle.setText("");
        binding.title.setText("");
        binding.genreText.setText("");
        // The genre label becomes invisible but keeps its space, while the other cleared text
        // views keep their current visibility.
        binding.genreLabel.setVisibility(INVISIBLE);
        binding.promoLabel.setVisibility(GONE);

        binding.setOwnerIconUrl("");

        binding.setPromo(false);
    }

    @Override
    public void setGenres(String genres, int color) {
        if (!TextUtils.isEmpty(genres)) {
            bindText(binding.genreLabel, getResources().getString(R.string.genres), color);
            bindText(binding.genreText, genres, color);
        }
    }

    @Override
    public void showPrices(int normalPrice, int promoPrice) {
        // Sets the binding's promo flag, which clearFields sets back to false.
        binding.setPromo(true);
        binding.normalPrice.setText(UViewVod.getPriceString(getContext(), normalPrice));
        binding.promoPrice.setText(UViewVod.getPriceString(getContext(), promoPrice));
        // This adds strike-through to the existing paint flags, crossing out the normal price.
        binding.normalPrice.setPaintFlags(binding.normalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void bindText(TextView target, String value, int color) {
        target.setText(value);
        target.setTextColor(color);
        target.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    private void setTextWithIcon(String label, int color, int iconResource) {
        // Three trailing spaces give the icon room and the span covers only the middle one, e.g.
        // "Film" becomes 7 characters and the icon replaces index 5, with one space on each side.
        label += "   ";
        SpannableString spannableString = new SpannableString(label);
        VectorDrawableCompat dr = VectorDrawableCompat.create(getResources(), iconResource, null);
        // The image span draws the drawable at its bounds, so they are set to the intrinsic size
        // first.
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        spannableString.setSpan(new CenteredImageSpan(dr), label.length() - 2, label.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.title.setText(spannableString);
        binding.title.setTextColor(color);
    }
}
