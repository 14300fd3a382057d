/*
 * Stand-in for androidx.media3.exoplayer.ExoPlayerImpl (what ExoPlayer.Builder.build() returns),
 * written for this project, doing only what the SDK calls. It decodes and draws nothing; it moves
 * through media3's states on the main looper's clock:
 *
 * - Every item lasts MEDIA_DURATION_MS (10 000 ms, fixed: no media is read). Before the item has
 *   first been READY the duration is unknown (C.TIME_UNSET, as in media3).
 * - setMediaSource sets the current item from position 0 (onMediaItemTransition, reason
 *   PLAYLIST_CHANGED). prepare() on an IDLE player goes BUFFERING at once, then READY on the main
 *   looper's next turn; with no item it goes ENDED. Setting an item on a prepared player goes
 *   BUFFERING then READY the same way, as does seekTo while READY or ENDED.
 * - The first READY makes videoSize 640x360 (onVideoSizeChanged, once per player).
 * - It plays while playWhenReady (play()/pause()) is true and the state is READY: the first start
 *   of each item tells onRenderedFirstFrame, then onIsPlayingChanged(true); the position then
 *   follows SystemClock.uptimeMillis(). pause() stops it (onIsPlayingChanged(false)).
 * - At the end of the item a Handler on the main looper fires: with a repeat mode other than OFF
 *   the item starts again at 0 (onMediaItemTransition, reason REPEAT) and goes on playing;
 *   otherwise the position stays at the end and it goes ENDED and not playing.
 * - clearMediaItems() empties the player; a prepared one goes ENDED.
 * - release() stops everything: it goes IDLE, tells nothing more and ignores later calls.
 *
 * Listeners are told each change, in media3's order within one change (item, state, playing).
 * Events raised from inside a listener are told after the current event has reached every
 * listener, as media3 does. The player never reports an error.
 */
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.source.MediaSource;
import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;

final class ExoPlayerImpl implements ExoPlayer {

    /** The length every item is taken to have. */
    static final long MEDIA_DURATION_MS = 10_000;
    /** The size every item is taken to have. */
    static final VideoSize MEDIA_VIDEO_SIZE = new VideoSize(640, 360);
    /** media3's C.TIME_UNSET. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private interface Event {
        void tell(Player.Listener listener);
    }

    private final LoadControl loadControl;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Event> pendingEvents = new ArrayDeque<>();
    private boolean telling;

    private final Runnable loadDone = this::onLoadDone;
    private final Runnable mediaEnd = this::onMediaEnd;

    private boolean released;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean isPlaying;
    private MediaItem mediaItem;
    private boolean durationKnown;
    private boolean firstFrameRendered;
    private VideoSize videoSize = VideoSize.UNKNOWN;
    private float volume = 1f;
    private int repeatMode = REPEAT_MODE_OFF;
    private SurfaceView surfaceView;

    /** The position while not playing; while playing, the position at playStartUptimeMs. */
    private long positionMs;
    private long playStartUptimeMs;

    ExoPlayerImpl(ExoPlayer.Builder builder) {
        this.loadControl = builder.loadControl;
    }

    // Listeners

    @Override
    public void addListener(Player.Listener listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        if (!released) {
            listeners.add(listener);
        }
    }

    private void queue(Event event) {
        pendingEvents.add(event);
    }

    /** Tells the queued events, unless this is already done further up the stack. */
    private void tellPending() {
        if (telling) {
            return;
        }
        telling = true;
        try {
            Event event;
            while ((event = pendingEvents.poll()) != null) {
                for (Player.Listener listener : listeners) {
                    if (released) {
                        return;
                    }
                    event.tell(listener);
                }
            }
        } finally {
            telling = false;
            pendingEvents.clear();
        }
    }

    // State

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    @Override
    public long getCurrentPosition() {
        if (!isPlaying) {
            return positionMs;
        }
        long elapsed = SystemClock.uptimeMillis() - playStartUptimeMs;
        return Math.min(MEDIA_DURATION_MS, positionMs + Math.max(0, elapsed));
    }

    @Override
    public long getDuration() {
        return durationKnown ? MEDIA_DURATION_MS : TIME_UNSET;
    }

    @Override
    public VideoSize getVideoSize() {
        return videoSize;
    }

    @Override
    public boolean isCommandAvailable(int command) {
        return true;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setVolume(float volume) {
        if (released) {
            return;
        }
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (released) {
            return;
        }
        this.repeatMode = repeatMode;
    }

    /** Kept only: nothing is drawn on it. */
    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        if (released) {
            return;
        }
        this.surfaceView = surfaceView;
    }

    // Commands

