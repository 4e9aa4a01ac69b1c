package valrilin.social.network.audio;

import java.io.File;

/**
 * Static factory for recorders. It has a private constructor so it cannot be instantiated.
 */
public final class OmRecorder {


    private OmRecorder() { // no instance
    }

    /**
     * For .wav file recording.
     *
     * @return  audio recorder
     */
    public static Recorder wav(
            final PullTransport pullTransport,
            final File file
    ) {
        // Records to the given file in wav format, with audio supplied by the pull transport.
        return new Wav(pullTransport, file);
    }


}
