/*
 * Launches the application: the MIDlet builds a FileBrowser on its Display, passing itself as the
 * Runnable to call on exit. startApp shows the browser, and run ends the MIDlet.
 */
package com.galtanor;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ClassTranslator extends MIDlet implements Runnable {
    private Display display;
    private FileBrowser fileBrowser;

    public ClassTranslator() {
        display = Display.getDisplay(this);
        fileBrowser = new FileBrowser(display,this);
    }

    public void startApp() {
        fileBrowser.run();
    }
    public void pauseApp() {

    }

    public void destroyApp(boolean unconditional) {
        display.setCurrent(null);
        notifyDestroyed();
    }

    public void run() {
        destroyApp(false);
    }
}
