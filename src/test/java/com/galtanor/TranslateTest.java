/*
 * Tests the editor's translate and replace items against TranslatePage, run as a separate Java
 * process on a free local port and set as the HTTP proxy, so the editor's requests reach it. The
 * server echoes the text with the requested target language in brackets, which shows what the
 * editor sent; once the server is stopped, the same click must show the network error.
 */
package com.galtanor;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.SoftKeys;

import org.junit.Test;

public class TranslateTest {
    /**
     * Binding port 0 makes the system choose an unused port, which is freed again when the socket
     * closes so the server can bind it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Any failure to connect counts as not listening; until polls this while the process starts.
     */
    private static boolean listens(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void translateAsksTheStandInAndReplaceTakesItsAnswer() throws Exception {
        int port = freePort();
        // The java launcher runs the source file directly, and inheritIO shows its output with the
        // test's.
        Process page = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/TranslatePage.java", "" + port)
                .inheritIO().start();
        try {
            Phone.until(() -> listens(port), "stand-in on port " + port);
            // The proxy properties are set before Phone starts, so HTTP connections the MIDlet
            // opens in this JVM go to the local server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + port);
            Phone phone = new Phone();
            phone.jar("app.jar", JarTest.OTHER, "Q");
            phone.choose("e/");
            phone.open("app.jar");
            phone.press("Buka");
            phone.choose(0);
            TranslateForm editor = (TranslateForm) phone.await("0/1 Редактор");

            editor.setString("hello мир");
            // The bracket shows the target sent: with only the source changed it is ru, target
            // index 1 gives zh-CN and index 2 en.
            editor.sourceLanguage.setSelectedIndex(1, true);
            phone.onPhone(() -> SoftKeys.click(editor.translateItem));
            // The answer is polled, since it may arrive after the click returns.
            Phone.until(() -> "[ru] hello мир".equals(editor.resultItem.getLabel()), "Russian answer");
            editor.targetLanguage.setSelectedIndex(1, true);
            phone.onPhone(() -> SoftKeys.click(editor.translateItem));
            Phone.until(() -> "[zh-CN] hello мир".equals(editor.resultItem.getLabel()), "Chinese answer");
            editor.targetLanguage.setSelectedIndex(2, true);
            phone.onPhone(() -> SoftKeys.click(editor.translateItem));
            Phone.until(() -> "[en] hello мир".equals(editor.resultItem.getLabel()), "English answer");
            // Replace copies the shown result into the editor text.
            phone.onPhone(() -> SoftKeys.click(editor.replaceItem));
            assertEquals("[en] hello мир", editor.getString());

            // With empty text the label set to --- must be unchanged after half a second.
            editor.setString("");
            editor.resultItem.setLabel("---");
            phone.onPhone(() -> SoftKeys.click(editor.translateItem));
            Thread.sleep(500);
            assertEquals("---", editor.resultItem.getLabel());

            // waitFor makes sure the server is gone, so the next click cannot connect and shows
            // the network error; finally stops it also when an assertion fails.
            page.destroy();
            page.waitFor();
            editor.setString("hello");
            phone.onPhone(() -> SoftKeys.click(editor.translateItem));
            Phone.until(() -> "Ошибка сети".equals(editor.resultItem.getLabel()), "network error");
        } finally {
            page.destroy();
        }
    }
}
