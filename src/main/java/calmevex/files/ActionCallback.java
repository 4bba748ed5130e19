/*
 * Declares a no-argument callback that is run when a button is clicked.
 */
package calmevex.files;

/**
 * 按钮点击的回调事件
 */
public interface ActionCallback {
    void invoke();
}
