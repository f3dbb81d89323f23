package com.galtanor;

final class ReturnTask implements Runnable {
    private JarCompressor editorController1;

    public ReturnTask(JarCompressor editorController, JarCompressor editorController1) {
        this.editorController1 =editorController1;
    }

    /**
     * compressJar runs before the info form is shown again.
     */
    public final void run() {
        JarCompressor.compressJar(editorController1);
        JarCompressor.getDisplay(editorController1).setCurrent(JarCompressor.getInfoForm(editorController1));
    }
}
