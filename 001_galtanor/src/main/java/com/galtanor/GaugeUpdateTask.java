package com.galtanor;

import java.util.TimerTask;

final class GaugeUpdateTask extends TimerTask {
    private EditorController editorController;

    public GaugeUpdateTask(EditorController editorController1, EditorController editorController2) {
        this.editorController =editorController2;
    }

    public final void run() {
        // The first sample is shifted right by 4, dividing it by 16. A sample of 800 sets the
        // gauge to 50.
        EditorController.getGauge(editorController).setValue((int)(EditorController.getSamples(editorController)[0] >> 4));
    }
}
