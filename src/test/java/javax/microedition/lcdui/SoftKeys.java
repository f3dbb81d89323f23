/*
 * Test helper in the lcdui package, next to the members it uses, that fires a screen's command, a
 * list selection or an item's default command by calling the listener directly on the caller's
 * thread.
 */
package javax.microedition.lcdui;

import java.util.Vector;

/**
 * Presses a screen's command as the phone's soft key would.
 */
public final class SoftKeys {

    public static void press(Displayable screen, String label) {
        Vector commands = screen.getCommands();
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            // The first command with an equal label wins; when none matches, AssertionError names
            // the screen's title.
            if (command.getLabel().equals(label)) {
                screen.getCommandListener().commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }

    public static void select(List list, int index) {
        // The selection is set before SELECT_COMMAND is fired, as a key press on that entry would.
        list.setSelectedIndex(index, true);
        list.getCommandListener().commandAction(List.SELECT_COMMAND, list);
    }

    public static void click(Item item) {
        // Fires the item's default command on its item command listener.
        item.getItemCommandListener().commandAction(item.defaultCommand, item);
    }
}
