/*
 * Wraps a FileConnection behind the plain Connection interface so FileConnector.open can return it
 * for file: URLs. Each file operation is handed unchanged to the wrapped connection, while
 * listRoots asks FileSystemRegistry instead and so needs no connection.
 */
package com.galtanor.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * A file or folder of the memory card. The root file:/// is no file, so no FileConnection is
 * opened for it and only listRoots answers there.
 */
public final class FileHandle implements Connection {
    /**
     * Null for the root handle; the delegating methods other than close then have nothing to call,
     * so they may only be used on a handle opened for a real file or folder.
     */
    private FileConnection connection;

    /**
     * Package-private, so code outside this package gets a handle through FileConnector.open; a
     * failing Connector.open throws out of the constructor and no handle is made.
     */
    FileHandle(String url) throws IOException {
        if (!url.equals("file:///")) {
            connection = (FileConnection) Connector.open(url);
        }
    }

    public Enumeration listRoots() {
        return FileSystemRegistry.listRoots();
    }

    public Enumeration list(String filter, boolean includeHidden) throws IOException {
        return connection.list(filter, includeHidden);
    }

    public long fileSize() throws IOException {
        return connection.fileSize();
    }

    public boolean exists() {
        return connection.exists();
    }

    public boolean canWrite() {
        return connection.canWrite();
    }

    public void setWritable(boolean writable) throws IOException {
        connection.setWritable(writable);
    }

    public void delete() throws IOException {
        connection.delete();
    }

    public void create() throws IOException {
        connection.create();
    }

    public void rename(String newName) throws IOException {
        connection.rename(newName);
    }

    public String getName() {
        return connection.getName();
    }

    public InputStream openInputStream() throws IOException {
        return connection.openInputStream();
    }

    public OutputStream openOutputStream() throws IOException {
        return connection.openOutputStream();
    }

    public void close() throws IOException {
        // The check lets a root handle be closed like any other.
        if (connection != null) {
            connection.close();
        }
    }
}
