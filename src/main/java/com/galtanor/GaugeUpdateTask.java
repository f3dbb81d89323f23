/*
 * Timer task that sets editorController's progress gauge to its first byte count shifted right by
 * 4, so 4096 bytes shows as 256.
 */
package com.galtanor;

import java.util.TimerTask;

final class GaugeUpdateTask extends TimerTask {
    private JarCompressor editorController;

    public GaugeUpdateTask(JarCompressor editorController) {
        this.editorController =editorController;
    }

    public final void run() {
        JarCompressor.getProgressGauge(editorController).setValue((int)(JarCompressor.getByteCounter(editorController)[0] >> 4));
    }
}
