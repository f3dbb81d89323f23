/*
 * Polls a List every 64 ms on its own thread and, only when the selection changes, sets the title
 * to the titles entry at that index. stop() ends the loop after the current sleep.
 */
package com.galtanor;

import java.util.Vector;

import javax.microedition.lcdui.List;

final class ListTitleUpdater implements Runnable {
    private List list;
    private Vector titles;
    private boolean stopped;

    public ListTitleUpdater(List list, Vector titles) {
        this.list=list;
        this.titles=titles;
    }

    public final void run() {
        int lastIndex=-1;
        // Resetting the flag here lets the same updater be started again after stop.
        stopped=false;
        while (!stopped) {
            try {
                Thread.sleep(64);
            } catch (InterruptedException e) {
            }
            int index=list.getSelectedIndex();
            if (index != lastIndex) {
                if (index >= 0 && index < titles.size()) {
                    list.setTitle(titles.elementAt(index).toString());
                } else {
                    list.setTitle("??? ???");
                }
                lastIndex=index;
            }
        }
    }

    public final void stop() {
        stopped=true;
    }
}
