/*
 * Reads a JAR archive, shows its manifest details, string constants and other entries on LCDUI
 * screens, and writes the archive back with edited strings at a chosen deflate level. run reads
 * the archive once through loadArchive, which parses the manifest, records the UTF8 slots that
 * each class's String constants point at through readClassConstants, and lists the remaining
 * entries. It then builds the info, list, editor and compression screens. commandAction switches
 * between those screens and starts a separate thread when a save is confirmed. compressJar reads
 * the archive a second time into a .tmp file, with copyClass putting the strings vector back in
 * the same order, and the .tmp file then replaces the original.
 */
package com.galtanor;

import com.galtanor.jar.JarManifest;
import com.galtanor.jar.zip.ArchiveEntry;
import com.galtanor.jar.zip.ArchiveReader;
import com.galtanor.jar.zip.ArchiveWriter;
import com.galtanor.file.FileConnector;
import com.galtanor.file.FileHandle;
import com.galtanor.file.ProgressInputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;

/**
 * This class provides a screen with information about the JAR and controls
 * to do various stuff with the archive.
 */
public final class JarCompressor implements Runnable, CommandListener {

    /**
     * Must be set through setFileUrl before run or compressJar. compressJar appends ".tmp" to it
     * to name the temporary archive.
     */
    private String fileUrl;
    private Display display;
    private Displayable previousScreen;
    private Form progressForm;
    private static final Command cancelCommand = new Command("Batal", Command.CANCEL, 1);
    /**
     * Set by the Cancel command or by any caught failure, and polled by the entry and
     * constant-pool loops. It is shared between the UI thread and the thread doing the work.
     */
    private boolean cancelled;
    private Gauge progressGauge;
    private Timer timer;
    /**
     * A one-element array, so that the ProgressInputStream and this class can share one mutable
     * count of bytes read from the archive. compressJar resets it to 0 before its pass.
     */
    private long[] byteCounter;
    private JarManifest manifest;
    /**
     * One entry per recorded String constant, in archive order and, within a class, in ascending
     * slot order. stringClassNames holds the class at the same position, and copyClass consumes
     * this vector in that same order.
     */
    private Vector strings;
    private Vector stringClassNames;
    /**
     * otherFiles, otherFileOffsets and otherFileSlots grow together, one element per non-class,
     * non-manifest entry. Each slot is added as null.
     */
    private Vector otherFiles;
    private Vector otherFileOffsets;
    private Vector otherFileSlots;
    private int classCount;
    /**
     * The byte count at the end of the previous entry, so each offset in otherFileOffsets is the
     * position reached before that entry was read.
     */
    private long currentOffset;
    /**
     * Holds one short[] per class entry, in archive order, giving that class's sorted UTF8 slot
     * numbers. Its total length across all arrays equals strings.size().
     */
    private Vector stringIndexes;

    private static Command openCommand = new Command("Buka", Command.ITEM, 1);
    private static Command otherFilesCommand = new Command("File lainnya", Command.ITEM, 2);
    private static Command saveCommand = new Command("Simpan", Command.ITEM, 3);
    private static Command closeCommand = new Command("Tutup", Command.ITEM, 4);
    private Form infoForm;
    private static Command backCommand = new Command("Balik", Command.BACK, 1);

    private List stringsList;
    private ListTitleUpdater titleUpdater;
    private TextEditor textEditor;
    /**
     * Position in stringsList of the string handed to the editor. Because the list is built from
     * strings in order, it is also the index into strings.
     */
    private int selectedIndex;
    private static Command saveConfirmCommand = new Command("Simpan", Command.SCREEN, 1);
    private SaveTask callback;
    private List otherFilesList;
    private Form compressForm;
    private Gauge levelGauge;
    private ReturnTask compressTask;
    private Enumeration stringIndexEnum;
    private Enumeration stringEnum;
    /**
     * Set from the file handle on each load or save, and shown on the info form.
     */
    private long fileSize;

    public JarCompressor(Display display) {
        this.display = display;
    }

    public final void setFileUrl(String url) {
        this.fileUrl = url;
    }

