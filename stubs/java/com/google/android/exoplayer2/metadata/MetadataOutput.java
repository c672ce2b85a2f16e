// Stand-in for com.google.android.exoplayer2.metadata.MetadataOutput (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): receives the metadata of the played media; the app overrides none of it, and
// the stand-in player reads no media.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
}
