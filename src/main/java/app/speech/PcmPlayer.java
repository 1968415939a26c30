/*
 * Streams 16 kHz, 16-bit mono PCM chunks through one reusable AudioTrack, fed by a daemon thread
 * that drains a blocking queue. Changes to state, the track and the worker reference are made
 * under lock. dataEnd is volatile and is set by setDataEnd without the lock. The worker reads
 * state outside the lock only to decide whether to poll or to sleep. A text ends when, with state
 * still PLAYING, the worker finds no chunk after setDataEnd(true). It then stops the track,
 * returns to IDLE, reports onEnd and exits, so the next play starts a new worker.
 */
package app.speech;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * PCM 流式播放器（16kHz 16bit 单声道）
 * <p>
 * The synthesizer hands over audio as it comes: {@link #play()} when a text starts, {@link #write(byte[])} for each
 * chunk, {@link #setDataEnd(boolean)} when the text is complete. A playback thread feeds an AudioTrack; when all
 * data of the text has been written it tells the listener {@code onEnd()}.
 */
public class PcmPlayer {
    public static final int SAMPLE_RATE = 16000;

    /**
     * 播放状态回调
     */
    public interface PlaybackListener {
        void onStart();

        void onEnd();
    }

    /**
     * PAUSED counts as playing for isPlaying; only IDLE makes the worker exit.
     */
    private static final int IDLE = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;

    private final PlaybackListener listener;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private final Object lock = new Object();
    /**
     * Volatile because the worker checks it outside the lock while polling and while sleeping
     * during a pause.
     */
    private volatile int state = IDLE;
    private volatile boolean dataEnd;
    /**
     * Compared with the current track's stream type in obtainTrack; a mismatch replaces the track.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    private AudioTrack track;
    /**
     * Null when no loop is running; the loop clears it under the lock as it exits, so play starts
     * a new thread only when none is alive.
     */
    private Thread worker;

    public PcmPlayer(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * 开始播放一段新的音频
     */
    public void play() {
        synchronized (lock) {
            // Cleared so that an end mark left from the previous text cannot end this one before
            // its data arrives.
            dataEnd = false;
            state = PLAYING;
            // May be null if AudioTrack creation failed; the worker then drops chunks but still
            // detects the end and calls onEnd.
            AudioTrack audioTrack = obtainTrack();
            if (audioTrack != null) {
                try {
                    audioTrack.play();
                } catch (IllegalStateException ignored) {
                }
            }
            if (worker == null) {
                worker = new Thread(this::runLoop, "pcm-player");
                worker.setDaemon(true);
                worker.start();
            }
        }
        // Called after the lock is released, even when no track could be created.
        if (listener != null) listener.onStart();
    }

    public void write(byte[] data) {
        // Null and empty chunks are dropped. The queue is unbounded, and chunks written before
        // play stay queued until play consumes them or stop clears them.
        if (data != null && data.length > 0) queue.offer(data);
    }

    /**
     * 标记数据已全部送达，播完后回调 onEnd
     */
    public void setDataEnd(boolean end) {
        // Read by the worker only after a poll returns no chunk, so any queued chunks are played
        // before the end is reported.
        dataEnd = end;
    }

    public void pause() {
        synchronized (lock) {
            if (state != PLAYING) return;
            state = PAUSED;
            if (track != null) {
                try {
                    // The worker keeps running and sleeps in 50 ms steps until resume or stop
                    // changes the state.
                    track.pause();
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    public void resume() {
        synchronized (lock) {
            if (state != PAUSED) return;
            state = PLAYING;
            if (track != null) {
                try {
                    track.play();
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    /**
     * 停止播放并丢弃未播的数据（不回调 onEnd）
     */
    public void stop() {
        synchronized (lock) {
            // The worker sees IDLE on its next check and exits; onEnd is not called because the
            // end test needs PLAYING.
            state = IDLE;
            dataEnd = false;
            queue.clear();
            if (track != null) {
                try {
                    // Pausing first is needed because flush only discards buffered audio on a
                    // paused or stopped track.
                    track.pause();
                    track.flush();
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    public void release() {
        synchronized (lock) {
            // The lock is reentrant, so stop can take it again here.
            stop();
            if (track != null) {
                track.release();
                track = null;
            }
        }
    }

    public boolean isPlaying() {
        return state != IDLE;
    }

    /**
     * 设置播放的音频流类型
     *
     * @param streamType AudioManager.STREAM_*
     */
    public void setVolume(int streamType) {
        synchronized (lock) {
            if (this.streamType == streamType) return;
            this.streamType = streamType;
            // A track in use is kept; its old stream type makes obtainTrack replace it on the next
            // play.
            if (track != null && state == IDLE) {
                track.release();
                track = null;
            }
        }
    }

    private AudioTrack obtainTrack() {
        if (track != null && track.getStreamType() != streamType) {
            track.release();
            track = null;
        }
        if (track == null) {
            int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // A non-positive size is an error code; the fallback 16000 / 5 = 3200 bytes is 0.1 s
            // of 16-bit mono audio, and the track buffer is twice that.
            if (size <= 0) size = SAMPLE_RATE / 5;
            try {
                track = new AudioTrack(streamType, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size * 2, AudioTrack.MODE_STREAM);
            } catch (IllegalArgumentException e) {
                track = null;
            }
        }
        return track;
    }

    private void runLoop() {
        while (true) {
            synchronized (lock) {
                if (state == IDLE) {
                    worker = null;
                    return;
                }
            }
            byte[] data;
            try {
                // The 50 ms timeout makes the loop recheck state and dataEnd regularly. While
                // PAUSED it skips the poll and sleeps, and an interrupt ends the thread.
                data = state == PLAYING ? queue.poll(50, TimeUnit.MILLISECONDS) : null;
                while (state == PAUSED) Thread.sleep(50);
            } catch (InterruptedException e) {
                synchronized (lock) {
                    worker = null;
                }
                return;
            }
            if (data != null) {
                AudioTrack audioTrack;
                synchronized (lock) {
                    // The track is read again under the lock; if stop ran after the poll, the
                    // chunk is dropped.
                    audioTrack = state == PLAYING ? track : null;
                }
                if (audioTrack != null) {
                    try {
                        // In streaming mode this blocks until the track has accepted the whole
                        // chunk.
                        audioTrack.write(data, 0, data.length);
                    } catch (IllegalStateException ignored) {
                    }
                }
                // Queued chunks are drained before the end condition is tested.
                continue;
            }
            boolean finished = false;
            synchronized (lock) {
                // Example: setDataEnd(true) arrives with two chunks queued. Both are written on
                // the next two passes, and the third poll times out empty, so the text finishes
                // here.
                if (state == PLAYING && dataEnd && queue.isEmpty()) {
                    state = IDLE;
                    dataEnd = false;
                    finished = true;
                    if (track != null) {
                        try {
                            // In streaming mode stop lets the audio already written play out
                            // rather than cutting it.
                            track.stop();
                        } catch (IllegalStateException ignored) {
                        }
                    }
                }
            }
            if (finished && listener != null) {
                // Runs on the worker thread outside the lock; the next loop pass sees IDLE and
                // exits unless play was called again meanwhile.
                listener.onEnd();
            }
        }
    }
}