    /**
     * Resets all per-archive state before loading, so a second call starts from scratch. Nothing
     * after loadArchive runs if the load failed or was cancelled, and in that case the progress
     * form stays on screen with any error text appended.
     */
    final public void run() {
        // Create a progress screen and load the archive file.
        progressForm = new Form("  ");
        progressGauge = new Gauge("", false, 1, 0);
        progressForm.append(progressGauge);
        progressForm.addCommand(cancelCommand);
        progressForm.setCommandListener(this);
        // Remembered so that Close, or Cancel during loading, returns to whatever screen was
        // showing before.
        previousScreen = display.getCurrent();
        display.setCurrent(progressForm);
        strings = new Vector();
        stringClassNames = new Vector();
        otherFiles = new Vector();
        otherFileOffsets = new Vector();
        otherFileSlots = new Vector();
        stringIndexes = new Vector();
        cancelled = false;
        byteCounter = new long[1];
        classCount = 0;
        currentOffset = 0;
        manifest = new JarManifest();
        loadArchive();
        if (!cancelled) {
            // Create a form where the user can select what to do
            // with the file.
            String midletName = manifest.getValue("MIDlet-Name");
            if (midletName == null) {
                midletName = "Приложение";
            }
            infoForm = new Form(midletName);
            StringBuffer info = new StringBuffer();
            midletName = manifest.getValue("MIDlet-Name");
            info.append(midletName == null ? "Приложение" : midletName);
            info.append(" (").append(manifest.getSummary()).append(")\n");
            String version = manifest.getValue("MIDlet-Version");
            if (version != null) {
                info.append("v").append(version);
            }
            String vendor = manifest.getValue("MIDlet-Vendor");
            // A vendor equal to the literal checked here is omitted. With version "1.0" and vendor
            // "X" the line reads "v1.0 Oleh X", with only the version it reads "v1.0", and with
            // neither no line is added.
            if (vendor != null && vendor.equals("Tak dikenal") == false) {
                if (version != null) {
                    info.append(" ");
                }
                info.append("Oleh ").append(vendor).append("\n");
            } else if (version != null) {
                info.append("\n");
            }
            info.append("Ukuran: ").append(fileSize).append("\n");
            info.append("Isi class: ").append(classCount).append("\n");
            info.append("Kalimat: ").append(strings.size()).append("\n");
            info.append("File lainnya: ").append(otherFiles.size()).append("\n");
            infoForm.append(info.toString());
            infoForm.addCommand(closeCommand);
            infoForm.addCommand(openCommand);
            infoForm.addCommand(otherFilesCommand);
            infoForm.addCommand(saveCommand);
            infoForm.setCommandListener(this);
            // The list items keep the order of the strings vector, so a list index can be used
            // directly as an index into strings and stringClassNames.
            String[] temp = new String[strings.size()];
            strings.copyInto(temp);
            stringsList = new List("Buka", Choice.IMPLICIT, temp, null);
            stringsList.addCommand(backCommand);
            stringsList.setCommandListener(this);
            String[] temp2 = new String[otherFiles.size()];
            otherFiles.copyInto(temp2);
            otherFilesList = new List("File lainnya", Choice.IMPLICIT, temp2, null);
            otherFilesList.addCommand(backCommand);
            otherFilesList.setCommandListener(this);
            callback = new SaveTask(this);
            // The editor reports back through the SaveTask, which holds this compressor.
            textEditor = new TextEditor(display, callback);
            compressForm = new Form("  ");
            // An interactive gauge with the range 0 to 9. compressJar passes its value to the
            // writer as the deflate level.
            levelGauge = new Gauge("Tingkat kompres", true, 9, 0);
            compressForm.append(levelGauge);
            compressForm.addCommand(saveConfirmCommand);
            compressForm.addCommand(cancelCommand);
            compressForm.setCommandListener(this);
            compressTask = new ReturnTask(this);
            display.setCurrent(infoForm);
        }
    }

