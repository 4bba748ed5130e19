/*
 * Small string and parsing helpers: StringBuilder starters and chains, reading a JCE head, and
 * parsing one cursor column with a ListParser. AdUtils uses newBuilder to start its log and path
 * strings.
 */
package belnoro.text;

import android.database.Cursor;

import com.qq.taf.jce.JceInputStream;

import java.util.ArrayList;

import belnoro.ad2.ListParser;

public class StringHelper {
    /**
     * 工具方法：读取头数据
     */
    public static JceInputStream.HeadData readHeadData(JceInputStream jceInputStream) {
        JceInputStream.HeadData headData = new JceInputStream.HeadData();
        // readHead fills the new HeadData in place, and that object is then returned.
        jceInputStream.readHead(headData);
        return headData;
    }

    /**
     * 字符串与 int 拼接
     */
    public static String joinWithInt(String param, int value) {
        return param + value;
    }

    /**
     * StringBuilder：字符串拼接起点
     */
    public static StringBuilder newBuilder(String param) {
        return new StringBuilder().append(param);
    }

    /**
     * StringBuilder：多型拼接
     */
    public static StringBuilder concatMixed(String param1, int param2, String param3, int param4, String param5) {
        return new StringBuilder().append(param1).append(param2).append(param3).append(param4).append(param5);
    }

    /**
     * StringBuilder：拼接 + 链状赋值
     */
    public static StringBuilder appendChained(StringBuilder param1, String param2, StringBuilder param3, String param4) {
        // Changes both builders passed in: param2 goes onto param1, then all of param1's text onto
        // param3. The returned builder is new and holds only param4.
        param1.append(param2);
        param3.append(param1.toString());
        return new StringBuilder().append(param4);
    }

    /**
     * @param columnFlagName: 列标识
     * @param parser:     列处理逻辑
     */
    public static ArrayList parseColumn(Cursor cursor, String columnFlagName, ListParser parser) {
        // The cursor must already be positioned on a row. The column's string is handed to
        // parser.parse, and the list it returns comes back unchanged.
        return parser.parse(cursor.getString(cursor.getColumnIndex(columnFlagName)));
    }


}
