/*
 * Pages a long string through a TranslateForm whose field holds only a window of it. Text before
 * the window sits in headText and text after it in tailText; text holds the whole string only
 * while seek and refresh run. load resets the buffers and opens at offset 0, and the next,
 * previous and jump commands rebuild the string and move the window. OK or cancel sets confirmed
 * and calls onDone, and getText joins head, field and tail.
 */
package com.galtanor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class TextEditor implements CommandListener {
    private TranslateForm editor;
    private int pageSize;
    private int pageStep;
    private int offset;
    private StringBuffer text;
    private StringBuffer headText;
    private StringBuffer tailText;
    private static Command okCommand=new Command("\u041e\u041a", Command.SCREEN, 1);
    private static Command nextCommand=new Command("След. окно", Command.SCREEN, 2);
    private static Command prevCommand=new Command("Пред. окно", Command.SCREEN, 3);
    private static Command jumpCommand=new Command("Перейти...", Command.SCREEN, 4);
    private static Command cancelCommand=new Command("Отмена", Command.SCREEN, 5);
    private boolean confirmed;
    private Display display;
    private Runnable onDone;
    private TranslateForm jumpForm;
    private static Command okJumpCommand=new Command("Перейти!", Command.SCREEN, 4);

    public TextEditor(Display display, Runnable onDone) {
        this.display=display;
        this.onDone=onDone;
        this.editor=new TranslateForm("Редактор", "", 512, TextField.ANY);
        this.pageSize=this.editor.getMaxSize();
        // Three quarters of the field's maximum, for example 384 for a maximum of 512; this is
        // both the window length and the step taken by next and previous.
        this.pageStep=((this.pageSize*3)/4);
        this.editor.addCommand(okCommand);
        this.editor.addCommand(nextCommand);
        this.editor.addCommand(prevCommand);
        this.editor.addCommand(jumpCommand);
        this.editor.addCommand(cancelCommand);
        this.editor.setCommandListener(this);
        this.text=new StringBuffer();
        this.headText=new StringBuffer();
        this.tailText=new StringBuffer();
    }

    /**
     * Clears confirmed so an earlier OK does not carry over into this session.
     */
    public final void show() {
        confirmed=false;
        display.setCurrent(editor);
    }

    public final void load(String source) {
        System.out.println(source);
        text.setLength(0);
        headText.setLength(0);
        tailText.setLength(0);
        text.append(source);
        offset=0;
        refresh();
    }

    public final String getText() {
        return headText.toString()+editor.getString()+tailText.toString();
    }

    public final boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Needs headText and tailText empty and text holding the whole string, and leaves text empty.
     * Example: length 1000, offset 384, step 384 gives head 0–384, field 384–768, tail 768–1000.
     */
    private void refresh() {
        String str=text.toString();
        text.setLength(0);
        headText.append(str.substring(0, offset));
        int endIndex=offset+pageStep;
        if (endIndex > str.length()) {
            endIndex=str.length();
        }
        System.out.println(offset+" "+endIndex);
        tailText.append(str.substring(endIndex));
        editor.setString(str.substring(offset, endIndex));
        editor.setTitle(offset+"/"+str.length()+" Редактор");
    }

    /**
     * Rebuilds the whole string from head, current field contents and tail, so edits in the window
     * are kept, then clamps i to 0..length; seeking past the end shows an empty window at the end.
     */
    private void seek(int i) {
        text.append(headText.toString());
        headText.setLength(0);
        String str=tailText.toString();
        tailText.setLength(0);
        text.append(editor.getString());
        text.append(str);
        if (i < 0) {
            i=0;
        }
        if (i >= text.length()) {
            i=text.length();
        }
        offset=i;
        refresh();
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (displayable == editor) {
            if (command == okCommand) {
                confirmed=true;
                onDone.run();
            } else if (command == nextCommand) {
                seek(offset+pageStep);
            } else if (command == prevCommand) {
                seek(offset-pageStep);
            } else if (command == jumpCommand) {
                if (jumpForm == null) {
                    jumpForm=new TranslateForm("", "", 32, TextField.NUMERIC);
                    jumpForm.addCommand(okJumpCommand);
                    jumpForm.addCommand(cancelCommand);
                    jumpForm.setCommandListener(this);
                }
                // text is empty outside seek, so the title falls back to head plus field size plus
                // tail for the total length.
                jumpForm.setTitle((text.length() != 0 ? text.length() : (headText.length()+editor.size()+tailText.length()))+" "+"Перейти...");
                jumpForm.setString(Integer.toString(offset));
                display.setCurrent(jumpForm);
            } else if (command == cancelCommand) {
                confirmed=false;
                onDone.run();
            }
        }
        if (displayable == jumpForm) {
            if (command == okJumpCommand) {
                boolean ok=false;
                int i=0;
                try {
                    // Empty or non-numeric input throws NumberFormatException, so ok stays false
                    // and the editor comes back unmoved.
                    i=Integer.parseInt(jumpForm.getString());
                    ok=true;
                } catch (RuntimeException e) {
                }
                if (ok) {
                    seek(i);
                }
                display.setCurrent(editor);
            } else {
                // Any other command on the jump form, including the shared cancel command, just
                // returns to the editor.
                display.setCurrent(editor);
            }
        }
    }
}
