package valrilin.social.network.audio;

import java.io.IOException;

/**
 * Common lifecycle for recorders. Only stopping is declared to throw IOException.
 */
public interface Recorder {

    /**
     * Start recording.
     */
    void startRecording();

    /**
     * Pause recording.
     */
    void pauseRecording();

    /**
     * Resume recording.
     */
    void resumeRecording();

    /**
     * Stop recording.
     * @throws IOException
     */
    void stopRecording() throws IOException;


    /**
     * A callback function when a duration of silence was detected.
     */
    interface OnSilenceListener {

        /**
         * @param silenceTime in milli-seconds.
         */
        void onSilence(long silenceTime);
    }

}
