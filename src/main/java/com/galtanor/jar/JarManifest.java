/*
 * Parses a manifest stream into its main attributes and writes them back out. The constructor
 * reads the whole stream as UTF-8, splits it at CR, LF or CRLF and stops at the first empty line,
 * joining continuation lines to the value before them. names keeps the order that writeTo
 * reproduces, and values maps each name to its text.
 */
package com.galtanor.jar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The main attributes of a JAR manifest, kept in their first order so they can be written back.
 */
public final class JarManifest {
    /**
     * A repeated name is added here again while values keeps only its last value, so writeTo would
     * write that last value once per occurrence.
     */
    private Vector names = new Vector();
    private Hashtable values = new Hashtable();

    public JarManifest() {
    }

    public JarManifest(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            bytes.write(b);
        }
        String text = new String(bytes.toByteArray(), "UTF-8");
        String name = null;
        int start = 0;
        while (start < text.length()) {
            int end = start;
            while (end < text.length() && text.charAt(end) != '\r' && text.charAt(end) != '\n') {
                end++;
            }
            String line = text.substring(start, end);
            // A CRLF pair is skipped as one break, so it yields no empty line that would end the
            // parse early: "A: 1\r\nB: 2" gives the lines "A: 1" and "B: 2".
            start = text.startsWith("\r\n", end) ? end + 2 : end + 1;
            // An empty line ends the main attributes.
            if (line.length() == 0) {
                break;
            }
            int colon = line.indexOf(':');
            // A line starting with a space extends the previous value without that space, so "X:
            // ab" then " cd" gives "abcd"; a line with no colon, or a colon at position 0, is
            // skipped.
            if (line.charAt(0) == ' ' && name != null) {
                values.put(name, values.get(name) + line.substring(1));
            } else if (colon > 0) {
                name = line.substring(0, colon);
                names.addElement(name);
                values.put(name, line.substring(colon + 1).trim());
            }
        }
    }

    public String getValue(String name) {
        return (String) values.get(name);
    }

    public String getSummary() {
        // A missing attribute shows as null here, as string concatenation prints it; the test JARs
        // give "MIDP-2.0, CLDC-1.1".
        return getValue("MicroEdition-Profile") + ", " + getValue("MicroEdition-Configuration");
    }

    public void writeTo(OutputStream out) throws IOException {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            text.append(names.elementAt(i)).append(": ").append(values.get(names.elementAt(i))).append("\r\n");
        }
        // This closing empty line is where the constructor stops reading.
        text.append("\r\n");
        out.write(text.toString().getBytes("UTF-8"));
    }
}
