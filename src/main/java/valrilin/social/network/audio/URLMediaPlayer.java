/*
 * Streams audio from a URL into a small player view with play, pause, a seek bar and two time
 * labels. The view constructor finds those widgets and wires the buttons. init(url) must then run
 * before play(), since it creates the MediaPlayer. The first play() prepares asynchronously and
 * starts a 20 ms refresh loop that updates the bar and labels and stops itself near the end of the
 * track. setStatus keeps the status and shows the matching buttons and spinner.
 */
package valrilin.social.network.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

import valrilin.social.network.R;

public class URLMediaPlayer {


    public final static int STATUS_NOT_INITIALIZED = 0;
    public final static int STATUS_PROGRESS = 1;
    public final static int STATUS_PLAYED = 2;
    public final static int STATUS_PAUSED = 3;
    public final static int STATUS_ERROR = 5;
    private SeekBar seekBar;
    private TextView total_time, run_time;
    private String url;
    private MediaPlayer mediaPlayer;
    /**
     * Mirrors the last state given to setStatus; the visible buttons are driven from the same
     * switch.
     */
    private int status = STATUS_NOT_INITIALIZED;
    /**
     * True once the current source has been prepared; it lets later play() calls resume instead of
     * preparing again.
     */
    private boolean played = Boolean.FALSE;
    /**
     * Set by the refresh loop when playback ends, so the next play() knows to restart the loop.
     */
    private boolean reachedEnd = Boolean.FALSE;
    private Handler mHandler = new Handler();

    private ProgressBar progress;
    private ImageView play, pausebtn;

    /**
     * Does not look up any widgets; setStatus and the refresh loop rely on the ones found by the
     * view constructor.
     */
    public URLMediaPlayer() {
        status = STATUS_NOT_INITIALIZED;

    } //end construcut

