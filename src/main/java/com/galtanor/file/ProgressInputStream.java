/*
 * Passes reads through to the wrapped stream and adds each byte delivered to a one-element array
 * shared with its creator, so the total can be watched while a copy runs.
 */
package com.galtanor.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adds every byte read to counter[0], which the progress gauge shows.
 */
public final class ProgressInputStream extends InputStream {
    private InputStream in;
    private long[] counter;

    public ProgressInputStream(InputStream in, long[] counter) {
        this.in = in;
        this.counter = counter;
    }

    public int read() throws IOException {
        int b = in.read();
        // -1 marks the end of the stream and is not counted as a byte.
        if (b >= 0) {
            counter[0]++;
        }
        return b;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = in.read(buffer, offset, length);
        // -1 at the end and a zero-length read both leave the total as it is.
        if (count > 0) {
            counter[0] += count;
        }
        return count;
    }

    public void close() throws IOException {
        in.close();
    }
}
