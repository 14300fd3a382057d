/*
 * Stand-in for androidx.media3.exoplayer.ExoPlayerImpl (what ExoPlayer.Builder.build() returns),
 * written for this project, doing only what the SDK calls. It decodes and draws nothing; it moves
 * through media3's states on the main looper's clock:
 *
 * - Every item lasts MEDIA_DURATION_MS (10 000 ms, fixed: no media is read). Before the item has
 *   first been READY the duration is unknown (C.TIME_UNSET, as in media3).
 * - setMediaSource sets the current item from position 0. prepare() on an IDLE player goes
 *   BUFFERING at once, then READY on the main looper's next turn; with no item it goes ENDED.
 *   Setting an item on a prepared player goes BUFFERING then READY the same way. seekTo only moves
 *   the position (the SDK seeks before the item is READY).
 * - The first READY makes videoSize 640x360 (onVideoSizeChanged, once per player).
 * - It plays while playWhenReady (play()/pause()) is true and the state is READY: the first start
 *   of each item tells onRenderedFirstFrame, then onIsPlayingChanged(true); the position then
 *   follows SystemClock.uptimeMillis(). pause() stops it (onIsPlayingChanged(false)).
 * - At the end of the item a Handler on the main looper fires: with a repeat mode other than OFF
 *   the item starts again at 0 (onMediaItemTransition, reason REPEAT) and goes on playing;
 *   otherwise the position stays at the end and it goes ENDED and not playing.
 * - clearMediaItems() empties the player; a prepared one goes ENDED.
 * - release() stops everything: it goes IDLE and tells nothing more.
 *
 * Listeners are told each change, in media3's order within one change (item, state, playing).
 * Events raised from inside a listener are told after the current event has reached every
 * listener, as media3 does. The player never reports an error. The volume is only kept and the
 * surface view ignored: nothing is heard or drawn.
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
import java.util.function.Consumer;

final class ExoPlayerImpl implements ExoPlayer {

    /** The length every item is taken to have. */
    private static final long MEDIA_DURATION_MS = 10_000;
    /** media3's C.TIME_UNSET. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Consumer<Player.Listener>> pendingEvents = new ArrayDeque<>();
    private boolean telling;

    private final Runnable loadDone = this::onLoadDone;
    private final Runnable mediaEnd = this::onMediaEnd;

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean isPlaying;
    private MediaItem mediaItem;
    private boolean firstFrameRendered;
    private VideoSize videoSize = VideoSize.UNKNOWN;
    private float volume = 1f;
    private int repeatMode = REPEAT_MODE_OFF;

    /** The position at playStartUptimeMs; while not playing, the position. */
    private long positionMs;
    private long playStartUptimeMs;

    @Override
    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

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
        return Math.min(MEDIA_DURATION_MS, positionMs + SystemClock.uptimeMillis() - playStartUptimeMs);
    }

    @Override
    public long getDuration() {
        // Once READY, an item stays READY until it ends (ENDED) or is replaced or cleared.
        boolean known = mediaItem != null
                && (playbackState == STATE_READY || playbackState == STATE_ENDED);
        return known ? MEDIA_DURATION_MS : TIME_UNSET;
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
        this.volume = volume;
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {}

    @Override
    public void setMediaSource(MediaSource mediaSource) {
        mediaItem = mediaSource.getMediaItem();
        resetItem();
        if (playbackState != STATE_IDLE) {
            setState(STATE_BUFFERING);
            handler.post(loadDone);
        }
        updatePlaying();
    }

    @Override
    public void prepare() {
        if (playbackState != STATE_IDLE) {
            return;
        }
        if (mediaItem == null) {
            setState(STATE_ENDED);
        } else {
            setState(STATE_BUFFERING);
            handler.post(loadDone);
        }
        tellPending();
    }

    @Override
    public void play() {
        playWhenReady = true;
        updatePlaying();
    }

    @Override
    public void pause() {
        playWhenReady = false;
        updatePlaying();
    }

    @Override
    public void seekTo(long positionMs) {
        setPosition(positionMs);
        if (isPlaying) {
            scheduleMediaEnd();
        }
    }

    @Override
    public void clearMediaItems() {
        mediaItem = null;
        resetItem();
        if (playbackState != STATE_IDLE) {
            setState(STATE_ENDED);
        }
        updatePlaying();
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        pendingEvents.clear();
        isPlaying = false;
        playbackState = STATE_IDLE;
    }

    /** Buffering is over: the item is READY. */
    private void onLoadDone() {
        setState(STATE_READY);
        if (videoSize == VideoSize.UNKNOWN) {
            VideoSize size = videoSize = new VideoSize(640, 360);
            pendingEvents.add(l -> l.onVideoSizeChanged(size));
        }
        updatePlaying();
    }

    /** The playing item has reached its end. */
    private void onMediaEnd() {
        if (repeatMode != REPEAT_MODE_OFF) {
            setPosition(0);
            MediaItem item = mediaItem;
            pendingEvents.add(l -> l.onMediaItemTransition(item, MEDIA_ITEM_TRANSITION_REASON_REPEAT));
            scheduleMediaEnd();
            tellPending();
        } else {
            setPosition(MEDIA_DURATION_MS);
            setState(STATE_ENDED);
            updatePlaying();
        }
    }

    /** A new item (or none) starts from 0, not yet READY nor shown. */
    private void resetItem() {
        handler.removeCallbacks(loadDone);
        setPosition(0);
        firstFrameRendered = false;
    }

    private void setPosition(long positionMs) {
        this.positionMs = positionMs;
        playStartUptimeMs = SystemClock.uptimeMillis();
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            pendingEvents.add(l -> l.onPlaybackStateChanged(state));
        }
    }

    /** Starts or stops playing as playWhenReady, the state and the item call for, then tells. */
    private void updatePlaying() {
        boolean shouldPlay = playWhenReady && playbackState == STATE_READY && mediaItem != null;
        if (shouldPlay != isPlaying) {
            setPosition(getCurrentPosition());
            isPlaying = shouldPlay;
            if (shouldPlay) {
                scheduleMediaEnd();
                if (!firstFrameRendered) {
                    firstFrameRendered = true;
                    pendingEvents.add(Player.Listener::onRenderedFirstFrame);
                }
            } else {
                handler.removeCallbacks(mediaEnd);
            }
            pendingEvents.add(l -> l.onIsPlayingChanged(shouldPlay));
        }
        tellPending();
    }

    private void scheduleMediaEnd() {
        handler.removeCallbacks(mediaEnd);
        handler.postAtTime(mediaEnd, playStartUptimeMs + MEDIA_DURATION_MS - positionMs);
    }

    /** Tells the pending events, unless that is already being done further up the stack. */
    private void tellPending() {
        if (telling) {
            return;
        }
        telling = true;
        for (Consumer<Player.Listener> event; (event = pendingEvents.poll()) != null; ) {
            listeners.forEach(event);
        }
        telling = false;
    }
}
