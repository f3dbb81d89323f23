/*
 * Holds an archive entry's name; a name ending in a slash marks a directory, as in ZIP archives.
 */
package com.galtanor.jar.zip;

public final class ArchiveEntry {
    private String name;

    public ArchiveEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return name.endsWith("/");
    }
}
