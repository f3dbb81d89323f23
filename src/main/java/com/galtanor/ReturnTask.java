/*
 * Runnable that calls JarCompressor's compressJar step for one controller, then puts that same
 * controller's info form back on its display.
 */
package com.galtanor;

final class ReturnTask implements Runnable {
    private JarCompressor editorController;

    public ReturnTask(JarCompressor editorController) {
        this.editorController =editorController;
    }

    /**
     * compressJar runs before the info form is shown again.
     */
    public final void run() {
        JarCompressor.compressJar(editorController);
        JarCompressor.getDisplay(editorController).setCurrent(JarCompressor.getInfoForm(editorController));
    }
}
