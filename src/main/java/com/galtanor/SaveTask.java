package com.galtanor;

/**
 * Runs when the editor closes. On OK it writes the edited text into the list row and strings entry
 * at getSelectedIndex. Then it shows the list again and runs the title updater on a new thread.
 */
final class SaveTask implements Runnable {
    private JarCompressor editorController;
    private final JarCompressor editorController1;

    public SaveTask(JarCompressor editorController1, JarCompressor editorController) {
        this.editorController1 =editorController1;
        this.editorController=editorController;
    }

    public final void run() {
        if (JarCompressor.getViewer(editorController).isConfirmed()) {
            String content=JarCompressor.getViewer(editorController).getText();
            JarCompressor.getStringsList(editorController).set(JarCompressor.getSelectedIndex(editorController1), content,null);
            JarCompressor.getStrings(editorController).setElementAt(content, JarCompressor.getSelectedIndex(editorController1));
        }
        JarCompressor.getDisplay(editorController).setCurrent(JarCompressor.getStringsList(editorController));
        new Thread(JarCompressor.getExtractTask(this.editorController)).start();
    }
}
