/*
 * JUnit tests that drive the file browser of the ClassTranslator MIDlet on the emulated phone that
 * Phone starts. They check the root listing and exit, the order of a folder's entries, the error
 * screen for a folder that vanished and the way back up, and the paging of the help form.
 */
package com.galtanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.SoftKeys;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class BrowserTest {

    @Test
    public void startListsTheRootsAndHelpAndExitEndsTheMidlet() throws Exception {
        Phone phone = new Phone();
        assertArrayEquals(new String[] {"c/", "e/", "Помощь/"}, phone.entries());
        // Exit is pressed without onPhone, so no wait is made on the event thread; until then
        // polls MIDletBridge for the MIDlet to be gone.
        phone.display.callSerially(() -> SoftKeys.press(phone.current(), "Выход"));
        Phone.until(() -> !(MIDletBridge.getCurrentMIDlet() instanceof ClassTranslator), "end of the MIDlet");
    }

    @Test
    public void foldersComeFirstOrderedIgnoringCaseAndUpGoesBack() throws Exception {
        Phone phone = new Phone();
        new File(phone.card, "beta").mkdir();
        new File(phone.card, "Alpha").mkdir();
        new File(phone.card, "gone").mkdir();
        for (String name : new String[] {"c.JAR", "b.txt", "A.jar"}) {
            new File(phone.card, name).createNewFile();
        }
        phone.choose("e/");
        // Folders, marked by a slash, come before files, and each group is sorted ignoring case:
        // Alpha before beta, A.jar before b.txt before c.JAR.
        assertArrayEquals(new String[] {"Alpha/", "beta/", "gone/", "A.jar", "b.txt", "c.JAR"}, phone.entries());

        // gone is still listed but no longer on the card, so opening it shows the error screen.
        new File(phone.card, "gone").delete();
        phone.choose("gone/");
        phone.await("I/O Ошибка!");
        // The first Вверх leads from the error screen back to e/, the second up to the root list.
        phone.press("Вверх");
        assertEquals("Alpha/", phone.entries()[0]);
        phone.press("Вверх");
        assertArrayEquals(new String[] {"c/", "e/", "Помощь/"}, phone.entries());
    }

    @Test
    public void helpTurnsItsPagesAndWrapsThenClosesToTheRoot() throws Exception {
        Phone phone = new Phone();
        phone.choose("Помощь/");
        // Item 0 of the help form holds the current page; the same StringItem is read again after
        // each Lanjut.
        StringItem page = (StringItem) ((Form) phone.await("Bantuan")).get(0);
        String first = page.getText();
        assertTrue(first.startsWith("-Class Translator"));
        phone.press("Lanjut");
        assertFalse(first.equals(page.getText()));
        // With the press above these make nine Lanjut in all, which bring back the first page's
        // text.
        for (int i = 1; i < 9; i++) {
            phone.press("Lanjut");
        }
        assertEquals(first, page.getText());
        phone.press("Tutup");
        assertArrayEquals(new String[] {"c/", "e/", "Помощь/"}, phone.entries());
    }
}
