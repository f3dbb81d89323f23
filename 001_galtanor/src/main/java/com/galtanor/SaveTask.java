package com.galtanor;

/**
 * Runs when the editor closes. On OK it writes the edited text into the list row and titles entry
 * at getIndex. Then it shows the list again and starts a new title updater thread.
 */
final class SaveTask implements Runnable {
    private EditorController editorController;
    private final EditorController editorController1;

    public SaveTask(EditorController editorController1, EditorController editorController) {
        this.editorController1 =editorController1;
        this.editorController=editorController;
    }

    public final void run() {
        if (EditorController.getEditor(editorController).isConfirmed()) {
            String content=EditorController.getEditor(editorController).getText();
            EditorController.getList(editorController).set(EditorController.getIndex(editorController1), content,null);
            EditorController.getTitles(editorController).setElementAt(content, EditorController.getIndex(editorController1));
        }
        EditorController.getDisplay(editorController).setCurrent(EditorController.getList(editorController));
        new Thread(EditorController.getUpdater(this.editorController)).start();
    }
}
