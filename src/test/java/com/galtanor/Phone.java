package com.galtanor;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.SoftKeys;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * ClassTranslator started on MicroEmulator's headless device over a new memory card, whose root e/
 * is card.
 */
class Phone {
    /** Long enough for the manifest to continue it on a second line. */
    static final String VENDOR = "Galtanor, who makes ClassTranslator and other programs for phones";
    final File card;
    final Display display;

    Phone() throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem",
                "--appclassloader", "system", "com.galtanor.ClassTranslator"});
        display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        card = new File(home, ".microemulator/filesystem/e");
        await("ClassTranslator");
    }

    Displayable current() {
        return display.getCurrent();
    }

    /** Waits up to ten seconds for the condition. */
    static void until(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("no " + what);
        }
    }

    Displayable await(String title) throws InterruptedException {
        until(() -> current() != null && title.equals(current().getTitle()), "screen " + title);
        return current();
    }

    /** Runs action on the phone's event thread, as a key press is, and waits for the screens it shows. */
    void onPhone(Runnable action) throws InterruptedException {
        CountDownLatch shown = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            display.callSerially(shown::countDown);
        });
        if (!shown.await(10, TimeUnit.SECONDS) || failure[0] != null) {
            throw new AssertionError("the phone failed", failure[0]);
        }
    }

    void press(String label) throws InterruptedException {
        onPhone(() -> SoftKeys.press(current(), label));
    }

    String[] entries() {
        List list = (List) current();
        String[] entries = new String[list.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = list.getString(i);
        }
        return entries;
    }

    void choose(String entry) throws InterruptedException {
        choose(Arrays.asList(entries()).indexOf(entry));
    }

    void choose(int index) throws InterruptedException {
        onPhone(() -> SoftKeys.select((List) current(), index));
    }

    /** Opens a JAR of the folder shown and waits for its info form. */
    Form open(String name) throws InterruptedException {
        choose(name);
        return (Form) await("Demo");
    }

    /** Packs a file of other data, then the fixture classes in this order, into a MIDlet JAR on the card. */
    File jar(String name, byte[] other, String... classes) throws Exception {
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("MIDlet-Name", "Demo");
        main.putValue("MIDlet-Version", "1.0");
        main.putValue("MIDlet-Vendor", VENDOR);
        main.putValue("MIDlet-1", "Demo, , com.galtanor.fixture.Q");
        main.putValue("MicroEdition-Profile", "MIDP-2.0");
        main.putValue("MicroEdition-Configuration", "CLDC-1.1");
        File file = new File(card, name);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest)) {
            out.putNextEntry(new JarEntry("res/other.bin"));
            out.write(other);
            for (String c : classes) {
                out.putNextEntry(new JarEntry("com/galtanor/fixture/" + c + ".class"));
                out.write(Files.readAllBytes(Paths.get(Phone.class.getResource("fixture/" + c + ".class").toURI())));
            }
        }
        return file;
    }

    /** Calls f() of the fixture class Q in a JAR. */
    static Object callQ(File jar) throws Exception {
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, null)) {
            Class q = loader.loadClass("com.galtanor.fixture.Q");
            return q.getMethod("f").invoke(q.newInstance());
        }
    }
}
