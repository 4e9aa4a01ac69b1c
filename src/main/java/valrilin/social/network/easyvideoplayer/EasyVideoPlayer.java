/*
 * Plays one video in a FrameLayout whose controls are built in code. setSource resets the view
 * state and hands the URI to the VideoView. The prepared listener sets the prepared flag, sizes
 * the seek bar in milliseconds and calls start, which posts progressUpdater on the main thread to
 * move the seek bar and elapsed time while playing. The prepared and userSeeking flags gate start,
 * pause, seeking and progress updates, and completion, errors and detaching stop the updater.
 * State changes, button taps and frame taps go to the callback when one is set.
 */
package valrilin.social.network.easyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

/**
 * Video player view of the video screen: a VideoView with a loading wheel and a control bar
 * (play/pause, elapsed time, seek bar, length, submit). setSource prepares the video and plays it
 * once it is ready. A tap on the picture shows or hides the controls; after an error a retry
 * button prepares the same source again. Every state change is reported to the
 * {@link EasyVideoCallback}.
 */
public class EasyVideoPlayer extends FrameLayout {

    /**
     * Delay between progress updates while playing, so the elapsed time text lags by at most about
     * half a second.
     */
    private static final long PROGRESS_INTERVAL_MILLIS = 500L;

    private final VideoView videoView;
    private final ProgressBar loadingView;
    private final LinearLayout controls;
    private final ImageButton playPauseButton;
    private final TextView positionText;
    private final SeekBar seekBar;
    private final TextView durationText;
    private final ImageButton retryButton;
    /**
     * Bound to the main looper, so progressUpdater runs on the UI thread and may touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private EasyVideoCallback callback;
    private Uri source;
    /**
     * True only between onPrepared and the next setSource, error or detach; while it is false,
     * start, pause, seeking and updateProgress do nothing and isPlaying returns false.
     */
    private boolean prepared;
    /**
     * Set while the seek bar thumb is dragged, so updateProgress does not pull the thumb back
     * under the finger.
     */
    private boolean userSeeking;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself only while playing, so the loop ends on its own once playback stops.
            if (prepared && videoView.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MILLIS);
            }
        }
    };

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Pixels per dp, used to turn the paddings below into pixels; at density 2.0 the 4 dp
        // control padding is 8 px.
        final float density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        retryButton = new ImageButton(context);
        retryButton.setImageResource(android.R.drawable.ic_menu_rotate);
        retryButton.setVisibility(View.GONE);
        addView(retryButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        controls.setBackgroundColor(0x99000000);
        final int padding = (int) (4 * density);
        controls.setPadding(padding, padding, padding, padding);
        addView(controls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        playPauseButton = new ImageButton(context);
        playPauseButton.setBackgroundColor(Color.TRANSPARENT);
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        controls.addView(playPauseButton);

        positionText = timeText(context);
        controls.addView(positionText);

        seekBar = new SeekBar(context);
        // Width 0 with weight 1 gives the seek bar all the row width that the buttons and time
        // texts leave.
        controls.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));

        durationText = timeText(context);
        controls.addView(durationText);

        final ImageButton submitButton = new ImageButton(context);
        submitButton.setBackgroundColor(Color.TRANSPARENT);
        submitButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        controls.addView(submitButton);

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying is false before preparation, so a tap then calls start, which returns
                // at once.
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSubmit(EasyVideoPlayer.this, source);
                }
            }
        });
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRetry(EasyVideoPlayer.this, source);
                }
                if (source != null) {
                    // Prepares the same URI again, so the callback sees onRetry, then onPreparing,
                    // then onPrepared and onStarted on success.
                    setSource(source);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the picture flips the control bar between shown and gone; completion
                // always shows it again.
                controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (callback != null) {
                    callback.onClickVideoFrame(EasyVideoPlayer.this);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags update the text here; when updateProgress sets the progress, it
                // writes the text itself.
                if (fromUser) {
                    positionText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                userSeeking = false;
                if (prepared) {
                    // The seek happens on release, not during the drag; progress is in
                    // milliseconds because the maximum is the duration.
                    videoView.seekTo(bar.getProgress());
                }
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Must be set before the start() call at the end, which returns early while
                // prepared is false.
                prepared = true;
                loadingView.setVisibility(View.GONE);
                // Seek bar units are milliseconds, so progress matches the position from
                // getCurrentPosition.
                seekBar.setMax(mp.getDuration());
                durationText.setText(formatTime(mp.getDuration()));
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer player, int percent) {
                        // Scales the buffered percent to the seek bar; for example, a 200000 ms
                        // video at 45 percent gives 200000 * 45 / 100 = 90000.
                        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
                        if (callback != null) {
                            callback.onBuffering(percent);
                        }
                    }
                });
                if (callback != null) {
                    callback.onPrepared(EasyVideoPlayer.this);
                }
                // Plays as soon as the video is ready, so the callback gets onPrepared and then
                // onStarted.
                start();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The loading wheel shows while the player stalls for data, and hides when
                // buffering ends or the first frame is drawn.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                        || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    loadingView.setVisibility(View.GONE);
                }
                // False leaves the info event unconsumed.
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the updater, then sets the bar to the full length by hand, since the last
                // update may have run up to 500 ms before the end.
                handler.removeCallbacks(progressUpdater);
                playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                controls.setVisibility(View.VISIBLE);
                seekBar.setProgress(seekBar.getMax());
                positionText.setText(formatTime(seekBar.getMax()));
                if (callback != null) {
                    callback.onCompletion(EasyVideoPlayer.this);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Clearing prepared makes start and pause do nothing until setSource runs again,
                // for example through the retry button.
                prepared = false;
                handler.removeCallbacks(progressUpdater);
                loadingView.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                if (callback != null) {
                    callback.onError(EasyVideoPlayer.this,
                            new Exception("Video playback error (" + what + ", " + extra + ")"));
                }
                // Handled: no system error dialog.
                return true;
            }
        });
    }

    private static TextView timeText(Context context) {
        final TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(formatTime(0));
        // Converts 6 dp of side padding to pixels.
        final int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, 0, padding, 0);
        return text;
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the video; it starts playing once prepared.
     */
    public void setSource(Uri source) {
        this.source = source;
        // Resets state first, so start() calls made while the new video loads are ignored and the
        // old updater loop stops writing positions.
        prepared = false;
        handler.removeCallbacks(progressUpdater);
        retryButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        positionText.setText(formatTime(0));
        if (callback != null) {
            // onPreparing is reported before the URI is handed over, so it comes before
            // onPrepared.
            callback.onPreparing(this);
        }
        videoView.setVideoURI(source);
    }

    /**
     * Does nothing before the video is prepared (it will start by itself then).
     */
    public void start() {
        if (!prepared) {
            return;
        }
        videoView.start();
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        // Removing before posting keeps a single updater loop, even when start is called while the
        // video is already playing.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    public void pause() {
        // Ignored when nothing is playing, so onPaused is only reported for a real pause.
        if (!prepared || !videoView.isPlaying()) {
            return;
        }
        videoView.pause();
        handler.removeCallbacks(progressUpdater);
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        if (callback != null) {
            callback.onPaused(this);
        }
    }

    public boolean isPlaying() {
        return prepared && videoView.isPlaying();
    }

    private void updateProgress() {
        // Before preparation there is no position to read.
        if (!prepared || userSeeking) {
            return;
        }
        final int position = videoView.getCurrentPosition();
        seekBar.setProgress(position);
        positionText.setText(formatTime(position));
    }

    static String formatTime(int millis) {
        // Negative input is clamped to 0; for example, 3725000 ms gives 3725 s, which is 1 h,
        // (3725 % 3600) / 60 = 2 min and 5 s.
        final int totalSeconds = Math.max(0, millis) / 1000;
        final int hours = totalSeconds / 3600;
        final int minutes = (totalSeconds % 3600) / 60;
        final int seconds = totalSeconds % 60;
        // Hours appear only when non-zero: 3725000 becomes 1:02:05, while 65000 becomes 01:05.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Releases the media player with the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Stops the updater loop and marks the player unprepared before stopPlayback releases the
        // media player, so start or pause calls do nothing until a new preparation.
        handler.removeCallbacks(progressUpdater);
        prepared = false;
        videoView.stopPlayback();
        super.onDetachedFromWindow();
    }
}
