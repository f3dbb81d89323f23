/*
 * Drives a file-system browser built from List screens. openDirectory turns the path held in
 * currentPath into a sorted List or an error Alert, and commandAction handles each command.
 * Entering a directory pushes the current screen onto history and appends the entry to
 * currentPath; the up command pops the screen and trims the path, so the two stay in step. Picking
 * a non-directory hands its full URL to editorController on a new thread, and exit calls the
 * Runnable given at construction.
 */
package com.galtanor;

import com.galtanor.file.FileConnector;
import com.galtanor.file.FileHandle;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class FileBrowser implements Runnable, CommandListener {
    private Command exitCommand;
    private Command upCommand;
    /**
     * A path exactly this long means the device roots are shown, which switches to listRoots,
     * drive icons, the help entry and the exit command in place of up.
     */
    private static String rootUrl="file:///";
    /**
     * Holds one screen for each directory segment appended after rootUrl; the up command pops it.
     */
    private Stack history;
    private Display display;
    private Runnable onExit;
    /**
     * Shared, mutable path that starts as rootUrl and keeps a trailing '/', because only entries
     * ending in '/' are appended and up trims back to a '/'.
     */
    private StringBuffer currentPath;
    private HelpForm helpScreen;
    private Image driveIcon;
    private Image folderIcon;
    private Image appIcon;
    private Image helpIcon;
    private JarCompressor editorController;

    /**
     * Returns null when the resource can't be read, and List.append then shows the row without an
     * icon.
     */
    private static Image loadImage(String str) {
        try {
            return Image.createImage(str);
        } catch (IOException e) {
            return null;
        }
    }

    public FileBrowser(Display display, Runnable runnable) {
        exitCommand=new Command("Выход", Command.EXIT, 1);
        this.upCommand=new Command("Вверх", Command.BACK, 1);
        this.history=new Stack();
        this.currentPath=new StringBuffer().append(rootUrl);
        this.driveIcon=loadImage("/res/drive.png");
        this.folderIcon=loadImage("/res/folder.png");
        this.appIcon=loadImage("/res/application.png");
        this.helpIcon=loadImage("/res/help.png");
        this.display=display;
        onExit=runnable;
        helpScreen=new HelpForm(display);
        editorController=new JarCompressor(display);
    }

    /**
     * Returns the help form for the help entry, an Alert when the connection is not a FileHandle
     * or listing throws IOException, and otherwise a List of the sorted entries.
     */
    private Displayable openDirectory(StringBuffer path) {
        if (path.toString().equals(rootUrl+"Помощь/")) {
            return helpScreen;
        }
        List list=new List("ClassTranslator", List.IMPLICIT);
        Enumeration elements;
        Connection connection=null;
        try {
            connection=FileConnector.open(path.toString());
            if (!(connection instanceof FileHandle)) {
                connection.close();
                Alert alert=new Alert("Ошибка!", "Файловая система не поддерживается. Обратитесь к автору.", null, AlertType.INFO);
                alert.addCommand(exitCommand);
                alert.setCommandListener(this);
                return alert;
            }
            FileHandle handle=(FileHandle)connection;
            if (path.length() == rootUrl.length()) {
                elements=handle.listRoots();
            } else {
                elements=handle.list("*", true);
            }
            connection.close();
        } catch (IOException e) {
            // A failure while closing is ignored, so the original I/O message still reaches the
            // alert.
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e2) {
                }
            }
            String message=e.getMessage();
            Alert alert=new Alert("I/O Ошибка!", message == null ? "Произошла неопознанная ошибка" : message, null, AlertType.INFO);
            // Inside a directory the alert offers up, which pops the screen pushed before this
            // open and trims the path back.
            alert.addCommand(path.length() == rootUrl.length() ? exitCommand : upCommand);
            alert.setCommandListener(this);
            return alert;
        }
        try {
            elements=sortEntries(elements);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        while (elements.hasMoreElements()) {
            String entry = (String) elements.nextElement();
            // Drive icon at the root, a folder for names ending in '/', an application icon for
            // names ending in .jar in any case, else none.
            list.append(entry, path.length() == rootUrl.length() ? driveIcon : entry.endsWith("/") ? folderIcon : endsWithIgnoreCase(entry, ".jar") ? appIcon : null);
        }
        if (path.length() == rootUrl.length()) {
            list.append("Помощь/", helpIcon);
        }
        list.addCommand(path.length() == rootUrl.length() ? exitCommand : upCommand);
        list.setCommandListener(this);
        return list;
    }

    /**
     * Gap insertion sort: each pass halves the gap, and the final pass with gap 1 is a plain
     * insertion sort, so the result is fully ordered. Example: "b.txt", "A/", "a.jar", "c/" become
     * "A/", "c/", "a.jar", "b.txt".
     */
    private Enumeration sortEntries(Enumeration elements) {
        Vector vector=new Vector();
        while (elements.hasMoreElements()) {
            vector.addElement(elements.nextElement());
        }
        for (int gap=vector.size()>>1; gap > 0; gap >>= 1) {
            for (int i=gap; i < vector.size(); i += gap) {
                String str=vector.elementAt(i).toString();
                int j;
                for (j=i; j > 0; j -= gap) {
                    String str2=vector.elementAt(j-gap).toString();
                    int order;
                    // directories go before files, names compared ignoring case
                    if (str.endsWith("/")) {
                        if (!str2.endsWith("/")) {
                            order=-1;
                        } else {
                            order=compareNames(str, str2);
                        }
                    } else if (str2.endsWith("/")) {
                        order=1;
                    } else {
                        order=compareNames(str, str2);
                    }
                    // A non-negative order means str belongs at slot j, so the search stops at
                    // equal names instead of moving past them.
                    if (order >= 0) {
                        break;
                    }
                    vector.setElementAt(vector.elementAt(j-gap), j);
                }

                vector.setElementAt(str, j);
            }
        }

        return vector.elements();
    }

    /**
     * Only A–Z are folded, by adding 32; other characters compare by raw code. Example: "abc"
     * against "ABd" gives -1 at index 2, and "ab" against "abc" gives -1 because the shorter
     * string wins on a common prefix.
     */
    private static int compareNames(String str1, String str2) {
        int len1;
        if ((len1 = str1.length()) > str2.length())
            len1 = str2.length();
        for (int i=0; i < len1; i++) {
            char ch1;
            if ((ch1 = str1.charAt(i)) >= 'A' && ch1 <= 'Z')
                ch1 = (char)(ch1+' ');
            char ch2;
            if ((ch2=str2.charAt(i)) >= 'A' && ch2 <= 'Z') 
                ch2 = (char)(ch2+' ');
            if (ch1 < ch2) 
                return -1;
            if (ch1 > ch2) 
                return 1;
        }
        if (str1.length() > str2.length()) return 1;
        if (str1.length() < str2.length()) return -1;
        return 0;
    }

    /**
     * Only str is lowercased, so str2 must already be lowercase. Example: "GAME.JAR" with ".jar"
     * gives true; a str shorter than str2 gives false at once.
     */
    private static boolean endsWithIgnoreCase(String str, String str2) {
        int i=str2.length();
        final int index=str.length() - i;
        if (index < 0) return false;
        for (int j=0; j < i; j++) {
            char ch;
            if ((ch=str.charAt(index+j)) >= 'A' && ch <= 'Z') ch += (char)32;
            if (ch != str2.charAt(j)) return false;
        }
        return true;
    }

    public final void run() {
        this.display.setCurrent(openDirectory(currentPath));
    }

    public final void commandAction(Command command, Displayable displayable) {
        System.out.println(currentPath.toString());
        for (int i=0; i < history.size(); i++) {
            System.out.print(history.elementAt(i).toString()+' ');
        }
        System.out.println();
        if (command == exitCommand) {
            onExit.run();
            return;
        }
        if (command == upCommand) {
            display.setCurrent((Displayable)history.pop());
            String path=currentPath.toString();
            int i=path.lastIndexOf('/');
            if (i == path.length()-1) i=path.lastIndexOf('/', i-1);
            currentPath.setLength(i+1);
            return;
        }
        // Other commands come from the directory List, so the cast holds; an empty list reports -1
        // and is ignored.
        List current=(List)display.getCurrent();
        int selectedIndex=current.getSelectedIndex();
        if (selectedIndex < 0 || selectedIndex >= current.size()) return;
        String entry=current.getString(selectedIndex);
        if (entry.endsWith("/")) {
            // The screen is pushed before currentPath is appended to, so up can restore both
            // together.
            history.push(display.getCurrent());
            Displayable screen=openDirectory(currentPath.append(entry));
            // The help screen is not a directory. The path goes back to the root and the pushed
            // entry is dropped, and the screen remembers the root before it is shown.
            if (screen == helpScreen) {
                currentPath.setLength(rootUrl.length());
                history.pop();
                helpScreen.rememberCurrent();
            }
            display.setCurrent(screen);
            return;
        }
        // Any entry not ending in '/' is passed on, not only .jar files; the new thread lets
        // commandAction return at once.
        editorController.setFileUrl(new StringBuffer().append(currentPath.toString()).append(entry).toString());
        new Thread(editorController).start();
    }
}
