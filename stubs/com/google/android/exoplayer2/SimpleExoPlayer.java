/*
 * Stand-in for ExoPlayer r2.1's player (a renderer, not rebuilt): it decodes and sounds nothing.
 * prepare() reads the media at the source's URI and reports STATE_BUFFERING, then STATE_READY, to
 * its listeners on the main looper (onPlayerError when the media can't be read). While
 * playWhenReady holds, a playback clock on the main looper reports STATE_ENDED at the media's
 * length, taken as its byte count at 128 kbit/s, since nothing is decoded.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private static final long BYTES_PER_MILLISECOND = 128000 / 8 / 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    };
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs;
    private long positionMs;
    private long startedAt;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(final MediaSource mediaSource) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setState(STATE_BUFFERING);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            durationMs = ((ExtractorMediaSource) mediaSource).readLength() / BYTES_PER_MILLISECOND;
                        } catch (IOException e) {
                            state = STATE_IDLE;
                            for (EventListener listener : listeners) {
                                listener.onPlayerError(new ExoPlaybackException(e));
                            }
                            return;
                        }
                        positionMs = 0;
                        setState(STATE_READY);
                        startClock();
                    }
                });
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        startClock();
        setState(state);
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, Math.min(positionMs, durationMs));
        startClock();
    }

    /**
     * Returns 0 until prepare has read the media, unlike ExoPlayer, which reports C.TIME_UNSET
     * while the duration is unknown.
     */
    public long getDuration() {
        return durationMs;
    }

    /**
     * Private here, while ExoPlayer exposes getCurrentPosition publicly, so callers cannot read
     * the play position from this stub.
     */
    private long getCurrentPosition() {
        return clockRunning() ? positionMs + SystemClock.uptimeMillis() - startedAt : positionMs;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
    }

    public void release() {
        stop();
        listeners.clear();
    }

    private boolean clockRunning() {
        return playWhenReady && state == STATE_READY;
    }

    private void startClock() {
        handler.removeCallbacks(end);
        if (clockRunning()) {
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(end, durationMs - positionMs);
        }
    }

    private void setState(int state) {
        this.state = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
