/*
 * Program list view for one catch-up channel, owner set or genre, created either as a tab or
 * directly by CatchupsGenreActivity. The owner id string is read from the arguments before the
 * presenter is built. The presenter receives a Maybe that fires when the view leaves the window,
 * so it can end its own work.
 */
package app.norvator.tv.norvator.catchups;

import android.content.Context;
import android.os.Bundle;

import app.norvator.tv.norvator.abstract_programs.AbstractProgramsView;
import app.norvator.tv.norvator.abstract_programs.DatePagedPresenter;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

public class CatchupsView extends AbstractProgramsView {

    public static final String OWNER = "owner";
    private MaybeEmitter<? super Boolean> onDetachSub;
    private String mOwner;

    public CatchupsView(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    protected void initDataFromBundle(Bundle args) {
        mOwner = args.getString(OWNER);
    }


    @Override
    protected DatePagedPresenter initPresenter() {
        // The Maybe stores its emitter only once the presenter subscribes to it. Detaching after
        // that emits true, while detaching before any subscription emits nothing.
        return new CatchupsPresenter2(dp, this, mChannelName, mOwner, mGenre, Maybe.create((MaybeOnSubscribe<Boolean>) subscriber -> onDetachSub = subscriber));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onDetachSub != null) {
            onDetachSub.onSuccess(true);
        }
    }
}
