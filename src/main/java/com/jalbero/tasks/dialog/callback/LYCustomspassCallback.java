/*
 * Callback contract with two hooks: a close that carries an int value, and a dismiss notice.
 */
package com.jalbero.tasks.dialog.callback;

public interface LYCustomspassCallback {

    void close(int value);

    void onDismiss();
}
