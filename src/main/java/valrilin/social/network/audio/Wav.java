/*
 * Records audio to a WAV file on its own thread. startRecording writes 44 zero bytes and lets the
 * transport stream PCM after them, and pause and resume only toggle the transport. stopRecording
 * stops the transport, waits for the thread, then overwrites the zeros with a header built from
 * the final file length. startRecording must come before stopRecording, which joins the thread it
 * created.
 */
package valrilin.social.network.audio;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the om-recorder library's WAV recorder, which isn't served: the transport's PCM goes to
 * the file after a 44-byte header, which stopRecording fills in with the format and the sizes.
 */
public class Wav implements Recorder {
    private static final int HEADER = 44;
    private final PullTransport transport;
    private final File file;
    private Thread thread;
    /**
     * Written on the recording thread and read only after join, which makes the write visible to
     * the thread calling stopRecording.
     */
    private IOException failure;

    public Wav(PullTransport transport, File file) {
        this.transport = transport;
        this.file = file;
    }

    @Override
    public void startRecording() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    out.write(new byte[HEADER]);
                    transport.start(out);
                } catch (IOException e) {
                    failure = e;
                }
            }
        });
        thread.start();
    }

    @Override
    public void pauseRecording() {
        transport.pause(true);
    }

    @Override
    public void resumeRecording() {
        transport.pause(false);
    }

    @Override
    public void stopRecording() throws IOException {
        transport.stop();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure != null) {
            throw failure;
        }
        // Example: mono at 44100 Hz gives a 2-byte frame and a byte rate of 88200; the RIFF size
        // is data + 36, the header bytes that follow its first 8. The int cast caps the data size
        // near 2 GB.
        int data = (int) (file.length() - HEADER);
        int frame = transport.channels() * 2;
        ByteBuffer header = ByteBuffer.allocate(HEADER).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes("US-ASCII")).putInt(36 + data).put("WAVEfmt ".getBytes("US-ASCII"))
                .putInt(16).putShort((short) 1).putShort((short) transport.channels())
                .putInt(transport.frequency()).putInt(transport.frequency() * frame)
                .putShort((short) frame).putShort((short) 16).put("data".getBytes("US-ASCII")).putInt(data);
        // Mode "rw" does not truncate the file, so only the first 44 bytes are replaced and the
        // samples stay.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(header.array());
        }
    }
}
