package valrilin.social.network.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that listens to its own events. Each prepare starts playback muted, and each
 * completion starts it again, so the video loops silently.
 */
public class Player
        extends VideoView
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;

    public Player(Context context,AttributeSet attr) {

        super(context,attr);

        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Playback starts first, then the volume is forced to 0 every time the video is prepared.
        this.mediaPlayer = mp; // Save the MediaPlayer instance so we can refer to it in the other methods


        start();
        mp.setVolume(0f,0f);

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error as unhandled, so VideoView's own error handling still
        // runs.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.mediaPlayer = mp; // Save the MediaPlayer instance so we can refer to it in the other methods
        // Restarting here is what makes the video loop. The volume is set to 0 again on every
        // pass.
        start();
        mp.setVolume(0f,0f);

    }


    public void mute() {
        setVolume(0);
    }

    public void unmute() {
        setVolume(100);
    }

    /**
     * percent is expected in 0..100 and maps to a log curve. For example, 0 gives 0.0, 90 gives 1
     * - log(10)/log(100) = 0.5, and 99 and 100 both give 1.0.
     */
    public void setVolume(int percent) {

        // Must pass values to mediaPlayer.setVolume between 0.0 and 1.0
        float volume = (float) (1 - ((100 - percent > 0 ? Math.log(100 - percent) : 0.0) / Math.log(100)));
        // mediaPlayer is set only in onPrepared or onCompletion. Calling mute, unmute or setVolume
        // before then throws NullPointerException.
        mediaPlayer.setVolume(volume, volume);
    }
}
