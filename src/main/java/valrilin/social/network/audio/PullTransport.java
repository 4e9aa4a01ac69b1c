package valrilin.social.network.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the om-recorder library's transport, which isn't served: it pulls 16-bit PCM from an
 * AudioRecord and writes it to a stream until stopped. While paused it goes on reading and drops what
 * it reads.
 */
public class PullTransport {
    private final AudioSource source;
    private final AudioChannel channel;
    private final int frequency;
    private volatile boolean stopped;
    private volatile boolean paused;

    public PullTransport(AudioSource source, AudioChannel channel, int frequency) {
        this.source = source;
        this.channel = channel;
        this.frequency = frequency;
    }

    int channels() {
        return channel == AudioChannel.MONO ? 1 : 2;
    }

    int frequency() {
        return frequency;
    }

    /** Records into out until stop() is called. */
    void start(OutputStream out) throws IOException {
        int size = AudioRecord.getMinBufferSize(frequency, channel.getChannel(), AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(source.getSource(), frequency, channel.getChannel(),
                AudioFormat.ENCODING_PCM_16BIT, size);
        byte[] buffer = new byte[size];
        record.startRecording();
        try {
            while (!stopped) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0 && !paused) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            record.stop();
            record.release();
        }
    }

    void pause(boolean paused) {
        this.paused = paused;
    }

    void stop() {
        stopped = true;
    }
}
