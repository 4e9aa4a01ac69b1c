package valrilin.social.network.audio;

import android.media.MediaRecorder;

public enum AudioSource {

    MIC,
    CAMCORDER;

    /**
     * gets the audio source configured for audio recording.
     *
     * @return audio source to be configured
     */
    public int getSource() {
        // MIC is the fallback for every value other than CAMCORDER.
        switch (this) {
            case CAMCORDER:
                return MediaRecorder.AudioSource.CAMCORDER;
            case MIC:
            default:
                return MediaRecorder.AudioSource.MIC;
        }
    }
}
