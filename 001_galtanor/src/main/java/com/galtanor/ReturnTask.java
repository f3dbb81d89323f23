package com.galtanor;

final class ReturnTask implements Runnable {
    private EditorController editorController1;

    public ReturnTask(EditorController editorController, EditorController editorController1) {
        this.editorController1 =editorController1;
    }

    /**
     * cleanup runs before the previous screen is shown again.
     */
    public final void run() {
        EditorController.cleanup(editorController1);
        EditorController.getDisplay(editorController1).setCurrent(EditorController.getPreviousScreen(editorController1));
    }
}
