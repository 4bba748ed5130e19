/*
 * Deprecated mutable holder exposing one public integer field, value.
 */
package calmevex.legacy;

@Deprecated
public class LegacyRecord {
    public int value;

    public LegacyRecord() {}

    public LegacyRecord(int id, String desc, int value) {
        // 仅保存 value，其余参数未使用
        this.value = value;
    }
}
