/*
 * Gives typed access to a video player's views: the aspect-ratio frame, surface view, subtitle
 * view, controls container and progress bar, under a root video frame. It has no variables and
 * observes nothing, so its flag cycle applies nothing, and callers drive the views directly.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.norvator.tv.norvator.playback.subtitles.SubtitleView;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import nl.wellaria.gelsennettv.R;

public class VideoPlayerBinding extends ViewDataBinding {

    /**
     * No included layouts here.
     */
    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Five views are found by id, into slots 1 to 5. The root frame, in slot 0, is found by
        // tag, so only its tag is cleared.
        sViewsWithIds.put(R.id.video_frame, 1);
        sViewsWithIds.put(R.id.surface_view, 2);
        sViewsWithIds.put(R.id.subtitle_view, 3);
        sViewsWithIds.put(R.id.controls_container, 4);
        sViewsWithIds.put(R.id.player_progress, 5);
    }

    public final AspectRatioFrameLayout aspectRatioFrame;

    public final FrameLayout controlsContainer;

    public final ProgressBar playerProgress;

    public final SubtitleView subtitleView;

    public final SurfaceView surfaceView;

    public final FrameLayout videoFrame;

    /**
     * Starts fully dirty until invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public VideoPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus the five id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.controlsContainer = (FrameLayout) bindings[4];
        this.videoFrame = (FrameLayout) bindings[0];
        this.videoFrame.setTag(null);
        this.playerProgress = (ProgressBar) bindings[5];
        this.subtitleView = (SubtitleView) bindings[3];
        this.surfaceView = (SurfaceView) bindings[2];
        this.aspectRatioFrame = (AspectRatioFrameLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag, and no view reads it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observable slots, so no field change ever arrives here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only takes and clears the flags.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