    public URLMediaPlayer(View view) {
        progress = (ProgressBar) view.findViewById(R.id.progress);
        play = (ImageView) view.findViewById(R.id.play);
        pausebtn = (ImageView) view.findViewById(R.id.pause);
        seekBar = (SeekBar) view.findViewById(R.id.media_seekbar);
        run_time = (TextView) view.findViewById(R.id.run_time);
        total_time = (TextView) view.findViewById(R.id.total_time);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        pausebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });

        // A tap on the seek bar pauses playback; dragging is handled by the listener set in the
        // refresh loop.
        seekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
    }


    public void init(String url) {
        this.url = url;
        if (mediaPlayer != null) {
            // The pending refresh is cancelled before release so the loop does not read a released
            // player.
            mHandler.removeCallbacks(mRunnable);
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // Resetting these makes the next play() prepare the new URL rather than resume the old
        // one.
        played = Boolean.FALSE;
        reachedEnd = Boolean.FALSE;
    }

    public void play() {
        // First play after init: it sets the source and prepares without blocking, showing the
        // spinner until onPrepared starts playback and the refresh loop.
        if (!played) {
            try {

                mediaPlayer.setDataSource(url);
                setStatus(STATUS_PROGRESS);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        played = Boolean.TRUE;
                        mediaPlayer.start();
                        mRunnable.run();
                    }
                });

            } catch (IOException e) {
                setStatus(STATUS_ERROR);
            }
        }

        // On a first call, played is still false here, so this only runs on later calls, which
        // resume directly. After the track ended, the loop is restarted because it stopped
        // rescheduling itself.
        if (mediaPlayer != null && played) {
            mediaPlayer.start();
            setStatus(STATUS_PLAYED);
            if (reachedEnd) {
                reachedEnd = Boolean.FALSE;
                mRunnable.run();
            }
        }
    } //end play


    public void pause() {

        if (mediaPlayer != null) {
            mediaPlayer.pause();
            setStatus(STATUS_PAUSED);
        }

    } //end pause

    /**
     * Rewinds and pauses but keeps played true, so the next play() starts again from 0 without
     * preparing.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            seekBar.setProgress(0);
            mediaPlayer.pause();
            setStatus(STATUS_PAUSED);

        }

    } //End stop


    /**
     * Background TASK
     */
    private Runnable mRunnable = new Runnable() {
        // Refreshes the seek bar and labels, then reschedules itself every 20 ms until reachedEnd
        // becomes true.
        @Override
        public void run() {
            if (mediaPlayer != null) {
                //Get current Position
                int mDuration = mediaPlayer.getDuration();
                seekBar.setMax(mDuration);
                total_time.setText(getTimeString(mDuration));

                int mCurrentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(mCurrentPosition);
                run_time.setText(getTimeString(mCurrentPosition));


                if (mCurrentPosition > 0 && mediaPlayer.isPlaying()) {
                    setStatus(STATUS_PLAYED);
                }

                // The track counts as ended once it is within 20 ms of the duration, one refresh
                // interval. With a 60000 ms track, a position of 59985 triggers the rewind and
                // stops the loop.
                if ((mCurrentPosition + 20) >= mDuration) {
                    reachedEnd = Boolean.TRUE;
                    mHandler.removeCallbacks(mRunnable);
                    mediaPlayer.seekTo(0);
                    stop();
                }
                // The listener is reinstalled on every tick; only user drags seek, so the loop's
                // own setProgress calls do not.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        if (mediaPlayer != null && fromUser) {
                            mediaPlayer.seekTo(progress);
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }

            if (!reachedEnd) {
                // Rescheduling stops once reachedEnd is set, until play() runs the loop again.
                mHandler.postDelayed(this, 20);
            }

        }
    };


    public void seekForward(View view) {

        int currentPosition = mediaPlayer.getCurrentPosition();
        int seekForwardTime = 5000;

        // Moves 5 s ahead, capped at the duration: at 58000 ms of a 60000 ms track it seeks to
        // 60000.
        if (currentPosition + seekForwardTime <= mediaPlayer.getDuration()) {
            mediaPlayer.seekTo(currentPosition + seekForwardTime);
        } else {
            mediaPlayer.seekTo(mediaPlayer.getDuration());
        }
    }
    public void seekBackward(View view) {

        int currentPosition = mediaPlayer.getCurrentPosition();
        int seekBackwardTime = 5000;

        // Moves 5 s back, floored at 0: at 3000 ms it seeks to 0.
        if (currentPosition - seekBackwardTime >= 0) {
            mediaPlayer.seekTo(currentPosition - seekBackwardTime);
        } else {
            mediaPlayer.seekTo(0);
        }
    }

    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        // Hours are dropped. 125000 ms gives 2 minutes and 5 seconds, shown as "02:05"; 3725000 ms
        // (1 h 2 min 5 s) also shows "02:05".
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        buf
                .append(String.format(Locale.getDefault(), "%02d", minutes))
                .append(":")
                .append(String.format(Locale.getDefault(), "%02d", seconds));

        return buf.toString();

    }

    public void setStatus(int status) {
        this.status = status;

        // Not initialized, paused and error all show only the play button; progress shows only the
        // spinner; played shows only pause. Any other value is stored without changing the views.
        switch (this.status) {
            case STATUS_NOT_INITIALIZED:
                progress.setVisibility(View.GONE);
                pausebtn.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                break;

            case STATUS_PROGRESS:
                progress.setVisibility(View.VISIBLE);
                pausebtn.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
                break;

            case STATUS_PLAYED:
                progress.setVisibility(View.GONE);
                pausebtn.setVisibility(View.VISIBLE);
                play.setVisibility(View.GONE);
                break;

            case STATUS_PAUSED:
                progress.setVisibility(View.GONE);
                pausebtn.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);

                break;

            case STATUS_ERROR:
                progress.setVisibility(View.GONE);
                pausebtn.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);

                break;

        }
    }

    public int getStatus() {
        return status;
    }
}
