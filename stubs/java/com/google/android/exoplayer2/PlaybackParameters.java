// Stand-in for com.google.android.exoplayer2.PlaybackParameters (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the speed and pitch of playback; the app only receives it in a listener.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
