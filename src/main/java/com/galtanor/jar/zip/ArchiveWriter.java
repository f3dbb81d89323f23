/*
 * Forwards every call to one ZipOutputStream, so an entry is begun with putNextEntry and its bytes
 * are then written through this stream itself.
 */
package com.galtanor.jar.zip;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a ZIP archive entry by entry. It is itself the stream of the current entry's data.
 */
public final class ArchiveWriter extends OutputStream {
    private ZipOutputStream zip;

    public ArchiveWriter(OutputStream out) {
        zip = new ZipOutputStream(out);
    }

    public void putNextEntry(ArchiveEntry entry) throws IOException {
        // Only the name is copied into the new ZipEntry, so method and level come from what
        // setMethod and setLevel set before.
        zip.putNextEntry(new ZipEntry(entry.getName()));
    }

    public void setMethod(int method) {
        // ZipOutputStream applies method and level to entries begun after the call, so set them
        // before putNextEntry.
        zip.setMethod(method);
    }

    public void setLevel(int level) {
        zip.setLevel(level);
    }

    public void write(int b) throws IOException {
        zip.write(b);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        zip.write(buffer, offset, length);
    }

    /**
     * finish writes the end of the archive but leaves the underlying stream open; close does both.
     */
    public void finish() throws IOException {
        zip.finish();
    }

    public void close() throws IOException {
        zip.close();
    }
}
