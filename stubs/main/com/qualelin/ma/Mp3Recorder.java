/*
 * Stand-in for the microphone and its native MP3 encoder (no device here): while recording it appends silent
 * MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono, 417 bytes = 26.12 ms each) to the file, in real time,
 * so the file is a valid MP3 whose length is the time spent recording. start() after pause() goes on appending.
 */
package com.qualelin.ma;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp3Recorder {
    private static final int FRAME_BYTES = 417;
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;
    private static final byte[] FRAME = new byte[FRAME_BYTES];

    static {
        FRAME[0] = (byte) 0xFF; // sync
        FRAME[1] = (byte) 0xFB; // MPEG-1, Layer III, no CRC
        FRAME[2] = (byte) 0x90; // 128 kbit/s, 44.1 kHz, no padding
        FRAME[3] = (byte) 0xC0; // mono; side info and main data stay zero: silence
    }

    private OutputStream out;
    private Thread writer;
    private volatile boolean recording;

    public synchronized void start(File file) throws IOException {
        if (recording) return;
        if (out == null) out = new FileOutputStream(file, true);
        recording = true;
        final OutputStream target = out;
        writer = new Thread("Mp3Recorder") {
            @Override
            public void run() {
                long begin = System.nanoTime();
                long written = 0;
                try {
                    while (recording) {
                        long due = (long) ((System.nanoTime() - begin) / 1e6 / FRAME_MS) + 1;
                        for (; written < due; written++) target.write(FRAME);
                        Thread.sleep(10);
                    }
                } catch (IOException | InterruptedException ignored) {
                }
            }
        };
        writer.start();
    }

    public synchronized void pause() {
        recording = false;
        if (writer != null) {
            try {
                writer.join();
            } catch (InterruptedException ignored) {
            }
            writer = null;
        }
    }

    public synchronized void stop() {
        pause();
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }
}