    /**
     * Failures are not thrown out of this method. Each one appends a message to the progress form,
     * where there is one, and sets cancelled, which run checks afterwards.
     */
    private void loadArchive() {
        Connection stream = null;

        try {
            stream = FileConnector.open(fileUrl);
            if (stream instanceof FileHandle) {
                FileHandle handle = (FileHandle) stream;
                fileSize = handle.fileSize();
                // One gauge step stands for 16 bytes, so a 100000-byte file gives a maximum of
                // 6250. A file under 16 bytes gives 0, and the maximum is then forced to 1.
                int length = (int) (fileSize >> 4);
                progressGauge.setMaxValue(length > 0 ? length : 1);
                timer = new Timer();
                // Runs a GaugeUpdateTask every 1024 ms after a first delay of 1024 ms. It is
                // cancelled in the finally block.
                timer.schedule(new GaugeUpdateTask(this), 1024, 1024);
                ProgressInputStream input = new ProgressInputStream(handle.openInputStream(), byteCounter);
                ArchiveReader reader = new ArchiveReader(input);
                for (;;) {
                    ArchiveEntry entry = reader.getNextEntry();
                    if (entry == null) {
                        break;
                    } else if (entry.isDirectory()) {
                        continue;
                    }
                    String entryName = entry.getName();
                    // The leading slash is removed only for matching. Names written later come
                    // from the unmodified entry.
                    if (entryName.startsWith("/")) {
                        entryName = entryName.substring(1);
                    }
                    if (entryName.equals("META-INF/MANIFEST.MF")) {
                        // Replaces the empty manifest created in run, so a JAR without a manifest
                        // keeps that empty one.
                        manifest = new JarManifest(reader);
                    } else if (entryName.endsWith(".class")) {
                        readClassConstants(entryName, reader);
                    } else {
                        otherFiles.addElement(entryName);
                        otherFileOffsets.addElement(new Long(currentOffset));
                        otherFileSlots.addElement(null);
                    }
                    if (cancelled) {
                        break;
                    }
                    // Taken after the entry is handled, so it gives the starting offset recorded
                    // for the next other-file entry.
                    currentOffset = byteCounter[0];
                }
            } else {
                throw new IOException("файловая система не поддерживается");
            }
        } catch (EOFException e) {
            progressForm.append("Uppsss......(',')\n"
                    + "File tak terbaca");
            cancelled = true;
        } catch (IOException e) {
            e.printStackTrace();
            progressForm.append(e.getMessage() == null
                    ? "Неопознанная I/O Ошибка"
                    : "Kesalahan:" + e.getMessage());
            cancelled = true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            cancelled = true;
        } finally {
            // The timer and the connection are released on every path, including cancellation and
            // RuntimeException.
            if (timer != null) {
                timer.cancel();
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Reads only the magic number, the version and the constant pool of the current entry. The
     * bytes after the pool are left unread here. The number of recorded strings per class is
     * exactly the count of tag 8 entries seen.
     */
    private void readClassConstants(String entryName, InputStream stream) throws IOException {
        classCount++;
        // Keeps only the simple file name, so "com/app/Foo.class" becomes "Foo.class".
        String className = entryName.substring(entryName.lastIndexOf('/') + 1);
        DataInputStream input = new DataInputStream(stream);
        if (input.readInt() != 0xCAFEBABE) {
            throw new IOException("format data error");
        }
        // Skips the minor and major version, four bytes in all.
        input.readInt();
        int constants = input.readUnsignedShort();
        // Both arrays are indexed by slot, and slot 0 is unused. At most constants - 1 String
        // entries can exist, so stringCandidates cannot overflow.
        String[] constantTable = new String[constants];
        short[] stringCandidates = new short[constants];
        int stringCount = 0;
        for (int c = 1; c < constants && !cancelled; c++) {
            switch (input.readUnsignedByte()) {
                case 1:
                    constantTable[c] = input.readUTF();
                    break;

                // Tag 2 is read as an unsigned length followed by that many characters decoded
                // through a reader. copyClass handles the same tag in the same way, so both passes
                // stay aligned.
                case 2:
                    int bytes = input.readUnsignedShort();

                    char[] buffer = new char[bytes];
                    InputStreamReader tmp = new InputStreamReader(input);
                    if (tmp.read(buffer) != bytes) {
                        throw new EOFException();
                    }
                    constantTable[c] = new String(buffer);
                    break;

                case 8:
                    // Stores the UTF8 slot that a String constant points at. Slots above 32767
                    // come back negative from readShort, which is why later comparisons mask with
                    // 0xffff.
                    stringCandidates[stringCount++] = input.readShort();
                    break;

                case 3:
                case 4:
                    input.readInt();
                    break;

                case 5:
                case 6:
                    input.readLong();
                    // Long and double constants take two slots, so the counter skips the next one.
                    // Without this step every following slot number would be one too low.
                    c++;
                    break;

                case 9:
                case 10:
                case 11:
                case 12:
                    input.readInt();
                    break;

                case 7:
                    input.readShort();
                    break;
            }
        }

        // copyClass meets the UTF8 slots in rising order, so the String constants are sorted by
        // the slot they point at.
        for (int c = 1; c < stringCount; c++) {
            short slot = stringCandidates[c];
            int i = c;
            // A plain insertion sort over the unsigned slot values, so [12, 5, 9] becomes [5, 9,
            // 12].
            for (; i > 0 && (stringCandidates[i - 1] & 0xffff) > (slot & 0xffff); i--) {
                stringCandidates[i] = stringCandidates[i - 1];
            }
            stringCandidates[i] = slot;
        }
        for (int c = 0; c < stringCount; c++) {
            // Resolves each slot to its UTF8 text. A String constant whose target comes before it
            // in the pool resolves here because the whole pool has already been read.
            strings.addElement(constantTable[stringCandidates[c] & 0xffff]);
            stringClassNames.addElement(className);
        }
        // Trims the array to stringCount, so that copyClass can use indexes.length as the bound.
        short[] indexes = new short[stringCount];
        System.arraycopy(stringCandidates, 0, indexes, 0, stringCount);
        stringIndexes.addElement(indexes);
    }

    /**
     * Only the name is carried over, including any leading slash, so the writer's own method and
     * level settings apply to the new entry.
     */
    private static ArchiveEntry cloneEntry(ArchiveEntry src) {
        return new ArchiveEntry(src.getName());
    }

    /**
     * Copies one class entry while replacing the UTF8 slots recorded for it at load time. It takes
     * the next stringIndexes array and the next strings as it goes, so the archive must hold the
     * same classes in the same order as when it was loaded. The loop visits slots in ascending
     * order, which matches the sorted arrays.
     */
    private void copyClass(ArchiveEntry entry, ArchiveReader reader,
            ArchiveWriter writer) throws IOException {
        ArchiveEntry newEntry = JarCompressor.cloneEntry(entry);
        writer.putNextEntry(newEntry);
        DataInputStream input = new DataInputStream(reader);
        DataOutputStream output = new DataOutputStream(writer);
        if (input.readInt() != 0xCAFEBABE) {
            throw new IOException("format data error");
        }
        output.writeInt(0xCAFEBABE);
        // The version is copied unchanged, as is the constant count, since the number of slots
        // does not change.
        output.writeInt(input.readInt());
        int constants = input.readUnsignedShort();
        output.writeShort(constants);
        // Both enumerations persist across calls and walk all classes of the archive. compressJar
        // starts them anew for each save.
        short[] stringIndexes = (short[]) stringIndexEnum.nextElement();
        int index = 0;
        for (int c = 1; c < constants && !cancelled; c++) {
            int type = input.readUnsignedByte();
            output.write(type);
            switch (type) {
                case 1:
                    // A slot matches only when it is the next unconsumed entry in the sorted
                    // array. For indexes [5, 9], slot 5 takes the first replacement string and
                    // slot 9 the second.
                    if (index < stringIndexes.length && stringIndexes[index] == c) {
                        output.writeUTF(stringEnum.nextElement().toString());
                        // The original text is still read, so that the input stays in step with
                        // the pool.
                        input.readUTF();
                        index++;
                    } else {
                        output.writeUTF(input.readUTF());
                    }
                    break;

                case 2:
                    int bytes = input.readUnsignedShort();
                    char[] buffer = new char[bytes];
                    InputStreamReader temp = new InputStreamReader(input);
                    if (temp.read(buffer) != bytes) {
                        throw new EOFException();
                    }
                    String value = new String(buffer);
                    // The original value is read first in every case, for the same alignment
                    // reason as with tag 1.
                    if (index < stringIndexes.length && stringIndexes[index] == c) {
                        value = stringEnum.nextElement().toString();
                    }
                    // Writes the value as a character count followed by two bytes per character
                    // from writeChar.
                    output.writeShort(value.length());
                    int length = value.length();
                    for (int e = 0; e < length; e++) {
                        output.writeChar(value.charAt(e));
                    }
                    break;

                case 3:
                case 4:
                    output.writeInt(input.readInt());
                    break;

                case 5:
                case 6:
                    output.writeLong(input.readLong());
                    // Skips the second slot of a long or double, in step with readClassConstants.
                    c++;
                    break;

                case 9:
                case 10:
                case 11:
                case 12:
                    output.writeInt(input.readInt());
                    break;

                case 7:
                case 8:
                    output.writeShort(input.readShort());
                    break;
            }
        }
        // Everything after the constant pool is copied verbatim in 2 KB chunks until the reader
        // reports the end of the entry with a negative count.
        byte[] buffer = new byte[0x800]; // 2K
        int count = 0;
        while (count >= 0) {
            count = reader.read(buffer);
            if (count > 0) {
                writer.write(buffer, 0, count);
            }
        }
    }

    /**
     * Copies a non-class entry byte for byte under its original name.
     */
    private void copyResource(ArchiveEntry entry, ArchiveReader reader, ArchiveWriter writer) throws IOException {
        ArchiveEntry newEntry = JarCompressor.cloneEntry(entry);
        writer.putNextEntry(newEntry);
        byte[] buffer = new byte[0x800]; // 2K
        int count = 0;
        while (count >= 0) {
            count = reader.read(buffer);
            if (count >= 0) {
                writer.write(buffer, 0, count);
            }
        }
    }

    /**
     * Handles commands for every screen this class owns. The displayable decides which branch
     * runs, and the same Command objects are shared between screens.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (displayable == progressForm && command == cancelCommand) {
            display.setCurrent(previousScreen);
            // progressForm serves both loading and saving, so this Cancel stops whichever loop is
            // running at its next poll of the flag.
            cancelled = true;
        }
        if (displayable == infoForm) {
            if (command == closeCommand) {
                display.setCurrent(previousScreen);
            } else if (command == openCommand) {
                display.setCurrent(stringsList);
                titleUpdater = new ListTitleUpdater(stringsList, stringClassNames);
                new Thread(titleUpdater).start();
            } else if (command == otherFilesCommand) {
                display.setCurrent(otherFilesList);
            } else if (command == saveCommand) {
                display.setCurrent(compressForm);
            }
        }
        if (displayable == stringsList) {
            if (command == backCommand) {
                // The title updater is stopped whenever the list is left, whether by going back or
                // by opening the editor.
                titleUpdater.stop();
                display.setCurrent(infoForm);
            } else {
                // An IMPLICIT list delivers a selection as SELECT_COMMAND.
                if (command == List.SELECT_COMMAND) {
                    int index = stringsList.getSelectedIndex();
                    // Guards against getSelectedIndex returning -1 when the list is empty.
                    if (index >= 0 && index < stringsList.size()) {
                        selectedIndex = index;
                        textEditor.load(stringsList.getString(index));
                        titleUpdater.stop();
                        textEditor.show();
                    }
                }
            }
        }
        if (displayable == otherFilesList) {
            if (command == backCommand) {
                display.setCurrent(infoForm);
            }
        }
        if (displayable == compressForm) {
            if (command == cancelCommand) {
                display.setCurrent(infoForm);
            } else if (command == saveConfirmCommand) {
                // Starts the save on a new thread, keeping the work off the thread that delivers
                // commands.
                new Thread(compressTask).start();
            }
        }
    }

    /**
     * This and the static accessors below expose private state to code in the same package, taking
     * the instance as an argument.
     */
    static long[] getByteCounter(JarCompressor compressor) {
        return compressor.byteCounter;
    }

    static Gauge getProgressGauge(JarCompressor compressor) {
        return compressor.progressGauge;
    }

    static TextEditor getTextEditor(JarCompressor compressor) {
        return compressor.textEditor;
    }

    static int getSelectedIndex(JarCompressor compressor) {
        return compressor.selectedIndex;
    }

    static List getStringsList(JarCompressor compressor) {
        return compressor.stringsList;
    }

    static Vector getStrings(JarCompressor compressor) {
        return compressor.strings;
    }

    static Display getDisplay(JarCompressor compressor) {
        return compressor.display;
    }

    static ListTitleUpdater getTitleUpdater(JarCompressor compressor) {
        return compressor.titleUpdater;
    }

    /**
     * Works in two phases. The first prepares a fresh .tmp file and returns early if that fails.
     * The second streams the original archive into it and then swaps the files. Failures set
     * cancelled and append a message to the progress form.
     */
    static void compressJar(JarCompressor compressor) {
        compressor.cancelled = false;
        compressor.progressGauge.setValue(0);
        compressor.display.setCurrent(compressor.progressForm);
        
        Connection stream = null;
        Connection tempStream = null;

        ArchiveReader reader = null;
        ArchiveWriter writer = null;

        FileHandle tempHandle = null;

        try {
            tempStream = FileConnector.open(compressor.fileUrl + ".tmp");
            if (tempStream instanceof FileHandle) {
                tempHandle = (FileHandle) tempStream;
                // An existing temporary file is first made writable if needed, then deleted and
                // created again, so the output starts empty.
                if (tempHandle.exists()) {
                    if (tempHandle.canWrite() == false) {
                        tempHandle.setWritable(true);
                    }
                    tempHandle.delete();
                }
                tempHandle.create();
            } else {
                throw new IOException("файловая система не поддерживается");
            }
        } catch (IOException e) {
            compressor.cancelled = true;
            String message = e.getMessage();
            compressor.progressForm.append(message == null
                    ? "Неопознаная I/O Ошибка"
                    : "Kesalahan:" + message);
        } finally {
            // The return happens only when the temp file could not be prepared, and the temp
            // connection is closed first.
            if (compressor.cancelled) {
                if (tempStream != null) {
                    try {
                        tempStream.close();
                    } catch (IOException ex) {}
                }
                return;
            }
        }

        // Read the existing JAR file, compress data and store into the temporary
        // JAR file.
        
        try {
            stream = FileConnector.open(compressor.fileUrl);
            if (stream instanceof FileHandle) {
                FileHandle handle = (FileHandle) stream;
                compressor.fileSize = handle.fileSize();
                int length = (int) (compressor.fileSize >> 4);
                compressor.progressGauge.setMaxValue(length > 0 ? length : 1);
                compressor.timer = new Timer();
                compressor.timer.schedule(new GaugeUpdateTask(compressor), 1024, 1024);
                
                // Reset so that the gauge shows this pass from zero rather than continuing from
                // the load.
                compressor.byteCounter[0] = 0;
                InputStream input = new ProgressInputStream(handle.openInputStream(), compressor.byteCounter);
                reader = new ArchiveReader(input);

                OutputStream output = tempHandle.openOutputStream();
                writer = new ArchiveWriter(output);
                // Method 8 is deflate. The level comes from the gauge, in the range 0 to 9.
                writer.setMethod(8); // deflated
                writer.setLevel(compressor.levelGauge.getValue());
                // Both enumerations restart here, so repeated saves each begin at the first class
                // and the first string.
                compressor.stringIndexEnum = compressor.stringIndexes.elements();
                compressor.stringEnum = compressor.strings.elements();

                for (;;) {
                    ArchiveEntry entry = reader.getNextEntry();
                    if (entry == null) {
                        break;
                    } else if (entry.isDirectory()) {
                        continue;
                    }
                    String entryName = entry.getName();
                    if (entryName.startsWith("/")) {
                        entryName = entryName.substring(1);
                    }
                    if (entryName.equals("META-INF/MANIFEST.MF")) {
                        // The manifest is written from the parsed JarManifest, not copied from the
                        // archive's own bytes.
                        ArchiveEntry newEntry = JarCompressor.cloneEntry(entry);
                        writer.putNextEntry(newEntry);
                        compressor.manifest.writeTo(writer);
                    } else if (entryName.endsWith(".class")) {
                        compressor.copyClass(entry, reader, writer);
                    } else {
                        compressor.copyResource(entry, reader, writer);
                    }
                    if (compressor.cancelled) {
                        break;
                    }
                }
                // The temporary archive replaces the original one, unless the save was cancelled.
                writer.finish();
                writer.close();
                reader.close();
                if (compressor.cancelled) {
                    tempHandle.delete();
                } else {
                    handle.delete();
                    // Removes the four characters of ".tmp", so "app.jar.tmp" becomes "app.jar".
                    // The original is deleted first, making the name free for the rename.
                    tempHandle.rename(tempHandle.getName().substring(0, tempHandle.getName().length() - 4));
                }
                handle.close();
                tempHandle.close();
            } else {
                throw new IOException("файловая система не поддерживается");
            }
        } catch (EOFException e) {
            compressor.progressForm.append("Uppsss......(',')\n"
                    + "File tak terbaca");
            compressor.cancelled = true;
        } catch (IOException e) {
            e.printStackTrace();
            compressor.progressForm.append(e.getMessage() == null
                    ? "Неопознанная I/O Ошибка"
                    : "Kesalahan:" + e.getMessage());
            compressor.cancelled = true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            compressor.cancelled = true;
        } finally {
            // Cancels the timer and then closes the writer, the reader and both connections on
            // every path. Errors raised while closing are ignored.
            compressor.timer.cancel();
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                }
            }
            if (tempStream != null) {
                try {
                    tempStream.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    static Form getInfoForm(JarCompressor compressor)
    {
        return compressor.infoForm;
    }
}
