/*
 * Stand-in for androidx.media3.exoplayer.LoadControl, written for this project, doing only what
 * the SDK calls: the type ExoPlayer.Builder.setLoadControl takes.
 */
package androidx.media3.exoplayer;

public interface LoadControl {}
