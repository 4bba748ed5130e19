package calmevex.constant;

/**
 * 头部、底部随拖动的变换方式
 */
public enum SpinnerStyle {
    /**
     * 平移：跟随内容一起移动
     */
    Translate,
    /**
     * 拉伸：高度随拖动变化
     */
    Scale
}
