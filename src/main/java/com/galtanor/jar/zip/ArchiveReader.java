package com.galtanor.jar.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a ZIP archive entry by entry. It is itself the stream of the current entry's data.
 */
public final class ArchiveReader extends InputStream {
    private ZipInputStream zip;
    private boolean started;

    public ArchiveReader(InputStream in) {
        zip = new ZipInputStream(in);
    }

    public ArchiveEntry getNextEntry() throws IOException {
        ZipEntry entry = zip.getNextEntry();
        // ZipInputStream takes a file that doesn't start with an entry for an empty archive.
        if (entry == null && !started) {
            throw new IOException("no ZIP archive");
        }
        started = true;
        return entry == null ? null : new ArchiveEntry(entry.getName());
    }

    public int read() throws IOException {
        return zip.read();
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return zip.read(buffer, offset, length);
    }

    public void close() throws IOException {
        zip.close();
    }
}
