// Stand-in for com.google.android.exoplayer2.ExoPlayerFactory (the older ExoPlayer 2.x factory that
// the served 2.14.2 no longer has): hands on to SimpleExoPlayer.Builder of 2.14.2.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.lang.reflect.Field;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The 2.14.2 builder needs a Context, which this older signature does not take: it is the one
     * the DefaultRenderersFactory was made with.
     */
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        return new SimpleExoPlayer.Builder(contextOf(renderersFactory), renderersFactory)
                .setTrackSelector(trackSelector)
                .build();
    }

    private static Context contextOf(RenderersFactory renderersFactory) {
        if (!(renderersFactory instanceof DefaultRenderersFactory)) {
            throw new IllegalArgumentException("no Context for " + renderersFactory);
        }
        try {
            Field field = DefaultRenderersFactory.class.getDeclaredField("context");
            field.setAccessible(true);
            return (Context) field.get(renderersFactory);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("DefaultRenderersFactory holds no context field", e);
        }
    }
}
