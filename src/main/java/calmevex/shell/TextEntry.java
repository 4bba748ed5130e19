/*
 * Mutable pair of an integer position and a text string.
 */
package calmevex.shell;

public class TextEntry {

    public int position;
    public String text;

    // 定义构造方法
    public TextEntry(int pos, String text) {
        this.position = pos;
        this.text = text;
    }
}
