/*
 * Provides the action area of a details screen: a primary and a secondary button, a share button,
 * a favorite toggle, a rating bar, and a series actions block. Callers drive it through the
 * VodActionsView methods, and each method only configures child views from the data binding. A
 * Showcase must be set with setShowcase before clearActions, setFavorite, or the add methods with
 * a showcase flag, because those call it directly. hideActions dismisses the showcase and drops
 * it.
 */
package app.norvator.tv.norvator.details2.views;

import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import app.norvator.tv.norvator.common.ShareIntentFactory;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.listeners.Provider2;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.databinding.DetailsActionContainerViewBinding;

import io.reactivex.Completable;
import io.reactivex.subjects.PublishSubject;

import nl.wellaria.gelsennettv.R;

import tv.norvator.norvator_components.DrawableFactory;
import tv.norvator.norvator_components.Showcase;

public class ActionContainerViewImp extends LinearLayout implements VodActionsView {

    DetailsActionContainerViewBinding binding;

    Showcase showcase;

    public ActionContainerViewImp(Context context) {
        super(context);
        init(context);
    }

    public ActionContainerViewImp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionContainerViewImp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        binding = DetailsActionContainerViewBinding.inflate(LayoutInflater.from(context), this, true);
        binding.executePendingBindings();
    }

    @Override
    public void addButton(String title, Runnable call, int bgColor) {
        // The background color is drawn over the button's existing background through a color
        // filter; the drawable itself is not replaced.
        binding.primaryButton.getBackground().setColorFilter(bgColor, PorterDuff.Mode.SRC_OVER);
        bindButton(binding.primaryButton, title, call);
    }

    @Override
    public void addToggleButton(String title, Runnable call, boolean showcaseRec, int bgColor) {
        binding.primaryButton.getBackground().setColorFilter(bgColor, PorterDuff.Mode.SRC_OVER);
        bindButton(binding.primaryButton, title, call);

        // The tutorial bubble is keyed "recordings" and anchored on the primary button.
        if (showcaseRec)
            showcase.addBubble(binding.primaryButton, "recordings", R.string.dash_recordings, R.string.tutorial_recording_text);
    }

    @Override
    public void addStyledButton(String title, Runnable call, boolean showcaseRem, int iconBgColor, int titleTextColor) {
        addIconButton(title, call, iconBgColor, titleTextColor);

        if (showcaseRem)
            showcase.addBubble(binding.secondaryButton, "reminder", R.string.dash_reminders, R.string.tutorial_reminder_text);
    }

    @Override
    public void addIconButton(String secondaryTitle, Runnable call, int iconBgColor, int titleTextColor) {
        ((GradientDrawable) binding.secondaryButton.getBackground()).setColor(iconBgColor);
        bindButton(binding.secondaryButton, secondaryTitle, call);
        binding.secondaryButtonLayout.setVisibility(call != null ? View.VISIBLE : View.GONE);

    }

    @Override
    public void showChannelActions(Program prog, Channel station, ValueListener<Intent> onRequestLiveStream, PublishSubject<Boolean> onBlockedCheck) {
        // Series actions appear only for a program that has a positive series id on a channel with
        // community-level replay. Otherwise the block is hidden.
        if (prog.getSeriesId() > 0 && station.isReplayOnCommunityLevel()) {
            binding.seriesActions.setVisibility(VISIBLE);
            binding.seriesActions.bindProgram(prog, station, onRequestLiveStream, onBlockedCheck);
        } else {
            binding.seriesActions.setVisibility(GONE);
        }
    }

    @Override
    public void hideActions() {
        if (showcase != null) {
            showcase.dismiss();
            showcase = null;
        }
    }

    @Override
    public void clearActions() {

        // Only shows the showcase that was set earlier; it does not remove any buttons.
        showcase.show();

    }

    @Override
    public void setRatingBar(Double ratingOverall, Double ratingUser, int colorText, int colorBar, RatingBar.OnRatingBarChangeListener ratingChangeListener, View.OnTouchListener ift, boolean isSeries) {
        binding.ratingTitle.setText(isSeries ? R.string.rate_this_series : R.string.rate_this_movie);
        binding.ratingTitle.setTextColor(colorText);
        setProgressColor(ratingOverall);
        // A positive overall rating is shown; otherwise the user's rating is shown. Example:
        // overall 0.0 and user 3.5 display 3.5, with the star color chosen by the overall value.
        setRating((ratingOverall > 0 ? ratingOverall : ratingUser), ratingChangeListener, ift);
    }

    private void setProgressColor(Double isOverall) {
        // Layer 2 of the rating bar's progress drawable holds the filled stars. A positive
        // argument picks rating_star_user_on, and zero or less picks rating_star_overall_on.
        // Before Lollipop the state drawable is mutated and color-filtered instead of tinted.
        StateListDrawable stateListDrawable = (StateListDrawable) ((LayerDrawable) binding.ratingBar.getProgressDrawable()).getDrawable(2);
        int color = ResourcesCompat.getColor(getResources(), isOverall > 0 ? R.color.rating_star_user_on : R.color.rating_star_overall_on, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(stateListDrawable.getCurrent(), color);
        } else {
            stateListDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void setUserRating(double rating) {
        // A positive user rating therefore switches the stars to the rating_star_user_on color.
        setProgressColor(rating);
        binding.ratingBar.setRating((float) rating);
    }

    @Override
    public void setIsRatingAvailable(boolean show) {
        binding.ratingLayout.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setFavorite(boolean isSet, Completable onToggle) {
        // New observables are created on each call. The click handler reads them back through the
        // binding, so it always uses the current pair.
        binding.setIsFavorite(new ObservableBoolean(isSet));
        binding.setIsLoading(new ObservableBoolean(false));
        binding.favoriteButton.setImageDrawable(DrawableFactory.createToggleDrawable(getResources(), R.drawable.favourite_checked, R.drawable.favourite_unchecked));
        binding.favoriteButton.setVisibility(VISIBLE);
        // Each click subscribes to onToggle again. Loading stays set until it finishes: success
        // flips the favorite state and shows the snackbar, and an error only clears loading.
        binding.favoriteButton.setOnClickListener(v -> {
            //update and wait UI
            binding.getIsLoading().set(true);
            onToggle.subscribe(
                    () -> {
                        // set new value
                        binding.getIsLoading().set(false);
                        binding.getIsFavorite().set(!binding.getIsFavorite().get());
                        showFavoriteSnackbar();
                    },
                    error -> {
                        binding.getIsLoading().set(false);
                    }
            );
        });

        // The favorite tutorial bubble is shown as soon as it is added.
        showcase.addBubble(binding.favoriteButton, "fav", R.string.tab_title_favourite, R.string.tutorial_fav_text).show();
    }

    @Override
    public ObservableBoolean getIsFavoriteObs() {
        return binding.getIsFavorite();
    }

    @Override
    public void setSecondaryButtonText(String text) {
        binding.secondaryButton.setText(text);
    }

    @Override
    public void showVodActions(Vod vod, ServiceComponent dataManager, int btnColor) {
        addShareButton(btnColor, () -> ShareIntentFactory.shareMovie(getContext(), vod, dataManager));
    }

    @Override
    public void showProgramActions(Program program, ServiceComponent dataManager, int btnColor) {
        if (!TextUtils.isEmpty(program.getLocId())) {
            addShareButton(btnColor, () -> ShareIntentFactory.shareChannelOrProgram(getContext(), program.getChannelName(), program, dataManager));
        }
    }

    public void setShowcase(Showcase showcase) {
        this.showcase = showcase;
    }

    private void addShareButton(int btnColor, Provider2<Intent> provider) {
        binding.shareButton.setVisibility(VISIBLE);
        binding.shareButton.setColorFilter(btnColor);
        // The provider runs at click time, so the shared content reflects the state when the
        // button is tapped.
        binding.shareButton.setOnClickListener(v -> getContext().startActivity(Intent.createChooser(provider.provide(), getContext().getString(R.string.share_with))));
    }

    private void setRating(double rating, RatingBar.OnRatingBarChangeListener ratingChangeListener, View.OnTouchListener ift) {
        binding.ratingBar.setRating((float) rating);
        binding.ratingBar.setOnRatingBarChangeListener(ratingChangeListener);
        binding.ratingBar.setOnTouchListener(ift);
    }

    private void bindButton(Button button, String title, Runnable call) {

        // buttonsLayout is only made visible here and is never hidden here. The button itself is
        // hidden when call is null.
        if (call != null)
            binding.buttonsLayout.setVisibility(View.VISIBLE);
        button.setText(title);
        button.setOnClickListener(v -> call.run());
        button.setVisibility(call == null ? View.GONE : View.VISIBLE);
    }

    private void showFavoriteSnackbar() {
        // The snackbar appears only while the view is attached. Its undo action clicks the
        // favorite button again, which runs the same toggle.
        if (ViewCompat.isAttachedToWindow(this)) {
            Snackbar.make(binding.getRoot(),
                    binding.getIsFavorite().get() ? R.string.added_to_fav : R.string.removed_from_fav,
                    Snackbar.LENGTH_LONG)
                    .setActionTextColor(ContextCompat.getColor(getContext(), R.color.snackBarActionColor))
                    .setAction(R.string.snackbar_action_undo, v -> binding.favoriteButton.callOnClick()).show();
        }
    }

}
