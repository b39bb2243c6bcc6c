/*
 * The constructor reads exactly size bytes, then decodes UTF strings until all of them are
 * consumed. Any read or decode failure keeps the strings decoded so far. getString and get return
 * "" for an index outside the table.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

// A language's string table: the entry holds its strings one after another, each as written by writeUTF.
public class TextTable {
    private String[] strings;

    public TextTable(DataInputStream in, int size) {
        Vector list = new Vector();
        try {
            byte[] data = new byte[size];
            in.readFully(data);
            DataInputStream reader = new DataInputStream(new java.io.ByteArrayInputStream(data));
            int read = 0;
            while (read < size) {
                String s = reader.readUTF();
                list.addElement(s);
                // available() is what remains in the byte array, so this counts the bytes consumed
                // so far, each string's two-byte length included.
                read = size - reader.available();
            }
        } catch (Exception e) {
        }
        strings = new String[list.size()];
        list.copyInto(strings);
    }

    public String getString(int i) {
        return i >= 0 && i < strings.length ? strings[i] : "";
    }

    public String get(int i) {
        return getString(i);
    }
}
