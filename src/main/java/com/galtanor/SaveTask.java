package com.galtanor;

/**
 * Runs when the editor closes. On OK it writes the edited text into the list row and strings entry
 * at getSelectedIndex. Then it shows the list again and runs the title updater on a new thread.
 */
final class SaveTask implements Runnable {
    private JarCompressor editorController;

    public SaveTask(JarCompressor editorController) {
        this.editorController=editorController;
    }

    public final void run() {
        if (JarCompressor.getTextEditor(editorController).isConfirmed()) {
            String content=JarCompressor.getTextEditor(editorController).getText();
            JarCompressor.getStringsList(editorController).set(JarCompressor.getSelectedIndex(editorController), content,null);
            JarCompressor.getStrings(editorController).setElementAt(content, JarCompressor.getSelectedIndex(editorController));
        }
        JarCompressor.getDisplay(editorController).setCurrent(JarCompressor.getStringsList(editorController));
        new Thread(JarCompressor.getTitleUpdater(this.editorController)).start();
    }
}
