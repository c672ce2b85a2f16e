/*
 * A tab page listing genres in a vertical RecyclerView, with loading and selection handled by
 * TvGenresPresenter. The view reads the class type from its params and exposes it, along with the
 * list, to the presenter. It completes the onDetach Maybe when removed from the window.
 */
package app.norvator.tv.norvator.tv;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.GenresLayoutBinding;
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView;
import app.norvator.tv.norvator.base_for_views.ProgressWidget;
import app.norvator.tv.norvator.tabs.TabPage;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import nl.wellaria.gelsennettv.R;

public class TvGenresView extends TabPage {
    private final GenresLayoutBinding binding;
    private MaybeEmitter<Boolean> onDetach;

    private int mClassType;


    /**
     * @param params "class-type": class type of the listed genres
     */
    public TvGenresView(Context context, final Bundle params) {
        super(context, params);
        binding = GenresLayoutBinding.inflate((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), this, true);
        assignViews(binding.getRoot(), R.id.recycler_view);

        setTextOnEmptyList(context.getString(R.string.empty_view_all_list, context.getString(R.string.tab_title_genres)));
        binding.recyclerViewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerViewBinding.recyclerView.setHasFixedSize(true);

        // Without "class-type" the class type stays 0.
        if (params.containsKey("class-type")) {
            mClassType = params.getInt("class-type");
        }

        // Created last because the presenter immediately reads getList and getClassType. The view
        // keeps no reference to it.
        new TvGenresPresenter(ExApplication.getDataManager(), this, Maybe.create((MaybeOnSubscribe<Boolean>) onDetach -> this.onDetach = onDetach));
    }

    public int getClassType() {
        return mClassType;
    }

    public EmptyableRecyclerView getList() {
        return binding.recyclerViewBinding.recyclerView;
    }

    @Override
    public ProgressWidget getMultiStateView() {
        return binding.progressWidget;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The emitter exists only after the presenter subscribes to the Maybe.
        if (onDetach != null) {
            onDetach.onSuccess(true);
        }
        super.onDetachedFromWindow();
    }


}
