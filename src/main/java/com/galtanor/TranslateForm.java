/*
 * A Form that holds a text field plus source and target language pickers. Its translate link
 * fetches a translation over HTTP on a new thread and shows it as the label of resultItem, and its
 * replace link copies that label into the field. size, getString, setString and getMaxSize forward
 * to the inner field, so TextEditor can use the form like a text field.
 */
package com.galtanor;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class TranslateForm extends Form implements Runnable, ItemCommandListener {
    TextField inputField;
    Item resultItem;
    Item replaceItem;
    Item translateItem;
    Command replaceCommand;
   Command translateCommand;
    ChoiceGroup sourceLanguage;
    ChoiceGroup targetLanguage;
    /**
     * Indexes line up directly with the sourceLanguage choices.
     */
    String[] languageCodes=new String[]{"auto","en","zh-CN","ru"};

    
    public TranslateForm(String title,String input, int maxSize,int constraints) {
        super(title);
        this.append(inputField = new TextField(title,input,999999,TextField.ANY));

        this.append(sourceLanguage = new ChoiceGroup("Язык",ChoiceGroup.POPUP,new String[]{"Авто","Английский","Китайский","Русский"},null));
        this.append(targetLanguage = new ChoiceGroup("Перевести на",ChoiceGroup.POPUP,new String[]{"Русский","Китайский","Английский"},null));
        this.append(resultItem = new StringItem("---",null,Item.HYPERLINK));
        this.append("\n");
        this.append(translateItem = new StringItem(null, "Перевести", Item.HYPERLINK));
        this.append(replaceItem = new StringItem(null, "Заменить", Item.HYPERLINK));

        replaceItem.setDefaultCommand(replaceCommand = new Command("Заменить",Command.OK,2));
        translateItem.setDefaultCommand(translateCommand = new Command("Перевести",Command.OK,2));
        replaceItem.setItemCommandListener(this);
        translateItem.setItemCommandListener(this);

    }




    /**
     * Replace copies whatever the result label holds, including the progress or error text.
     * Translate starts a thread only when the field is not empty.
     */
    public void commandAction(Command c, Item item) {
        if (c == replaceCommand ) {
            inputField.setString(resultItem.getLabel());
        } else if (c==translateCommand){
            if (inputField.size() != 0)
                new Thread(this).start();
        }
    }

    public void run() {
        resultItem.setLabel("Перевод...");
        // target list is in reverse order of languageCodes
        resultItem.setLabel(translate(languageCodes[sourceLanguage.getSelectedIndex()],languageCodes[3-targetLanguage.getSelectedIndex()],inputField.getString()));
        System.gc();
    }

    private String translate(String from,String to,String str){
        String html = fetchPage("http://translate.google.com.hk/m?hl=zh-CN&sl="+from+"&tl="+to+"&ie=UTF-8&prev=_m&q="+urlEncode(str));
        // The marker is 26 characters long, so the substring starts right after it. When fetchPage
        // has returned an exception text the marker is absent and the error message is shown.
        int index1=html.indexOf("<div dir=\"ltr\" class=\"t0\">");
        if (index1!=-1){
            int index2=html.indexOf("</div>",index1);
            if (index2!=-1)
                return html.substring(index1+26,index2);

        }
        return "Ошибка сети";
    }


    /**
     * Newlines become spaces, and every UTF-8 byte is percent-encoded, letters included: "a" gives
     * "%61", and "я" gives "%D1%8F". Masking with 0xf0 after sign extension keeps the digit index
     * in 0..15.
     */
    private String urlEncode(String text){
        byte[] buf;
        try {
            buf = text.replace('\n',' ').getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
        String digits="0123456789ABCDEF";
        StringBuffer result=new StringBuffer();
        for (int i=0;i<buf.length;i++){
            result.append('%');
            result.append(digits.charAt((buf[i]&0xf0)>>4));
            result.append(digits.charAt(buf[i]&0x0f));
        }

        return result.toString();
    }

    /**
     * Reads the whole body into memory one byte at a time, then looks in the raw bytes for
     * "charset=" and the next double quote after it; the bytes between them name the decoding, for
     * example UTF-8 from charset=UTF-8". Without both markers the platform default is used, and
     * any exception is returned as its text.
     */
    private String fetchPage(String url) {
        try {
            HttpConnection hc = (HttpConnection)Connector.open(url);
            DataInputStream dis = hc.openDataInputStream();
            int ch;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            while ((ch = dis.read()) != -1) {
                os.write(ch);
            }
            byte[]buf=os.toByteArray();
            os.close();
            dis.close();
            hc.close();
            byte[] charsetline = "charset=".getBytes();
            int charsetlinestartpos = indexOf(buf,charsetline);
            if (charsetlinestartpos != -1) {
                int charsetnamestartpos=charsetlinestartpos+charsetline.length;
                int charsetnameendpos = indexOf(buf, "\"".getBytes(),charsetnamestartpos);
                if (charsetnameendpos != -1) {
                    byte[]charsetname=new byte[charsetnameendpos-charsetnamestartpos];
                    System.arraycopy(buf,charsetnamestartpos,charsetname,0,charsetname.length);
                    try {
                        return new String(buf,new String(charsetname));
                    } catch (UnsupportedEncodingException e) {
                        return "Кодирование не поддерживается"+new String(charsetname);
                    }
                }
            }

            return new String(buf);
        } catch (Exception e) {
            return e.toString();
        }
    }

    private int indexOf(byte[] sourcebuff, byte[] substrbuff) {
        return indexOf(sourcebuff,substrbuff,0);
    }

    /**
     * Simple scan from startpos that returns the first match or -1, with -1 at once when the
     * source is shorter than the pattern.
     */
    private int indexOf(byte[] sourcebuff, byte[] substrbuff,int startpos) {
        int sizeofsubstr = substrbuff.length;
        int sizeofsource=sourcebuff.length;
        if (sizeofsource < sizeofsubstr) return -1;
        if (sizeofsource >= sizeofsubstr) {
            for (int pos=startpos;pos <= sizeofsource-sizeofsubstr;pos++ ) {
                boolean matches = true;
                for (int w=0;w<sizeofsubstr;w++) {
                    if (sourcebuff[pos+w]!=substrbuff[w]) {
                        matches = false;
                        break;
                    }
                }

                if (matches) {
                    return pos;
                }
            }
        }

        return -1;
    }



    /**
     * TextEditor reads this for the total length shown on its jump screen.
     */
    public int size() {
        return inputField.size();
    }


    // Работаем с внутренним полем ввода через Translate Form
    public String getString() {
        return inputField.getString();
    }

    public void setString(String str) {
        inputField.setString(str);
    }

    /**
     * TextEditor derives its page size from this value.
     */
    public int getMaxSize(){
        return  inputField.getMaxSize();
    }

}
