/*
 * JUnit tests of opening, browsing, editing and saving a MIDlet JAR in ClassTranslator, driven
 * through Phone on the emulated card. Each test builds its JAR with Phone.jar from the fixture
 * classes, opens it from e/ and presses the screens' commands by label. It then checks the lists
 * and texts shown or, after a save, the JAR on disk, read with JarFile and run by calling Q.f
 * through a fresh class loader.
 */
package com.galtanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class JarTest {
    /**
     * Content of res/other.bin in the test JARs; written alone as text.jar it makes a file in
     * which ArchiveReader finds no first entry.
     */
    static final byte[] OTHER = {'d', 'a', 't', 'a'};

    private static String text(Form form, int item) {
        return ((StringItem) form.get(item)).getText();
    }

    /** Opens a JAR of the fixture classes P and Q in e/. */
    private static File openPQ(Phone phone) throws Exception {
        // P and Q give the class count of 2; the string of Q is the one edited and saved in later
        // tests.
        File jar = phone.jar("app.jar", OTHER, "P", "Q");
        phone.choose("e/");
        phone.open("app.jar");
        return jar;
    }

    /** Simpan on the info form, the level, Simpan on the level form. */
    private static void save(Phone phone, int level) throws Exception {
        phone.press("Simpan");
        ((Gauge) ((Form) phone.await("  ")).get(0)).setValue(level);
        phone.press("Simpan");
    }

    @Test
    public void openShowsTheInfoCountedFromTheJarAndTutupGoesBack() throws Exception {
        Phone phone = new Phone();
        File jar = openPQ(phone);
        // The counts come from the JAR: two classes, three strings in them, one other file, the
        // manifest not counted; the vendor line shows the whole VENDOR, joined from its
        // continuation line.
        assertEquals("Demo (MIDP-2.0, CLDC-1.1)\nv1.0 Oleh " + Phone.VENDOR + "\nUkuran: " + jar.length()
                + "\nIsi class: 2\nKalimat: 3\nFile lainnya: 1\n", text((Form) phone.current(), 0));
        phone.press("Tutup");
        // Tutup returns to e/, where app.jar is the only entry.
        assertArrayEquals(new String[] {"app.jar"}, phone.entries());
    }

    @Test
    public void aFileThatIsNoJarShowsTheErrorAndBatalGoesBack() throws Exception {
        Phone phone = new Phone();
        try (FileOutputStream out = new FileOutputStream(new File(phone.card, "text.jar"))) {
            out.write(OTHER);
        }
        phone.choose("e/");
        phone.choose("text.jar");
        Form progress = (Form) phone.await("  ");
        // When the open fails the progress form gets a second item, Kesalahan: followed directly
        // by the IOException message.
        Phone.until(() -> progress.size() == 2, "error text");
        assertEquals("Kesalahan:no ZIP archive", text(progress, 1));
        phone.press("Batal");
        assertArrayEquals(new String[] {"text.jar"}, phone.entries());
    }

    @Test
    public void aJarWithNoManifestIsNoLongerNamedAfterThePreviousOne() throws Exception {
        Phone phone = new Phone();
        // bare.jar has a single entry and no META-INF/MANIFEST.MF.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(phone.card, "bare.jar")))) {
            out.putNextEntry(new ZipEntry("res/other.bin"));
            out.write(OTHER);
        }
        // Opening app.jar first leaves its info behind; the bare JAR must then be titled
        // Приложение rather than Demo.
        openPQ(phone);
        phone.press("Tutup");
        phone.choose("bare.jar");
        assertTrue(text((Form) phone.await("Приложение"), 0).endsWith("\nFile lainnya: 1\n"));
    }

    @Test
    public void bukaListsTheStringsTitledByTheClassOfTheSelectedOne() throws Exception {
        Phone phone = new Phone();
        openPQ(phone);
        phone.press("Buka");
        // The list title names the class of the selected string: name at index 0 is in P, y at
        // index 2 in Q.
        List strings = (List) phone.await("P.class");
        assertArrayEquals(new String[] {"name", "x", "y"}, phone.entries());
        strings.setSelectedIndex(2, true);
        phone.await("Q.class");
        // Balik returns to the info form, titled by MIDlet-Name.
        phone.press("Balik");
        phone.await("Demo");
    }

    @Test
    public void otherFilesListTheEntriesThatAreNoClassNorManifest() throws Exception {
        Phone phone = new Phone();
        openPQ(phone);
        // The manifest counts neither as class nor as other file, so only res/other.bin is listed.
        phone.press("File lainnya");
        assertArrayEquals(new String[] {"res/other.bin"}, phone.entries());
        phone.press("Balik");
        phone.await("Demo");
    }

    @Test
    public void theEditorWritesOkIntoTheListKeepsItOnOtmenaAndMovesItsWindow() throws Exception {
        Phone phone = new Phone();
        openPQ(phone);
        phone.press("Buka");
        phone.choose(2);
        TranslateForm editor = (TranslateForm) phone.await("0/1 Редактор");
        editor.setString("why");
        // This command writes the editor's text into list entry 2.
        phone.press("\u041e\u041a");
        assertEquals("why", phone.entries()[2]);

        phone.choose(2);
        // The title shows the window's start over the string's length: 0/1 for y, now 0/3 for why.
        phone.await("0/3 Редактор");
        // След. окно from 0 reaches 3, the length, and Пред. окно returns to 0.
        phone.press("След. окно");
        phone.await("3/3 Редактор");
        phone.press("Пред. окно");
        phone.await("0/3 Редактор");
        phone.press("Перейти...");
        ((TranslateForm) phone.await("3 Перейти...")).setString("1");
        phone.press("Перейти!");
        phone.await("1/3 Редактор");
        assertEquals("hy", editor.getString());
        phone.press("Перейти...");
        ((TranslateForm) phone.await("3 Перейти...")).setString("one");
        phone.press("Перейти!");
        phone.await("1/3 Редактор");
        editor.setString("ow");
        // Отмена drops the edit to ow, so the list keeps why.
        phone.press("Отмена");
        assertEquals("why", phone.entries()[2]);
    }

    @Test
    public void theTitleFollowsTheSelectionAgainAfterTheEditor() throws Exception {
        Phone phone = new Phone();
        openPQ(phone);
        phone.press("Buka");
        List strings = (List) phone.await("P.class");
        // After the editor is opened and confirmed on entry 0, selecting y must still retitle the
        // list Q.class.
        phone.choose(0);
        Thread.sleep(200);
        phone.press("\u041e\u041a");
        strings.setSelectedIndex(2, true);
        phone.await("Q.class");
    }

    @Test
    public void saveRewritesTheJarInPlaceWithTheEditedString() throws Exception {
        Phone phone = new Phone();
        File jar = openPQ(phone);
        java.util.jar.Manifest manifest;
        // The main attributes are read before the save to compare them after it.
        try (JarFile original = new JarFile(jar)) {
            manifest = original.getManifest();
        }
        phone.press("Buka");
        phone.choose(2);
        ((TranslateForm) phone.await("0/1 Редактор")).setString("why");
        phone.press("\u041e\u041a");
        phone.press("Balik");
        // Saved at level 9; the info form returns once the rewrite is done.
        save(phone, 9);
        phone.await("Demo");

        // Q.f now returns the edited literal, so Q was written back with why in place of y.
        assertEquals("why", Phone.callQ(jar));
        try (JarFile saved = new JarFile(jar)) {
            assertEquals(manifest.getMainAttributes(), saved.getManifest().getMainAttributes());
            byte[] other = new byte[OTHER.length];
            new DataInputStream(saved.getInputStream(saved.getEntry("res/other.bin"))).readFully(other);
            assertArrayEquals(OTHER, other);
            // Four entries, the manifest, res/other.bin, P and Q, so none was added or dropped.
            assertEquals(4, Collections.list(saved.entries()).size());
        }
        // No app.jar.tmp may remain on the card after the save.
        assertFalse(new File(phone.card, "app.jar.tmp").exists());
    }

    @Test
    public void batalDuringASaveLeavesTheJarAsItWas() throws Exception {
        Phone phone = new Phone();
        // 8 MiB of seeded random bytes, which hardly compress, keep the save running long enough
        // to press Batal on its progress form.
        byte[] other = new byte[8 << 20];
        new Random(1).nextBytes(other);
        File jar = phone.jar("app.jar", other, "P", "Q");
        byte[] original = Files.readAllBytes(jar.toPath());
        phone.choose("e/");
        phone.open("app.jar");
        save(phone, 9);
        // The progress form is the Form whose item 0 has an empty label.
        Phone.until(() -> phone.current() instanceof Form && "".equals(((Form) phone.current()).get(0).getLabel()), "progress form");
        phone.press("Batal");
        phone.await("Demo");
        // The bytes equal those read before, so the cancelled save changed nothing.
        assertArrayEquals(original, Files.readAllBytes(jar.toPath()));

        // A second save at level 0 completes; no string was edited, so Q.f still returns y.
        save(phone, 0);
        phone.await("Demo");
        assertEquals("y", Phone.callQ(jar));
    }

    @Test
    public void theSaveOfAnotherJarWritesItsOwnStrings() throws Exception {
        Phone phone = new Phone();
        // first.jar has Q and Empty; its edit must not reach second.jar, which is saved next with
        // no edit.
        phone.jar("first.jar", OTHER, "Q", "Empty");
        File second = phone.jar("second.jar", OTHER, "Q");
        phone.choose("e/");
        phone.open("first.jar");
        phone.press("Buka");
        phone.choose(0);
        ((TranslateForm) phone.await("0/1 Редактор")).setString("first");
        phone.press("\u041e\u041a");
        phone.press("Balik");
        save(phone, 0);
        phone.await("Demo");
        phone.press("Tutup");
        phone.open("second.jar");
        save(phone, 0);
        phone.await("Demo");
        // second.jar keeps y, so the strings edited in first.jar were not carried into its save.
        assertEquals("y", Phone.callQ(second));
    }
}
