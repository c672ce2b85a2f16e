// Stand-in for com.google.android.exoplayer2.audio.AudioRendererEventListener (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): hears the audio renderer; the app overrides none of its events, and the
// stand-in player decodes no audio.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
