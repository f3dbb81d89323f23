/*
 * Opens a connection for a URL: a file: URL gets a FileHandle, and any other URL is passed to
 * Connector.open unchanged.
 */
package com.galtanor.file;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

public final class FileConnector {

    public static Connection open(String url) throws IOException {
        if (url.startsWith("file:")) {
            return new FileHandle(url);
        }
        return Connector.open(url);
    }
}
