/*
 * Callback contract for settings choices: a music toggle, a sound toggle and an exit request.
 */
package com.jalbero.tasks.dialog.callback;

public interface LYSettingCallBack {

    void music(boolean val);

    void sound(boolean val);

    void exit();
}