    @Override
    public void setMediaSource(MediaSource mediaSource) {
        if (released) {
            return;
        }
        freezePosition();
        handler.removeCallbacks(loadDone);
        mediaItem = mediaSource.getMediaItem();
        positionMs = 0;
        durationKnown = false;
        firstFrameRendered = false;
        MediaItem item = mediaItem;
        queue(l -> l.onMediaItemTransition(item, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED));
        if (playbackState != STATE_IDLE) {
            startBuffering();
        }
        updatePlaying();
        tellPending();
    }

    @Override
    public void prepare() {
        if (released || playbackState != STATE_IDLE) {
            return;
        }
        if (mediaItem == null) {
            setState(STATE_ENDED);
        } else {
            startBuffering();
        }
        tellPending();
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    private void setPlayWhenReady(boolean playWhenReady) {
        if (released) {
            return;
        }
        freezePosition();
        this.playWhenReady = playWhenReady;
        updatePlaying();
        tellPending();
    }

    @Override
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        freezePosition();
        long position = Math.max(0, positionMs);
        if (durationKnown) {
            position = Math.min(position, MEDIA_DURATION_MS);
        }
        this.positionMs = position;
        if (isPlaying) {
            scheduleMediaEnd();
        }
        if (mediaItem != null && (playbackState == STATE_READY || playbackState == STATE_ENDED)) {
            startBuffering();
            updatePlaying();
        }
        tellPending();
    }

    @Override
    public void clearMediaItems() {
        if (released || mediaItem == null) {
            return;
        }
        freezePosition();
        handler.removeCallbacks(loadDone);
        mediaItem = null;
        positionMs = 0;
        durationKnown = false;
        firstFrameRendered = false;
        queue(l -> l.onMediaItemTransition(null, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED));
        if (playbackState != STATE_IDLE) {
            setState(STATE_ENDED);
        }
        updatePlaying();
        tellPending();
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        freezePosition();
        released = true;
        handler.removeCallbacksAndMessages(null);
        isPlaying = false;
        playbackState = STATE_IDLE;
        listeners.clear();
        pendingEvents.clear();
        surfaceView = null;
    }

    // Clock-driven changes

    /** Buffering is over: the item is READY. */
    private void onLoadDone() {
        if (released || mediaItem == null) {
            return;
        }
        durationKnown = true;
        positionMs = Math.min(positionMs, MEDIA_DURATION_MS);
        setState(STATE_READY);
        if (!videoSize.equals(MEDIA_VIDEO_SIZE)) {
            videoSize = MEDIA_VIDEO_SIZE;
            VideoSize size = videoSize;
            queue(l -> l.onVideoSizeChanged(size));
        }
        updatePlaying();
        tellPending();
    }

    /** The playing item has reached its end. */
    private void onMediaEnd() {
        if (released || !isPlaying) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (repeatMode != REPEAT_MODE_OFF) {
            positionMs = 0;
            playStartUptimeMs = now;
            MediaItem item = mediaItem;
            queue(l -> l.onMediaItemTransition(item, MEDIA_ITEM_TRANSITION_REASON_REPEAT));
            scheduleMediaEnd();
        } else {
            positionMs = MEDIA_DURATION_MS;
            setState(STATE_ENDED);
            updatePlaying();
        }
        tellPending();
    }

    // Helpers; each queues its events, which the public entry point then tells.

    private void startBuffering() {
        setState(STATE_BUFFERING);
        handler.removeCallbacks(loadDone);
        handler.post(loadDone);
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        queue(l -> l.onPlaybackStateChanged(state));
    }

    /** Fixes the position at what the clock says, so the clock can be restarted from it. */
    private void freezePosition() {
        if (isPlaying) {
            positionMs = getCurrentPosition();
            playStartUptimeMs = SystemClock.uptimeMillis();
        }
    }

    /** Starts or stops playing when playWhenReady, the state or the item call for it. */
    private void updatePlaying() {
        boolean shouldPlay = playWhenReady && playbackState == STATE_READY && mediaItem != null;
        if (shouldPlay == isPlaying) {
            return;
        }
        isPlaying = shouldPlay;
        if (shouldPlay) {
            playStartUptimeMs = SystemClock.uptimeMillis();
            scheduleMediaEnd();
            if (!firstFrameRendered) {
                firstFrameRendered = true;
                queue(Player.Listener::onRenderedFirstFrame);
            }
        } else {
            handler.removeCallbacks(mediaEnd);
        }
        queue(l -> l.onIsPlayingChanged(shouldPlay));
    }

    private void scheduleMediaEnd() {
        handler.removeCallbacks(mediaEnd);
        handler.postAtTime(mediaEnd, playStartUptimeMs + (MEDIA_DURATION_MS - positionMs));
    }
}
