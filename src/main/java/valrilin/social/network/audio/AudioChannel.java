package valrilin.social.network.audio;

import android.media.AudioFormat;

public enum AudioChannel {

    STEREO,
    MONO;

    /**
     * gets the android audio channel mask for the current
     * audio channel setup.
     *
     * @return android audio channel mask
     */
    public int getChannel() {
        // These are input masks for recording. STEREO and any unknown value both give stereo.
        switch (this) {
            case MONO:
                return AudioFormat.CHANNEL_IN_MONO;
            case STEREO:
            default:
                return AudioFormat.CHANNEL_IN_STEREO;
        }
    }
}
